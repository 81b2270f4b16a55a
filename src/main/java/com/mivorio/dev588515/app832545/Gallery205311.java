/*
 * Shows a grid of photo thumbnails bundled in the app's assets, opens a tapped photo in a separate
 * activity, and offers a long-press menu to share a photo or set it as the wallpaper. onCreate
 * sizes square columns from the screen and attaches a PhotoAdapter, whose ThumbnailHolders report
 * taps to openPhoto and build the context menu that onContextItemSelected then handles. The
 * wallpaper action may first ask for storage-write permission, so the chosen item is kept in
 * selectedPosition and onRequestPermissionsResult resumes setAsWallpaper with it. setAsWallpaper
 * copies the asset to a public pictures folder, finds or registers it in the media store and
 * offers a "set as" chooser, falling back to WallpaperManager when no chooser can run.
 * wallpaperPending links a direct wallpaper set to the receiver registered in onCreate and
 * unregistered in onDestroy, which shows one success toast.
 */
package com.mivorio.dev588515.app832545;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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
import android.support.v4.content.ContextCompat;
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
 * Implements ItemClickListener so each thumbnail holder can call openPhoto with the position that
 * was tapped.
 */
public class Gallery205311 extends MivorioActivity implements ItemClickListener {
    /**
     * Static, so every holder and the context-menu handler read the same flag; while true the
     * share item is offered.
     */
    private static boolean shareAllowed = true;
    /**
     * Fixed once when the class loads; when false, no wallpaper menu item is added and both
     * onContextItemSelected and setAsWallpaper skip the wallpaper path.
     */
    private static boolean wallpaperAllowed = !DeviceCapabilities.isWallpaperRestricted();
    /**
     * One controller shared by all instances; isAdEnabled queries it.
     */
    private static AdController adController = new AdController();
    PhotoAdapter photoAdapter;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Set to 2 before a permission request, so the rationale dialog asks with the same code that
     * onRequestPermissionsResult handles in its case 2.
     */
    int permissionRequestCode;
    protected RecyclerView recyclerView;
    /**
     * Adapter position of the photo chosen for wallpaper, kept across the asynchronous permission
     * request so the result callback knows which photo to use.
     */
    private int selectedPosition;
    /**
     * -1 means the id has not been looked up yet.
     */
    int appId = -1;
    private int lastPosition = -1;
    /**
     * True only between the start of a direct WallpaperManager set and the toast shown by the
     * receiver, or until that set fails.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Both values are computed in onCreate from the display size; columnWidth also becomes the
     * side of each square thumbnail.
     */
    private int columnWidth = 0;
    private int spanCount = 0;
    /**
     * 1 selects a grid layout with spacing; 0 or any other value selects a vertical list.
     */
    private int layoutType = 1;

    /**
     * Supplies one square thumbnail per entry of the photo index string array, taking images from
     * an ImageCache.
     */
    public static final class PhotoAdapter
            extends RecyclerView.Adapter {
        /**
         * Thumbnails come from this index array, while getPhotoPath reads
         * Gallery205311_photo_files for the same position, so the second array needs an entry for
         * every position shown here.
         */
        int photoArrayRes = R.array.Gallery205311_photo_index_files;
        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        Resources resources;
        String[] photoFiles;
        private ItemClickListener clickListener;
        private int thumbSize;

        /**
         * The file names are read once here; size becomes the width and height of every thumbnail.
         */
        public PhotoAdapter(Context context, int size, ItemClickListener listener) {
            this.inflater = LayoutInflater.from(context);
            this.imageCache = ImageCache.getInstance(context);
            this.resources = context.getResources();
            this.photoFiles = this.resources.getStringArray(this.photoArrayRes);
            this.thumbSize = size;
            this.clickListener = listener;
        }


        public int getItemCount() {
            return this.photoFiles.length;
        }


        /**
         * The view is inflated without attaching it, because RecyclerView attaches the holder's
         * view itself.
         */
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(v, this.thumbSize, this.clickListener);
        }


        /**
         * The asset path is stored as the view's tag before the cache lookup; on a hit the
         * drawable is set at once and the tag cleared, on a miss nothing is set here and the image
         * is left to the task passed to the cache.
         */
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumbHolder = (ThumbnailHolder) holder;
            if ((thumbHolder != null) && (thumbHolder.thumbnail != null)) {
                // An index entry "a.jpg" becomes
                // "Gallery205311/gallery_832545_588515_205311/a.jpg", a path relative to the
                // assets root.
                String thumbData = "Gallery205311/gallery_832545_588515_205311/" + this.photoFiles[position];

                ImageLoadTask task = new ImageLoadTask(thumbHolder.thumbnail, thumbData);
                thumbHolder.thumbnail.setTag(thumbData);
                BitmapDrawable bitmap = this.imageCache.get(thumbData, task);
                if (bitmap != null) {
                    thumbHolder.thumbnail.setImageDrawable(bitmap);
                    thumbHolder.thumbnail.setTag(null);
                }
            }
        }

        /**
         * Holds one thumbnail view and forwards taps and long presses for its current adapter
         * position.
         */
        public static final class ThumbnailHolder
                extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail;
            private ItemClickListener listener;

            /**
             * A tap listener is always set, but the context-menu listener only when at least one
             * menu action is allowed, so long presses show nothing otherwise.
             */
            public ThumbnailHolder(View view, int thumbSize, ItemClickListener itemClickListener) {
                super(view);
                this.thumbnail = null;
                this.listener = itemClickListener;
                view.setOnClickListener(this);
                if ((Gallery205311.wallpaperAllowed) || (Gallery205311.shareAllowed)) {
                    view.setOnCreateContextMenuListener(this);
                }

                this.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    // Forces the thumbnail to a thumbSize by thumbSize square using LinearLayout
                    // parameters.
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }

            /**
             * The position is read at tap time with getAdapterPosition, not remembered from
             * binding.
             */
            public void onClick(View view) {
                if (this.listener != null) {
                    int position = getAdapterPosition();
                    this.listener.openPhoto(position);
                }
            }


            /**
             * Each menu item carries the adapter position as its item id and the action as its
             * group id, 1 for wallpaper and 3 for share; onContextItemSelected decodes both.
             */
            public void onCreateContextMenu(ContextMenu contextMenu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int position = getAdapterPosition();

                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if (Gallery205311.wallpaperAllowed) {
                    contextMenu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if (Gallery205311.shareAllowed) {
                    contextMenu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

    }

    /**
     * Inner, not static, so it can read and clear wallpaperPending on the enclosing activity;
     * wallpaper-change broadcasts that arrive while the flag is false show no toast.
     */
    private final class WallpaperReceiver
            extends BroadcastReceiver {
        private WallpaperReceiver() {
        }


        public void onReceive(Context context, Intent i) {
            if (Gallery205311.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery205311.this.wallpaperPending = false;
            }
        }
    }

    /**
     * Copies the asset at position into a subfolder of the public Pictures directory under a name
     * no existing file uses, then asks the media scanner to index it. With asWallpaper the base
     * name becomes "wallpaper" and the extension is kept, so "sunset.png" is saved as
     * "wallpaper.png", or "wallpaper1.png" if that name is taken.
     */
    private Uri saveAssetToPictures(int position, boolean asWallpaper) {
        String photoFile = getPhotoPath(position);
        File wallpaperFile = null;

        if (photoFile != "") {
            Uri assetUri = Uri.parse(photoFile);
            if (assetUri != null) {
                String fileName = assetUri.getLastPathSegment();
                // The extension keeps its dot and comes from the last dot, so "a.b.jpg" gives
                // ".jpg".
                String fileExtension = fileName.substring(fileName.lastIndexOf("."));
                if (asWallpaper) {
                    if ((fileName != null) && (!"".equals(fileName))) {
                        fileExtension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        fileExtension = ".jpg";
                    }
                } else if ((fileName == null) || ("".equals(fileName))) {
                    fileName = "image";
                    fileExtension = ".jpg";
                }

                File picsDir;
                // From FROYO on, the public Pictures directory comes from the platform; older
                // builds build the same path from the storage root by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    picsDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Batik Wallpaper");
                } else {
                    picsDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Batik Wallpaper");
                }
                if (!picsDir.exists()) {
                    // Creates the folder and any missing parent folders on first use.
                    picsDir.mkdirs();
                }

                String assetFolderPath = picsDir.getAbsolutePath();
                if (assetFolderPath != null) {
                    assetFolderPath = uniqueFilePath(assetFolderPath, fileName, fileExtension);
                }
                Uri wallpaperUri = null;
                if (assetFolderPath != null) {
                    wallpaperUri = Uri.parse(assetFolderPath);
                    if (wallpaperUri != null) {
                        wallpaperFile = new File(wallpaperUri.getPath());
                    }
                }

                if (wallpaperFile != null) {
                    try {
                        copyAssetToFile(getResources().getAssets().openFd(photoFile), wallpaperFile);
                        // The scan broadcast lets the media store index the new file, which
                        // setAsWallpaper then looks up by path.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, wallpaperUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removes the partly written file so a failed copy leaves no broken image
                        // behind.
                        wallpaperFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                // This is null when no destination path could be built. If the copy failed, the
                // URI is still returned, and the partial file behind it is deleted.
                return wallpaperUri;
            }
        }
        return null;
    }

    // Appends an increasing counter to the name until no such file exists in the folder.
    private static String uniqueFilePath(String folder, String fileName, String fileExtension) {
        String fullFileName = fileName + fileExtension;
        File testFile = new File(folder, fullFileName);
        int index = 0;
        while (testFile.exists()) {
            index++;
            fullFileName = fileName + index + fileExtension;
            testFile = new File(folder, fullFileName);
        }
        return "file://" + folder + File.separator + fullFileName;
    }

    /**
     * Streams the asset into targetFile in 8 KB chunks. Failures are printed and rethrown so the
     * caller can delete the file and show a toast; both streams are closed in the finally block,
     * and an error while closing is rethrown as well, replacing any earlier one.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFile, File targetFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            final byte[] buffer = new byte[8192];
            int count;

            in = new BufferedInputStream(assetFile.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(targetFile));

            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw ioe;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ioe1) {
                ioe1.printStackTrace();
                throw ioe1;
            }
        }
    }


    /**
     * The item id is the photo position set in onCreateContextMenu; -1 goes to the base class.
     * Group 1 is the wallpaper flow with its permission check, group 2 is consumed without action,
     * group 3 shares the photo, and other groups go to the base class.
     */
    public boolean onContextItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == -1) {
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId()) {
            case 1:
                if (wallpaperAllowed) {
                    // Code and position are stored before the permission check because the grant
                    // result arrives later in onRequestPermissionsResult, which reads
                    // selectedPosition.
                    this.permissionRequestCode = 2;
                    this.selectedPosition = id;
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // The rationale dialog appears when the permission was denied before; only
                        // OK starts the request, while Cancel just closes the dialog and the
                        // wallpaper is not set.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String rationale = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener rationaleListener = new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery205311.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    Gallery205311.this.permissionRequestCode);
                                            break;
                                    }
                                }
                            };
                            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this).setMessage(rationale).setPositiveButton(android.R.string.ok, rationaleListener).setNegativeButton(android.R.string.cancel, rationaleListener);
                            builder.create().show();

                        } else {
                            // Uses the literal 2, the same value just stored in
                            // permissionRequestCode.
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    2);
                        }
                    } else {
                        // With the permission already granted, the wallpaper is set without any
                        // prompt.
                        setAsWallpaper(this.selectedPosition);
                    }
                }
                return true;
            case 2:
                return true;
            case 3:
                if (shareAllowed) {
                    Intent shareIntent = null;
                    // The MIME type is image/jpeg whatever the file's extension, and the stream is
                    // a content URI made of the provider authority plus the asset-relative path.
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("image/jpeg");
                    String photoFile = getPhotoPath(id);
                    if (photoFile != "") {
                        sendIntent.putExtra(Intent.EXTRA_STREAM,
                                Uri.parse("content://com.mivorio.dev588515.app832545.provider.FileAssetProvider/" + photoFile));
                        shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
                    }
                    // The chooser is started only when getPhotoPath found a file name for this
                    // position.
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                return true;
            default:

                return super.onContextItemSelected(item);
        }
    }

    /**
     * From GINGERBREAD on, or when WallpaperHelper reports chooser support, the photo is copied
     * out, registered in the media store and offered through a "set as" chooser; otherwise the
     * asset stream goes straight to WallpaperManager without saving a copy.
     */
    private void setAsWallpaper(int id) {
        if (wallpaperAllowed) {
            int currentApiVersion = Build.VERSION.SDK_INT;
            if ((currentApiVersion >= Build.VERSION_CODES.GINGERBREAD) || (WallpaperHelper.isChooserSupported())) {
                if (wallpaperAllowed) {
                    String photoFile = getPhotoPath(id);
                    if (photoFile != "") {
                        // wallpaperAllowed is true on this path, so the saved copy is named
                        // "wallpaper" with a number if needed.
                        Uri fileUri = saveAssetToPictures(id, wallpaperAllowed);
                        File file = new File(fileUri.getPath());
                        String filePath = file.getAbsolutePath();

                        Uri imageUri = null;
                        ContentResolver cr = getContentResolver();
                        // Looks the copy up by its file path in the DATA column; when the scan has
                        // not indexed it yet, the row is inserted here, but only if the file
                        // really exists.
                        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + "=? ", new String[]{filePath}, null);
                        if ((cursor != null) && (cursor.moveToFirst())) {
                            // An _ID of 42 gives the EXTERNAL_CONTENT_URI with "/42" appended.
                            int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            imageUri = Uri.withAppendedPath(baseUri, String.valueOf(imageId));
                        } else if (file.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.MediaColumns.DATA, filePath);
                            imageUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (imageUri != null) {
                            // ACTION_ATTACH_DATA with an image type offers the photo to apps that
                            // can use it, such as for a wallpaper; the grant flags let the chosen
                            // app read and write through the URI.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(imageUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooser = Intent.createChooser(intent,
                                    getString(R.string.set_as_chooser_title));
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                startActivity(chooser);
                            } catch (ActivityNotFoundException ex) {
                                // When the chooser cannot start, a WallpaperHelper fallback is
                                // shown if one exists; only otherwise is the asset set directly
                                // through WallpaperManager.
                                if (WallpaperHelper.hasFallback()) {
                                    WallpaperHelper.showFallback(this);
                                    return;
                                }
                                try {
                                    if (photoFile != "") {
                                        try {
                                            // Raised before setStream so the receiver's success
                                            // toast belongs to this change, and cleared again if
                                            // opening or setting fails.
                                            this.wallpaperPending = true;
                                            InputStream inputStream = getResources().getAssets().open(photoFile);
                                            WallpaperManager m = WallpaperManager.getInstance(this);
                                            try {
                                                // The asset stream is closed in the finally block
                                                // whether setStream succeeds or throws.
                                                m.setStream(inputStream);
                                            } finally {
                                                inputStream.close();
                                            }
                                        } catch (IOException ioe) {
                                            this.wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException ne) {
                                }
                            }
                        }
                    }
                }
            } else if (wallpaperAllowed) {
                // Direct path for older builds without chooser support, following the same flag
                // and toast handling as the fallback above.
                String photoFile = getPhotoPath(id);
                if (photoFile != "") {
                    try {
                        this.wallpaperPending = true;
                        InputStream inputStream = getResources().getAssets().open(photoFile);
                        WallpaperManager m = WallpaperManager.getInstance(this);
                        try {
                            m.setStream(inputStream);
                        } finally {
                            inputStream.close();
                        }
                    } catch (IOException ioe) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }


    /**
     * Request code 2 resumes the wallpaper flow with the position saved before the request, and
     * only when the first permission was granted; other codes go to the base class.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // An empty result means the request was cancelled, and nothing is done.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    setAsWallpaper(this.selectedPosition);
                }
                return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Resolves the content activity class by name at run time and passes the position under
     * "index_position"; if that class cannot be found the tap is ignored. FLAG_ACTIVITY_CLEAR_TOP
     * reuses an existing instance of it and closes any activities above it.
     */
    public final void openPhoto(int position) {
        Class<?> contentClass;
        try {
            contentClass = Class.forName("com.mivorio.dev588515.app832545.Gallery205311_Content");
            Intent intent = new Intent(this, contentClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException ex) {
        }
        return;
    }


    /**
     * These lifecycle and menu overrides only defer to the base class.
     */
    public void onBackPressed() {
        super.onBackPressed();
    }


    protected void onResume() {
        super.onResume();
    }


    protected void onPause() {
        super.onPause();
    }


    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; the receiver stays registered for the
        // activity's whole life.
        unregisterReceiver(this.wallpaperReceiver);
    }


    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }


    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    protected void onStart() {
        super.onStart();
    }


    protected void onStop() {
        super.onStop();
    }


    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }


    protected final String getScreenTitle() {
        return "Photo Index";
    }


    protected final String getActivityTitle() {
        return getString(R.string.Gallery205311_activity_title);
    }


    protected final boolean isNavigationEnabled() {
        return false;
    }


    protected final boolean isAdEnabled() {
        // Asks the shared controller with the key "none" whether this screen shows ads.
        return adController.isEnabled(this, "none");
    }


    protected final void setContentLayout() {
        setContentView(R.layout.photo_index_main);
    }


    public final void loadAds() {
        super.loadAds();
        // After the base class loads ads, one is placed in the layout's contentAdLayout container.
        AdHelper.showAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    /**
     * Reads Gallery205311_photo_files on each call and returns the asset-relative path for
     * position, or "" when that entry is empty, which callers treat as no photo. position must lie
     * inside the array.
     */
    private String getPhotoPath(int position) {
        String photoPath = "";
        Resources res = getResources();
        String[] photoFiles = res.getStringArray(R.array.Gallery205311_photo_files);
        if (!photoFiles[position].isEmpty()) {
            photoPath = "Gallery205311/gallery_832545_588515_205311/" + photoFiles[position];
        }
        return photoPath;
    }


    public void onCreate(Bundle savedInstanceState) {
        // The receiver is registered first, so wallpaper changes made from this screen can produce
        // the success toast.
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(this.wallpaperReceiver, filter);
        // The app id is looked up only when no id has been assigned yet.
        if (this.appId == -1) {
            this.appId = AppIdProvider.getId(this);
        }
        setActivityTitle(R.string.Gallery205311_activity_title);
        this.recyclerView = ((RecyclerView) findViewById(R.id.recycler));

        if (this.recyclerView != null) {
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            // Columns start at a third of the shorter screen side; spanCount is then rounded up
            // and the width recomputed so the columns fill the width. For 1080x1920 this gives
            // 360, span 3, width 360; for 1920x1080 it gives 360, 1920/360 = 5 rounded up to 6,
            // width 320.
            this.columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            this.spanCount = (display.getWidth() / this.columnWidth);
            if (this.spanCount < ((double)display.getWidth()) / ((double)this.columnWidth)) {
                this.spanCount += 1;
            }
            this.columnWidth = (display.getWidth() / this.spanCount);
            // The list size never changes with its contents, so RecyclerView can skip relayout of
            // itself when items change.
            this.recyclerView.setHasFixedSize(true);

            switch (this.layoutType) {
                case 0: {
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                }
                case 1: {
                    this.layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                }
                default: {
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                }
            }

            this.recyclerView.setLayoutManager(layoutManager);
            // columnWidth is passed as the thumbnail size, so each thumbnail is a square as wide
            // as its column.
            this.photoAdapter = new PhotoAdapter(this, this.columnWidth, this);
            if (layoutType == 1) {
                // The spacing decoration applies only to the grid layout.
                this.recyclerView.addItemDecoration(new SpaceItemDecoration(this, 4.0f));
            }
            recyclerView.setAdapter(this.photoAdapter);
        }

        // An ad is placed in the same container at the end of onCreate, as loadAds also does.
        AdHelper.showAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }
}
