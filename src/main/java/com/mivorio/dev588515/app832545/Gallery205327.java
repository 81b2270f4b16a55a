/*
 * Shows a grid of thumbnails for photos bundled as app assets and lets the user open a photo,
 * share it, or set it as wallpaper from a long-press menu. PhotoAdapter turns each position into
 * an asset path and gets its bitmap through ImageCache. PhotoViewHolder sends taps to openPhoto
 * and builds the context menu, where the group id picks the action and the item id carries the
 * adapter position. Setting a wallpaper first checks storage-write permission, saving the position
 * so onRequestPermissionsResult can resume it. It then copies the asset into public Pictures,
 * finds or adds its MediaStore row and offers an ACTION_ATTACH_DATA chooser, with fallbacks that
 * call WallpaperManager. A receiver registered in onCreate and unregistered in onDestroy shows a
 * success toast when a wallpaper change arrives while wallpaperPending is set.
 */
package com.mivorio.dev588515.app832545;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Implements ItemClickListener so the adapter's view holders can call openPhoto on this activity.
 */
public class Gallery205327 extends MivorioActivity implements ItemClickListener {
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    /**
     * Static and read directly by PhotoViewHolder to decide which context-menu entries exist, and
     * by the Share branch of onContextItemSelected.
     */
    private static boolean shareEnabled = true;
    /**
     * Computed once when the class loads; when false the Wallpaper menu entry is never added and
     * setAsWallpaper returns at once.
     */
    private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperRestricted();
    /**
     * One controller shared by every instance; only isAdEnabled queries it.
     */
    private static MivorioActivity.AdController adController = new MivorioActivity.AdController();
    int appId;
    PhotoAdapter adapter;
    /**
     * Set to 2 before a permission request; the rationale dialog passes it to requestPermissions,
     * and onRequestPermissionsResult acts only on code 2.
     */
    int permissionRequestCode;
    /**
     * Adapter position of the photo whose wallpaper action may be waiting on the permission
     * result.
     */
    private int selectedPosition;
    private int currentIndex;
    /**
     * Set just before WallpaperManager.setStream and cleared on IOException or when the receiver
     * sees the change, so the success toast appears at most once per direct set.
     */
    private boolean wallpaperPending;
    private final BroadcastReceiver wallpaperReceiver;
    /**
     * Thumbnail edge in pixels and grid column count, both computed in onCreate from the display
     * size.
     */
    private int thumbSize = 0;
    private int spanCount = 0;
    // 0 = list, 1 = grid
    private int layoutMode = 1;

    private Uri saveToGallery(int photoIndex, boolean asWallpaper) {

        String src = getAssetPath(photoIndex);
        if (src == "") {
            return null;
        }

        Uri assetUri = Uri.parse(src);
        if (assetUri == null) {
            return null;
        }

        String inFileName = assetUri.getLastPathSegment();
        String fileName = inFileName;
        // The extension runs from the last dot of the last path segment, so ".../sea.jpg" gives
        // ".jpg".
        String ext = fileName.substring(inFileName.lastIndexOf("."));
        if (asWallpaper) {
            if ((fileName != null) && !"".equals(fileName)) {
                ext = fileName.substring(inFileName.lastIndexOf("."));
                fileName = "wallpaper";
            } else {
                fileName = "wallpaper";
                ext = ".jpg";
            }
        } else {
            if ((fileName == null) || "".equals(fileName)) {
                ext = ".jpg";
                fileName = "image";
            }

        }

        File picturesDirectory;
        // getExternalStoragePublicDirectory exists from API 8; older devices build the same
        // Pictures path by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            picturesDirectory = new File(Environment.getExternalStoragePublicDirectory
                    (Environment.DIRECTORY_PICTURES), File.separator + "Batik Wallpaper");

        } else {
            picturesDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Batik Wallpaper");
        }
        File imageOut = null;
        // mkdirs also creates missing parent folders; its result is not checked.
        if (!picturesDirectory.exists()) {
            picturesDirectory.mkdirs();
        }

        Uri fileUri = null;
        String dest = picturesDirectory.getAbsolutePath();
        if (dest != null) {
            dest = uniqueFilePath(dest, fileName, ext);
        }

        if (dest != null) {
            fileUri = Uri.parse(dest);
            if (fileUri != null)
                imageOut = new File(fileUri.getPath());
        }

        if (imageOut != null) {
            try {
                // openFd gives a descriptor for the packaged asset; an IOException from opening or
                // copying lands in the catch below.
                copyStream(getResources().getAssets().openFd(src), imageOut);
                // Asks the media scanner to index the new file so gallery apps and MediaStore can
                // see it; the broadcast is asynchronous, so the row may not exist right away.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
            } catch (IOException e) {
                e.printStackTrace();
                // A partial file is not offered; the caller finds no file and stops.
                imageOut.delete();
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
        return fileUri;
    }


    private static String uniqueFilePath(String directory, String fileName, String extension) {
        int version = 0;
        String uniqueName = fileName + extension;
        File f = new File(directory, uniqueName);
        while (f.exists()) {
            version++;
            uniqueName = fileName + version + extension;
            f = new File(directory, uniqueName);
        }
        // Return file path name
        return "file://" + directory + File.separator + uniqueName;
    }

    /**
     * Copies the asset into dstFile in 8 KB chunks through buffered streams. The finally block
     * closes both, and closing the output flushes its buffer to disk. IOExceptions are logged and
     * rethrown so saveToGallery's handler runs.
     */
    private static void copyStream(AssetFileDescriptor assetFileDescriptor, File dstFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buf = new byte[8192];
            in = new BufferedInputStream(assetFileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dstFile));
            int len;
            // read returns -1 at end of stream; each pass writes only the len bytes just read.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a photo index to an asset path by prefixing the entry from the photo_files array with
     * the gallery's asset folder; an empty entry yields "". The index must lie inside the array.
     * Adapter positions index this array too, while thumbnails come from photo_index_files, so the
     * two arrays must match entry for entry.
     */
    private String getAssetPath(int photoIndex) {
        String src = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery205327_photo_files);
        if (!photoFiles[photoIndex].isEmpty()) {
            src = "Gallery205327/gallery_832545_588515_205327/" + photoFiles[photoIndex];
        }

        return src;
    }

    /**
     * Takes one of two routes. On platforms below API 9 with no chooser support, it streams the
     * asset straight into WallpaperManager. Otherwise it saves a copy, gets a MediaStore content
     * Uri for it and launches an ACTION_ATTACH_DATA chooser. If no app handles that, it uses
     * WallpaperHelper's fallback when there is one, else WallpaperManager directly.
     */
    private void setAsWallpaper(int photoIndex) {
        if (wallpaperEnabled == false) {
            return;
        }

        // True only when the SDK is below Gingerbread (API 9) and WallpaperHelper reports no
        // chooser support.
        boolean preGingerbread = (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) &&
                !WallpaperHelper.isChooserSupported();

        if (preGingerbread) {
            // Legacy, pre-2.3
            String resourcePath = getAssetPath(photoIndex);
            if (resourcePath != "") {
                try {
                    // Set before setStream so the ACTION_WALLPAPER_CHANGED broadcast that follows
                    // triggers the success toast.
                    this.wallpaperPending = true;
                    InputStream bitmapStream = getResources().getAssets().open(resourcePath);
                    WallpaperManager manager = WallpaperManager.getInstance(this);
                    try {
                        manager.setStream(bitmapStream);
                    } finally {
                        bitmapStream.close();
                    }
                } catch (IOException e) {
                    this.wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            if (wallpaperEnabled == false) {
                return;
            }
            String resourcePath = getAssetPath(photoIndex);
            if (resourcePath != "") {
                // wallpaperEnabled is true on this path, so the copy is named "wallpaper" plus the
                // asset's extension.
                Uri uri = saveToGallery(photoIndex, wallpaperEnabled);
                File file = new File(uri.getPath());

                String filePath = file.getAbsolutePath();
                // Looks up the MediaStore row whose DATA column equals the copy's path, to reuse
                // its id.
                Cursor cur = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.ImageColumns._ID},
                        MediaStore.Images.ImageColumns.DATA + "=? ",
                        new String[]{filePath}, null);

                uri = null;
                if (cur != null && cur.moveToFirst()) {
                    int imageId = cur.getInt(cur.getColumnIndex(MediaStore.MediaColumns._ID));
                    uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                } else {
                    // No row yet, so one is inserted with only the file path, and only when the
                    // copy really exists on disk.
                    if (file.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePath);
                        uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                }
                if (cur != null) {
                    cur.close();
                }
                if (uri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(uri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The grant flags let whichever app the user picks open the content Uri.
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // Needed when the chooser might be started from a non-activity context;
                    // harmless here.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {
                        startActivity(chooserIntent);
                        // The chosen app sets the wallpaper itself; wallpaperPending stays false,
                        // so no toast appears on this route.
                        return;    // no action required

                    } catch (ActivityNotFoundException ex) {
                        // did not find a handler
                    }

                    // Reached only when no activity handled the chooser intent.
                    if (WallpaperHelper.hasFallback()) {
                        WallpaperHelper.showFallback(this);
                        return;
                    }

                    try {
                        if (resourcePath != "") {
                            try {
                                this.wallpaperPending = true;
                                InputStream bitmapStream = getResources().getAssets().open(resourcePath);
                                WallpaperManager manager = WallpaperManager.getInstance(this);
                                try {
                                    manager.setStream(bitmapStream);
                                } finally {
                                    bitmapStream.close();
                                }
                            } catch (IOException e) {
                                this.wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }
                        }
                        return;    // no action required
                    } catch (NullPointerException ex) {
                    }

                }
            }

        }
    }

    @Override
    public final void openPhoto(int index) {
        try {

            Class<?> clazz = Class.forName("com.mivorio.dev588515.app832545.Gallery205327_Content");

            Intent intent = new Intent(this, clazz);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            intent.putExtra("index_position", index);

            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected final boolean isNavigationEnabled() {
        return false;
    }

    /**
     * -1 marks appId and currentIndex as not yet set. onCreate fills in appId only while it
     * still holds -1.
     */
    public Gallery205327() {
        this.appId = -1;
        this.currentIndex = -1;
        // Created here so the final field exists before onCreate registers it.
        this.wallpaperReceiver = new WallpaperChangeReceiver();
    }

    @Override
    public final String[] getActivityClasses() {
        // The list comes from a string-array resource rather than code.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getScreenTitle() {
        return "Photo Index";
    }
    
    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery205327_activity_title);
    }

    @Override
    protected final boolean isAdEnabled() {
        // Delegates to the shared controller, passing the fixed key "none".
        return adController.isEnabled(this, "none");
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_index_main);
    }
    
    @Override
    public final void loadAds() {
        // Runs the base class's ad loading, then shows an ad in this layout's contentAdLayout.
        super.loadAds();
        AdHelper.showAd(this, (LinearLayout)findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position;
        int itemId = item.getItemId();
        if (itemId == -1)
            return super.onContextItemSelected(item);

        switch (item.getGroupId()) {
            case 1: // Wallpaper
                {
                    // When wallpaperEnabled is false, control falls through into case 2, which
                    // consumes the item without doing anything.
                    if (wallpaperEnabled) {
                        this.permissionRequestCode = 2;
                        this.selectedPosition = itemId;
                        // Writing the copy into public Pictures needs storage permission.
                        // permissionRequestCode and selectedPosition are stored first so the
                        // permission result can resume the same photo.
                        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // The rationale dialog comes first when the system says to explain the
                            // request; the request itself waits for the positive button.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                final DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            // Only the positive button asks for the permission. Any
                                            // other button dismisses the dialog without asking.
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery205327.this,
                                                        new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                                        Gallery205327.this.permissionRequestCode);
                                                return;
                                            default:
                                                return;
                                            }
                                    }
                                };
                                // Both buttons share one listener; the which argument tells them
                                // apart.
                                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, okListener).setNegativeButton(android.R.string.cancel, okListener).create().show();
                                return true;

                            }
                            // Direct request when no rationale is needed, such as on a first
                            // request; the literal 2 matches permissionRequestCode.
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    2);
                            return true;
                        }
                        // Permission already held, so the wallpaper is set at once.
                        setAsWallpaper(selectedPosition);
                        return true;
                    }
                }
            // The view holders never add this group, so the branch only consumes the item.
            case 2: // Set as...
                {
                    return true;
                }
            case 3: // Share
                {
                    position = itemId;
                    Intent intent;
                    if (shareEnabled) {
                        // The type is always image/jpeg, whatever the asset's extension.
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        String resourcePath = getAssetPath(position);
                        if (resourcePath != "") {
                            String baseUri = "content://com.mivorio.dev588515.app832545.provider.FileAssetProvider/";
                            // The stream Uri is the provider base with the asset path appended, so
                            // the receiving app reads the asset through that provider.
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(baseUri + resourcePath));
                            String shareMessage = getString(R.string.share_using);
                            intent = Intent.createChooser(shareIntent, shareMessage);
                        } else {
                            // Invalid photo
                            intent = null;
                        }
                    } else {
                        // Must not be able to get here without shareEnabled=TRue.
                        intent = null;
                    }
                    if (intent != null) {
                        startActivity(intent);
                        return true;
                    }
                    // The item counts as handled even when no share intent was built.
                    return true;
                }
            default:
                {
                    return super.onContextItemSelected(item);
                }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(this.wallpaperReceiver, filter);

        if (this.appId == -1) {
            this.appId = AppIdProvider.getId(this);
        }

        // Title
        setActivityTitle(R.string.Gallery205327_activity_title);

        this.recyclerView = ((RecyclerView) findViewById(R.id.recycler));
        // See if view has been specified yet - it might not have- it doesn't necessarily matter
        if (this.recyclerView != null) {
            WindowManager windowManager = (WindowManager)getSystemService(WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();          // The Display we're using for this window
            // Starts from a third of the shorter display side. On 1920x1080, size = min(640, 360)
            // = 360 and spanCount = 1920/360 = 5.
            int size = Math.min(display.getWidth()/3, display.getHeight()/3);
            this.thumbSize=size;
            this.spanCount = display.getWidth()/this.thumbSize;

            // Rounds the column count up: 5 < 5.33, so spanCount becomes 6. On 1080x1920 the
            // division is exact and it stays 3.
            if (this.spanCount < (double)display.getWidth()/this.thumbSize) {
                this.spanCount++;
            }
            // Shrinks the thumbnail so the columns fill the width exactly, 1920/6 = 320 in the
            // example above.
            this.thumbSize = display.getWidth() / this.spanCount;

            // improve performance if you know that changes
            // in content do not change the layout size
            // of the RecyclerView
            this.recyclerView.setHasFixedSize(true);

            // use a list or grid layout manager depending on the layout mode
            switch (this.layoutMode) {
                case 0: // list
                    this.layoutManager = (new LinearLayoutManager(this));
                    break;
                case 1: // grid
                    // Grid columns use the spanCount computed above, matching the thumbnail size
                    // given to the adapter.
                    this.layoutManager = (new GridLayoutManager(this, this.spanCount));
                    break;
                default: this.layoutManager = (new LinearLayoutManager(this));
            }
            this.recyclerView.setLayoutManager(this.layoutManager);

            // The activity is passed as the ItemClickListener, so taps reach openPhoto.
            this.adapter = new PhotoAdapter(this, this.thumbSize, this);

            if (this.layoutMode == 1) {
                // Spacing is added only in grid mode.
                this.recyclerView.addItemDecoration(new SpaceItemDecoration(this, 4f));
            }

            this.recyclerView.setAdapter(adapter);
        }

        // Shows the content-area ad once layout is set up; loadAds does the same after the base
        // class's ad work.
        AdHelper.showAd(this, (LinearLayout)findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        // Code 2 is used by both request paths in onContextItemSelected; on denial nothing else
        // happens.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // perform the calculation with the allowed permission
                    setAsWallpaper(selectedPosition);
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Reads and clears the outer activity's wallpaperPending. It fires on any wallpaper change, so
     * a change from elsewhere while the flag is set also shows the toast.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Item count and thumbnail paths come from the photo_index_files array, loaded once in the
     * constructor. Each holder gets a square size and the click listener passed in.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private ItemClickListener clickListener;
        String[] photoFiles;
        int photoFilesRes = R.array.Gallery205327_photo_index_files;
        Resources resources;
        private ImageCache imageCache = null;
        private int thumbSize;

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) viewHolder;

            if (photoViewHolder == null)
                return;

            if (photoViewHolder.thumbnail != null) {
                // Thumbnails are read from the same asset folder that getAssetPath uses.
                String path = "Gallery205327/gallery_832545_588515_205327/" + photoFiles[position];

                ImageLoadTask task = new ImageLoadTask(photoViewHolder.thumbnail, path);
                // The view is tagged with the path it is meant to show, since a recycled view may
                // be rebound to another position.
                photoViewHolder.thumbnail.setTag(path);

                // When the cache already holds the drawable it is shown at once and the tag is
                // cleared. When the cache returns null, the view keeps the path tag and no
                // drawable is set here.
                final BitmapDrawable value = this.imageCache.get(path, task);
                if(value != null) {
                    photoViewHolder.thumbnail.setImageDrawable(value);
                    photoViewHolder.thumbnail.setTag(null);
                }
            }
        }


	    /*
	     * Creates new views (invoked by the layout manager)
	     */
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {

            // Inflating against the parent applies its layout params; attachToRoot is false
            // because RecyclerView attaches the view itself.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, this.thumbSize, this.clickListener);
        }

        public PhotoAdapter(Context context, int thumbsize, ItemClickListener listener) {
            this.inflater = LayoutInflater.from(context);
            this.imageCache = ImageCache.getInstance(context);

            this.resources = context.getResources();
            // The photo list is read once here; getItemCount uses its length.
            this.photoFiles = this.resources.getStringArray(this.photoFilesRes);
            this.thumbSize = thumbsize;
            this.clickListener = listener;
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            ImageView thumbnail=null;
            private ItemClickListener clickListener;

            @Override
            public final void onClick(View view){
                if(this.clickListener!=null) {
                    int i = this.getAdapterPosition();
                    this.clickListener.openPhoto(i);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                int position = this.getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (Gallery205327.wallpaperEnabled) {
                    int menuId = 1; // Wallpaper
                    menu.add(menuId, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if (Gallery205327.shareEnabled) {
                    int menuId = 3;  // Share
                    menu.add(menuId, position, 0, R.string.photo_context_menu_share);
                }
            }

            /**
             * The context-menu listener is registered only when at least one menu action is
             * enabled. The thumbnail gets a square size of thumbsize, which fills its column in
             * grid mode.
             */
            public PhotoViewHolder(View view, int thumbsize, ItemClickListener listener) {
                super(view);
                this.clickListener=listener;
                view.setOnClickListener(this);

                if (Gallery205327.wallpaperEnabled || Gallery205327.shareEnabled){
                    view.setOnCreateContextMenuListener(this);
                }

                this.thumbnail = ((ImageView) view.findViewById(R.id.thumbnail));
                if(thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbsize, thumbsize));
                }
            }
        }
    }
}
