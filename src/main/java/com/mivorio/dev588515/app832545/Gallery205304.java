/*
 * Shows the app's bundled asset photos in a RecyclerView grid and lets the user open, share or set
 * one as wallpaper. Tapping a cell sends its adapter position to openPhoto, which starts a detail
 * activity; a long press builds a context menu whose item id is that same position and whose group
 * id picks the action. Setting a wallpaper first checks external storage write permission,
 * remembering the index in pendingItemId so onRequestPermissionsResult can replay it.
 * setAsWallpaper then copies the asset into the public Pictures folder, finds or adds its
 * MediaStore row and offers an ATTACH_DATA chooser, or writes the asset straight to
 * WallpaperManager. wallpaperPending is shared with a receiver registered in onCreate that toasts
 * success on the next wallpaper change.
 */
package com.mivorio.dev588515.app832545;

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
import android.content.res.AssetManager;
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

public class Gallery205304 extends MivorioActivity implements ItemClickListener {

    /**
     * Static and evaluated once when the class loads, so every instance and the nested view
     * holders see the same value; it gates both the context menu entry and setAsWallpaper.
     */
    private static boolean canSetWallpaper =
            !DeviceCapabilities.isWallpaperRestricted();

    /**
     * Only ever assigned here, so the share entry is always offered and the share branch always
     * runs.
     */
    private static boolean canShare = true;

    /**
     * One controller shared by all instances; isAdEnabled asks it with the key "none".
     */
    private static MivorioActivity.AdController adController = new MivorioActivity.AdController();

    /**
     * One receiver per activity instance; onCreate registers it and onDestroy unregisters it, so
     * the two must stay paired or Android reports a leaked receiver.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

    @Override
    protected final String getScreenTitle() {
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery205304_activity_title);
    }


    /**
     * -1 means not fetched yet; onCreate fills it from AppIdProvider only while it still holds -1.
     */
    int appId = -1;

    private int selectedIndex = -1;
    /**
     * Set just before WallpaperManager.setStream and cleared either on an IOException or by
     * WallpaperSetReceiver, so only a wallpaper change this screen started produces the success
     * toast.
     */
    private boolean wallpaperPending = false;

    /**
     * Both are derived from the display size in onCreate; itemSize is the square thumbnail edge in
     * pixels handed to PhotoAdapter.
     */
    private int itemSize = 0;
    private int columnCount = 0;
    // 0 = list, 1 = grid
    private int layoutType = 1;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter photoAdapter;

    private Uri getWallpaperUri(int index, boolean isWallpaper) {
        String assetPath = getPhotoPath(index);
        if (assetPath == "") return null;

        Uri assetUri = Uri.parse(assetPath);
        if (assetUri == null) return null;

        String fileUrl = null;
        Uri file = null;

        String fileName = assetUri.getLastPathSegment();
        // The extension is everything from the last dot, so "sea.jpg" gives ".jpg".
        String fileExt = fileName.substring(fileName.lastIndexOf("."));
        String fileNameNoExt = fileName;
        String saveDir = "Batik Wallpaper";

        if(isWallpaper) {
            fileNameNoExt = "wallpaper";
            if(fileName == null || "".equals(fileName)) {
                fileNameNoExt = "wallpaper";
                fileExt = ".jpg";
            }
            else {
                fileExt = fileName.substring(fileName.lastIndexOf("."));
                fileNameNoExt = "wallpaper";
            }
        }
        else {
            if(fileName == null || "".equals(fileName)) {
                fileNameNoExt = "image";
                fileExt = ".jpg";
            }
        }

        final File saveDirectory;
        // FROYO added getExternalStoragePublicDirectory; older builds assemble the same Pictures
        // path by hand from the storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            final File saveRoot = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            saveDirectory = new File(saveRoot, File.separator + saveDir);
        } else {
            saveDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + saveDir);
        }

        if(!saveDirectory.exists()) {
            // mkdirs also creates any missing parent folders.
            saveDirectory.mkdirs();
        }

        final String localDir = saveDirectory.getAbsolutePath();
        if(localDir != null) {
            // A fresh name is picked every call, so earlier copies are never overwritten.
            fileUrl = buildUniqueFileUrl(localDir, fileNameNoExt, fileExt);
        }

        final File newFile;
        if(fileUrl != null) {
            file = Uri.parse(fileUrl);
            if(file != null) {
                newFile = new File(file.getPath());
            } else {
                newFile = null;
            }
        } else {
            newFile = null;
        }

        // The file Uri is returned even when the copy failed; the partial file is then deleted, so
        // the returned path does not exist.
        if(newFile != null) {
            try {
                final AssetManager assets = getResources().getAssets();
                // openFd only works for assets stored uncompressed in the package; a compressed
                // asset makes it throw, which lands in the catch below.
                final AssetFileDescriptor afd = assets.openFd(assetPath);
                copyAssetToFile(afd, newFile);
                // The scan broadcast asks the media scanner to index the new file so galleries and
                // MediaStore can find it; the scan is asynchronous, which is why setAsWallpaper
                // can still find no row and insert one itself.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, file);
                sendBroadcast(mediaScanIntent);
            } catch (IOException e) {
                e.printStackTrace();
                newFile.delete();
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }

        return file;
    }

    private static String buildUniqueFileUrl(String directory, String fileName, String fileExtension) {
        String uniqueFileUrl;
        String uniqueFileName = fileName + fileExtension;
        File dfile = new File(directory, uniqueFileName);
        int recount = 0;
        while(dfile.exists()) {
            recount++;
            uniqueFileName = fileName + recount + fileExtension;
            dfile = new File(directory, uniqueFileName);
        }
        uniqueFileUrl = "file://" + directory + File.separator + uniqueFileName;
        return uniqueFileUrl;
    }



    /**
     * Streams the asset into newFile through an 8 KB buffer. Errors are logged and rethrown so
     * getWallpaperUri can delete the partial file, and both streams are closed in finally whether
     * the copy succeeded or not.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File newFile) throws IOException {
        int size = 8192;
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[size];
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(newFile));
            int read = 0;
            // read returns -1 at end of stream, and read can be shorter than the buffer, so only
            // that many bytes are written.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if(in != null)
                    in.close();
                if(out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a list index to the asset-relative path of the full-size photo using the photo_files
     * string array. index must lie inside that array or an ArrayIndexOutOfBoundsException is
     * thrown.
     */
    private String getPhotoPath(int index) {
        String fileName = "";
        Resources resources = getResources();
        String[] photoFiles = resources.getStringArray(R.array.Gallery205304_photo_files);
        // An empty entry leaves the literal "", which the callers check for by reference.
        if(!photoFiles[index].isEmpty()){
            fileName = "Gallery205304/gallery_832545_588515_205304/"+photoFiles[index];
        }
        return fileName;
    }

    /**
     * Starts the detail screen for the tapped photo, passing the position as "index_position". The
     * class is looked up by name at run time, and if it cannot be found the tap does nothing.
     * FLAG_ACTIVITY_CLEAR_TOP reuses an instance already in the task and drops any activities
     * above it.
     */
    @Override
    public final void openPhoto(int index) {
        Class<?> clazz = null;
        try {
            clazz = Class.forName("com.mivorio.dev588515.app832545.Gallery205304_Content");
        } catch (ClassNotFoundException e) {
            return;
        }
        Intent detailIntent = new Intent(this, clazz);
        detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        detailIntent.putExtra("index_position", index);
        ActivityLauncher.start(this, detailIntent);
    }

    /**
     * Set to 2 before the rationale dialog, so the dialog's request uses the same code that
     * onRequestPermissionsResult handles.
     */
    int permissionRequestCode = 0;

    // Set Wallpaper
    private int pendingItemId = 0;
    /**
     * Sets the photo at index as wallpaper. Normally it copies the asset to storage, gets a
     * MediaStore content Uri for the copy and lets the user pick an app through an ATTACH_DATA
     * chooser; if no app can handle the chooser and WallpaperHelper has no fallback, the asset
     * stream is written straight to WallpaperManager. Builds below GINGERBREAD without chooser
     * support always take the direct path.
     */
    private void setAsWallpaper(int index) {
        if (!canSetWallpaper) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserSupported()) {
            if (canSetWallpaper) {
                // Get asset path from index
                String assetPath = getPhotoPath(index);
                if (assetPath == "") return;
                // Always passes true here, because this branch is only reached while
                // canSetWallpaper is true, so the copy is named "wallpaper".
                Uri assetUri = getWallpaperUri(index, canSetWallpaper);

                Uri imageUri = null;
                File file = new File(assetUri.getPath());
                String filePath = file.getAbsolutePath();

                // Looks up the copy by its absolute path in the DATA column to see whether the
                // media scanner has indexed it yet.
                Cursor mediaCursor = getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[] { MediaStore.Images.Media._ID },
                        MediaStore.Images.Media.DATA + "=? ",
                        new String[] { filePath },
                        null
                );

                if (mediaCursor != null && mediaCursor.moveToFirst()) {
                    // The row id appended to the images base Uri gives that image's content Uri,
                    // for example id 42 becomes .../images/media/42.
                    int id = mediaCursor.getInt(mediaCursor
                            .getColumnIndex(MediaStore.MediaColumns._ID));

                    Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    imageUri =  Uri.withAppendedPath(baseUri, String.valueOf(id));
                } else if (file.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, filePath);
                    imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                // Closed on every path once the id has been read, found or not.
                if (mediaCursor != null) {
                    mediaCursor.close();
                }

                if (imageUri != null) {
                    // ATTACH_DATA lets the user choose which app consumes the image, such as a
                    // wallpaper or contact photo picker; the grant flags let that app open the
                    // content Uri.
                    Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);

                    wallpaperIntent.setDataAndType(imageUri, "image/*");
                    wallpaperIntent.putExtra("mimeType", "image/*");
                    wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    String chooserTitle = getString(R.string.set_as_chooser_title);
                    Intent chooser = Intent.createChooser(wallpaperIntent, chooserTitle);
                    // NEW_TASK lets the chooser be started as its own task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        if (WallpaperHelper.hasFallback()) {
                            WallpaperHelper.showFallback(this);
                        } else {
                            // Fall back to default wallpaper setter
                            try {
                                if (assetPath != "") {
                                    try {
                                        // Raised before setStream so the ACTION_WALLPAPER_CHANGED
                                        // broadcast that follows shows the success toast.
                                        wallpaperPending = true;
                                        AssetManager assetManager = getResources().getAssets();
                                        InputStream imageStream = assetManager.open(assetPath);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(imageStream);
                                        } finally {
                                            // Closed in finally so the asset stream is released
                                            // even when setStream throws.
                                            imageStream.close();
                                        }
                                    } catch (IOException ioe1) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException nex2) {

                            }
                        }
                    }
                }
            }
        } else {
            // Use Android src code to set the image as wallpaper
            // Get asset path from index
            String assetPath = getPhotoPath(index);
            // Devices below GINGERBREAD without chooser support skip the copy and MediaStore steps
            // and write the asset straight to WallpaperManager.
            if (assetPath == "") return;

            try {
                wallpaperPending = true;
                AssetManager assetManager = getResources().getAssets();
                InputStream imageStream = assetManager.open(assetPath);
                try {
                    WallpaperManager.getInstance(this).setStream(imageStream);
                } finally {
                    imageStream.close();
                }
            } catch (IOException ioe) {
                wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Registers the wallpaper receiver, fetches the app id, sizes the grid from the display and
     * attaches the adapter and ad. The view setup only runs when the layout contains
     * R.id.recycler.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter wallpaperFilter = new IntentFilter();
        wallpaperFilter.addAction(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        if (appId == -1) {
            appId = AppIdProvider.getId(this);
        }

        int titleResourceId = R.string.Gallery205304_activity_title;
        setActivityTitle(titleResourceId);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {

            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            // Cells start at a third of the shorter screen side, then the column count is rounded
            // up and the width split evenly. With a 1000 x 1920 display: itemSize = min(333, 640)
            // = 333, columnCount = 1000 / 333 = 3, and because 3 < 3.003 it becomes 4, so the line
            // below sets itemSize to 1000 / 4 = 250.
            itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / itemSize;
            // Integer division truncates, so this compares against the exact quotient and adds a
            // column whenever a partial one was dropped; an exact fit such as 1080 / 360 = 3 stays
            // at 3.
            if (columnCount < (double) display.getWidth() / (double) itemSize) {

                columnCount += 1;
            }

            // Recomputed so the columns fill the width with no leftover strip.
            itemSize = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);

            // layoutType is fixed at 1, so the grid manager is used; any other value falls back to
            // a single-column list.
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            photoAdapter = new PhotoAdapter(this, itemSize, this);
            // The spacing decoration is only added for the grid layout.
            if(layoutType == 1)
                recyclerView.addItemDecoration(new SpaceItemDecoration(this, 4.0F));
            recyclerView.setAdapter(photoAdapter);
        }

        LinearLayout adContainer = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdHelper.showAd(this, adContainer);
    }

    @Override
    protected final boolean isNavigationEnabled() {
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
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

    @Override
    public final String[] getActivityClasses() {
        Resources res = getResources();
        return res.getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final boolean isAdEnabled() {
        // The ad decision goes through the shared static controller.
        return adController.isEnabled(this, "none");
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Runs the base loading first and then fills the same container that onCreate fills.
     */
    @Override
    public final void loadAds() {
        super.loadAds();
        final LinearLayout adContainer = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdHelper.showAd(this, adContainer);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The item id is the adapter position stored by onCreateContextMenu, and the group id selects
     * the action: 1 sets a wallpaper, 3 shares, and 2 is consumed with no action. An id of -1,
     * RecyclerView's NO_POSITION, goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final int selectedIndex = item.getItemId();
        if (selectedIndex == -1) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            case 1:
                if (canSetWallpaper) {
                    // Save the request action details
                    permissionRequestCode = 2;
                    // Remembered so the wallpaper can still be set for this photo after the
                    // asynchronous permission result arrives.
                    pendingItemId = selectedIndex;

                    // Check for required permissions; go ahead if we have them
                    boolean hasPermissions =
                            ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                    if (!hasPermissions) {
                        // See if we need to present rationale first
                        boolean showRationale =
                                ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        // The rationale dialog requests the permission only from its OK button;
                        // Cancel reaches the listener but matches no case, so the dialog just
                        // closes and nothing is requested.
                        if (showRationale) {
                            // Show rationale
                            final String message = getString(R.string.file_save_permission_request);

                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            // Make request permission
                                            ActivityCompat.requestPermissions(Gallery205304.this, new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                            break;
                                    }
                                }
                            };

                            new android.support.v7.app.AlertDialog.Builder(this)
                                    .setMessage(message)
                                    .setPositiveButton(android.R.string.ok, listener)
                                    .setNegativeButton(android.R.string.cancel, listener)
                                    .create()
                                    .show();
                        } else {
                            // Request permission
                            ActivityCompat.requestPermissions(this, new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        }
                    } else {
                        // Write permission granted
                        setAsWallpaper(selectedIndex);
                    }
                }
                break;
            case 2:
                break;
            case 3:
                if (canShare) {
                    Intent sendIntent = null;
                    if (canShare) {
                        sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("image/jpeg");
                        String assetPath = getPhotoPath(selectedIndex);
                        if (assetPath == "") return true;
                        // The photo is shared through a content Uri whose authority names the
                        // app's FileAssetProvider and whose path is the asset path, so the asset
                        // is never copied to storage for sharing.
                        Uri assetUri = Uri.parse("content://com.mivorio.dev588515.app832545.provider.FileAssetProvider/" + assetPath);
                        sendIntent.putExtra(Intent.EXTRA_STREAM, assetUri);
                        // Wrapping the send in a chooser makes the user pick the target app each
                        // time.
                        sendIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
                    }

                    if (sendIntent != null) {
                        startActivity(sendIntent);
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }

        return true;
    }

    /**
     * Code 2 is the wallpaper write request; on a grant it replays setAsWallpaper for
     * pendingItemId, and a denial or a cancelled request, which gives an empty array, does
     * nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingItemId);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Supplies square thumbnail cells for the names in the photo_index_files array, loading each
     * through the shared ImageCache. Positions are passed back to the activity, which looks them
     * up in the separate photo_files array, so the two arrays are expected to list photos in the
     * same order.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        /**
         * Forwards a tap to the listener's openPhoto and builds the long-press menu for its own
         * cell.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            private ItemClickListener listener;
            ImageView thumbnail = null;

            public PhotoViewHolder(View itemView, int itemSize, ItemClickListener listener) {
                super(itemView);

                this.listener = listener;
                itemView.setOnClickListener(this);
                // The context menu is only registered when at least one action is available.
                if (canSetWallpaper || canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces the thumbnail to an itemSize square so every grid cell is the same
                    // size.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
                }
            }

            @Override
            public final void onClick(View view) {
                if (listener != null) {
                    int pos = getAdapterPosition();
                    listener.openPhoto(pos);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v,
                                                  ContextMenu.ContextMenuInfo menuInfo) {
                // The current position is used as the menu item id so onContextItemSelected knows
                // which photo was chosen.
                final int currentPos = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    menu.add(1, currentPos, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3, currentPos, 0, R.string.photo_context_menu_share);
                }
            }
        }

        private int itemSize;

        private final LayoutInflater inflater;
        int photoIndexArrayId = R.array.Gallery205304_photo_index_files;

        private ImageCache imageCache = null;

        private ItemClickListener listener;
        Resources resources;
        String[] fileNames;

        // Constructor
        public PhotoAdapter(Context context, int itemSize, ItemClickListener listener) {
            inflater = LayoutInflater.from(context);
            // The cache is obtained once per adapter through the class's getInstance and reused
            // for every bind.
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            fileNames = resources.getStringArray(photoIndexArrayId);
            this.itemSize = itemSize;
            this.listener = listener;
        }

        @Override
        public final int getItemCount() {
            // The cell count comes from the index array, not from photo_files.
            return fileNames.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder viewHolder = (PhotoViewHolder) holder;

            if (viewHolder != null && viewHolder.thumbnail != null) {

                // Find and display the image.
                String fileNm = fileNames[position];
                // Thumbnails live in the same asset folder that getPhotoPath uses.
                final String assetPath = "Gallery205304/gallery_832545_588515_205304/" + fileNm;

                final ImageLoadTask assetRequest = new ImageLoadTask(viewHolder.thumbnail, assetPath);
                // The path is put on the view's tag before the cache lookup. A non-null drawable
                // is shown at once and the tag cleared; on null the tag keeps the path and the
                // view is left to assetRequest, which was given the same view and path.
                viewHolder.thumbnail.setTag(assetPath);
                BitmapDrawable drawable = imageCache.get(assetPath, assetRequest);

                if (drawable != null) {
                    viewHolder.thumbnail.setImageDrawable(drawable);
                    viewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because RecyclerView attaches item views itself.
            View itemView   = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            PhotoViewHolder viewHolder = new PhotoViewHolder(itemView, itemSize, listener);
            return viewHolder;
        }
    }

    /**
     * Reacts to ACTION_WALLPAPER_CHANGED by reading and clearing the activity's wallpaperPending
     * flag.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Only a change that this screen started shows the toast; changes made elsewhere are
            // ignored because the flag is false then.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
                        .show();
                wallpaperPending = false;
            }
        }
    }
}
