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
 * Photo index activity
 */
public class Gallery161542 extends MivorioActivity implements ItemClickListener {

    /**
     * Request code for requesting permission to write to external storage
     */
    int permissionRequestCode;
    private static AdController adController = new AdController();
    /**
     * Controls visibility of share menu
     */
    private static boolean shareEnabled = true;
    /**
     * Controls visibility of wallpaper menu
     */
    private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperRestricted();
    /**
     * Holds the photo index across the asynchronous permission request.
     */
    private int pendingItemPosition;
    int appId = -1;
    private int selectedIndex = -1;
    /**
     * Set to true if the user tried to set the wallpaper and we are waiting for confirmation
     * that it was actually set
     */
    private boolean wallpaperSetPending = false;
    /**
     * Receiver for wallpaper change notifications
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects the grid layout in onCreate. Any other value gives a linear list.
     */
    private int layoutType = 1;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoGridAdapter adapter;


    /**
     * Copy the given photo from the assets directory to the wallpaper directory
     *
     * @param photoId      index of the photo chosen by the user, used to look up the
     *                     asset file name
     * @param forWallpaper if true, use "wallpaper" as the file name;
     *                     if false keep the asset's file name, or "image" if it has none
     * @return URI of the copied file, or null if there is no asset
     */
    private Uri copyPhotoToPictures(int photoId, boolean forWallpaper) {

        // Stays null when the asset path is empty, so callers must be prepared for a null result.
        Uri resultUri = null;

        File wallpaperFile = null;

        String assetPath = getPhotoAssetPath(photoId);

        if (!"".equals(assetPath)) {
            Uri imageUri = Uri.parse(assetPath);
            if (imageUri != null) {
                String fileName = imageUri.getLastPathSegment();

                String prefix = fileName;
                String suffix = fileName.substring(fileName.lastIndexOf("."));
                if (forWallpaper) {
                    // Wallpaper, use "wallpaper.ext"
                    if ((fileName != null) && (!"".equals(fileName))) {
                        prefix = "wallpaper";
                        suffix = fileName.substring(fileName.lastIndexOf("."));
                    } else {
                        prefix = "wallpaper";
                        suffix = ".jpg";
                    }
                } else if ((fileName == null) || ("".equals(fileName))) {
                    // No file name, use "image.jpg"
                    prefix = "image";
                    suffix = ".jpg";
                }

                File wallDir;
                // From API 8 on, the public Pictures directory comes from the platform. Older
                // releases build the same location by hand under external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    // Android 2.2 or higher
                    wallDir = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Batik Wallpaper");
                } else {
                    // Older than Android 2.2
                    wallDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Batik Wallpaper");
                }
                if (!wallDir.exists()) {
                    wallDir.mkdirs();
                }

                String filePath = null;
                // The folder path and the unique name are combined into a URI string and then
                // turned back into a File below.
                String wallpaperPath = wallDir.getAbsolutePath();
                if (wallpaperPath != null) {
                    String wallFile = buildUniqueFileUri(wallpaperPath, prefix, suffix);
                    if (wallFile != null) {
                        filePath = wallFile;
                    }
                }

                if (filePath != null) {
                    resultUri = Uri.parse(filePath);

                    if (resultUri != null) {
                        wallpaperFile = new File(resultUri.getPath());
                    }
                }

                if (wallpaperFile != null) {

                    try {
                        AssetManager am = getResources().getAssets();
                        AssetFileDescriptor fd = am.openFd(assetPath);
                        copyAssetToFile(fd, wallpaperFile);
                        // Tell the gallery app about the new file
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, resultUri));
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                        // A partial file is not offered; the caller finds no file and stops.
                        wallpaperFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        return resultUri;
    }

    /**
     * Build a URI for a new file in the given folder that does not exist yet.
     * <p>
     * Append a number to the file name and try again if the file exists
     *
     * @param folderPath Full path of the destination folder
     * @param prefix     File name prefix
     * @param suffix     File name suffix, must start with "."
     * @return          URI for the new file
     */
    private static String buildUniqueFileUri(String folderPath, String prefix, String suffix) {
        String testName;

        int fileNumber = 0;

        String wallUri = null;

        testName = prefix + suffix;

        File file = new File(folderPath, testName);

        // This probes wallpaper.jpg, then wallpaper1.jpg, wallpaper2.jpg and so on, so an earlier
        // copy is never overwritten. The check and the later write are separate steps.
        while (file.exists()) {
            ++fileNumber;
            testName = prefix + fileNumber + suffix;
            file = new File(folderPath, testName);
        }

        wallUri = "file://" + folderPath + File.separator + testName;

        return wallUri;
    }

    /**
     * Copy the asset described by {@code fd} to {@code file}.
     *
     * @param fd   File descriptor for the source asset
     * @param file Destination file
     * @throws IOException should anything go wrong
     */
    private static void copyAssetToFile(AssetFileDescriptor fd, File file) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            // An 8 KB buffer. Only the count returned by each read is written, so a short final
            // read does not copy stale bytes.
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(fd.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, count);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            // The exception is rethrown after logging, so the caller skips the media scanner
            // broadcast when the copy fails.
            throw ioe;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
                throw ioe;
            }
        }
    }

    /**
     * Return the file path of the asset URI for {@code fileId}
     *
     * @param fileId Photo file index
     * @return the file path of the asset URI for {@code fileId}, or empty string is not available
     */
    private String getPhotoAssetPath(int fileId) {
        String assetPath = "";

        String[] photoFiles = getResources().getStringArray(R.array.Gallery161542_photo_files);
        if (!photoFiles[fileId].isEmpty()) {
            // This prefix must match the one the grid adapter uses, so that an index refers to the
            // same asset folder in both places.
            assetPath = "Gallery161542/gallery_832545_588515_161542/" + photoFiles[fileId];
        }

        return assetPath;
    }

    /**
     * Set the given photo as wallpaper for the device, either through a "set as" chooser
     * or directly from the assets folder.
     *
     * @param fileId index of the photo file chosen by the user, used to look up the
     *               asset file name
     */
    private void setAsWallpaper(final int fileId) {

        if (wallpaperEnabled) {

            // Old devices without chooser support
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserSupported()) {
                // Set the wallpaper directly from asset
                String assetPath = getPhotoAssetPath(fileId);
                if (assetPath != "") {
                    try {
                        // The flag is set before setStream, so the ACTION_WALLPAPER_CHANGED
                        // broadcast triggered by the write finds it set and shows the success
                        // toast. It is cleared again if opening or writing fails.
                        wallpaperSetPending = true;
                        final InputStream is = getResources().getAssets().open(assetPath);
                        WallpaperManager wpm = WallpaperManager.getInstance(this);
                        try {
                            wpm.setStream(is);
                        } finally {
                            is.close();
                        }
                        // Toast on success comes from broadcast receiver
                    } catch (final IOException ioe) {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                .show();
                    }
                }
                // The direct path is complete here, whether it succeeded or not.
                return;
            }

            // Check wallpaper feature once more - who knows!
            if (wallpaperEnabled) {
                // Copy image file to destination for setting as wallpaper
                boolean forWallpaper = (wallpaperEnabled);
                String assetPath = getPhotoAssetPath(fileId);

                // Give up if we don't have the asset
                if (assetPath == "") {
                    return;
                }
                // Copy the photo into the pictures folder
                Uri resultUri = copyPhotoToPictures(fileId, forWallpaper);

                File wallpaperFile = new File(resultUri.getPath());
                Uri imageUri = null;
                String imagePath = wallpaperFile.getAbsolutePath();

                // Get a URI to the image
                ContentResolver cr = getContentResolver();
                String[] imgCols = new String[]{MediaStore.Images.ImageColumns._ID,};
                String whereClause = MediaStore.Images.ImageColumns.DATA + "=? ";
                String[] whereVals = new String[]{imagePath};
                // This looks up an existing MediaStore row by file path, so the chooser gets a
                // content URI rather than a file path. If no row exists but the file does, a row
                // is inserted below.
                Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imgCols, whereClause, whereVals, null);
                if (cur != null && cur.moveToFirst()) {
                    int id = cur.getInt(cur
                            .getColumnIndex(MediaStore.Images.ImageColumns._ID));
                    imageUri = Uri.withAppendedPath(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            String.valueOf(id));
                } else if (wallpaperFile.exists()) {
                    // Didn't find it in the cursor. Try adding it myself.
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, imagePath);
                    imageUri = cr.insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                if (cur != null) {
                    cur.close();
                }
                // Without a content URI there is nothing to offer the chooser, so the method stops
                // silently.
                if (imageUri == null) {
                    return;
                }

                // ACTION_ATTACH_DATA with an image type is what lists "set as" targets such as
                // wallpaper pickers.
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(imageUri, "image/*");
                intent.putExtra("mimeType", "image/*");
                // These flags let the chosen app open the MediaStore URI without holding storage
                // permission itself.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                // NEW_TASK lets the chooser start as its own task.
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(chooser);
                } catch (ActivityNotFoundException e) {
                    // When no app handles the chooser, the helper's fallback is used if there is
                    // one. Otherwise the asset is written directly, with the same pending flag
                    // handling as the old-device path.
                    if (WallpaperHelper.hasFallback()) {
                        WallpaperHelper.showFallback(this);
                    } else {
                        try {
                            // Set the wallpaper directly from asset
                            if (assetPath != "") {
                                try {
                                    wallpaperSetPending = true;
                                    final InputStream is = getResources().getAssets().open(assetPath);
                                    WallpaperManager wpm = WallpaperManager.getInstance(this);
                                    try {
                                        wpm.setStream(is);
                                    } finally {
                                        is.close();
                                    }
                                    // Toast on success comes from broadcast receiver
                                } catch (final IOException ioe) {
                                    wallpaperSetPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                            .show();
                                }
                            }
                        } catch (final NullPointerException npe) {
                            // Ignore; we just have no wallpaper action
                        }
                    }
                }

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Request code 2 is the one sent from the wallpaper branch of onContextItemSelected.
            // The photo index travels through pendingItemPosition, because the permission result
            // does not carry it.
            case 2: {
                // Check whether permission was granted
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingItemPosition);
                } // else permission denied, nothing to do
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Open 1-up view to show photo at position {@code photoIndex}
     *
     * @param photoIndex Index of the tapped photo
     */
    @Override
    public final void openPhoto(int photoIndex) {
        try {
            String activityName = "com.mivorio.dev588515.app832545.Gallery161542_Content";

            // The content activity is looked up by name at run time. If the class is absent, the
            // tap does nothing.
            Class<?> activityClass = Class.forName(activityName);
            Intent intent = new Intent(this, activityClass);
            // CLEAR_TOP reuses an existing content activity in the stack instead of stacking
            // another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The content activity reads the tapped position under the key "index_position".
            intent.putExtra("index_position", photoIndex);

            // Call ActivityLauncher to start the activity
            ActivityLauncher.start(this, intent);

        } catch (final ClassNotFoundException cnfe) {
            // Nothing we can do
        }
    }


    @Override
    protected final boolean isNavigationEnabled() {
        return false;
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }


    @Override
    protected final String getScreenTitle() {
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery161542_activity_title);
    }

    @Override
    protected final boolean isAdEnabled() {
        return adController.isEnabled(this, "none");
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public final void loadAds() {
        super.loadAds();
        LinearLayout layout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdHelper.showAd(this, layout);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Get the Item # from the context item
        int itemId = item.getItemId();

        // The item id is the adapter position stored by onCreateContextMenu. A value of -1 (no
        // position) is passed to the base class instead of being used as a photo index.
        if (itemId != -1) {

            // Get the group ID from the context item
            switch (item.getGroupId()) {
                // Group 3 is the "Share" entry added in onCreateContextMenu. These group numbers
                // must stay in step with the menu.add calls there.
                case 3: {
                    if (shareEnabled) {
                        Intent shareItem = null;
                        if (shareEnabled) {
                            // Get the photo to share from the index
                            shareItem = new Intent(Intent.ACTION_SEND);

                            // Set the MIME type
                            shareItem.setType("image/jpeg");

                            String assetPath = getPhotoAssetPath(itemId);

                            if (!assetPath.isEmpty()) {
                                // Create the URI from the media
                                Uri uri = Uri.parse("content://com.mivorio.dev588515.app832545.provider.FileAssetProvider/" + assetPath);

                                shareItem.putExtra(Intent.EXTRA_STREAM, uri);
                                // Broadcast the Intent
                                shareItem = Intent.createChooser(shareItem, getString(R.string.share_using));
                            } else {
                                shareItem = null;
                            }
                        }

                        if (shareItem != null) {
                            startActivity(shareItem);
                            return true;
                        }
                    }
                    break;
                }
                // Group 1 is the "Set as Wallpaper" entry. The item is remembered before asking
                // for permission, so either the immediate path or the permission callback can act
                // on it.
                case 1: {
                    if (wallpaperEnabled) {
                        // The rationale dialog's positive button reads this field, so it must be
                        // set before the dialog is shown. It must also equal the case label
                        // checked in onRequestPermissionsResult.
                        permissionRequestCode = 2;
                        pendingItemPosition = itemId;
                        // Check for (and request, if necessary) permission to write to external storage
                        if (android.support.v4.content.ContextCompat
                                .checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // If rationale should be given, display it
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery161542.this, new String[]{
                                                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                // User cancelled the dialog
                                                break;
                                        }
                                    }
                                };
                                new android.support.v7.app.AlertDialog.Builder(this)
                                        .setMessage(message).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).create().show();
                            } else {
                                // No rationale needed; ask for permission
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }
                        } else {
                            // The user has already granted permission; set wallpaper and we are done
                            setAsWallpaper(pendingItemPosition);
                        }

                        // The event is reported as handled even while the permission request is
                        // still pending. The wallpaper is then set later, from the callback.
                        return true;
                    }
                    break;
                }
                case 2: {
                    // Currently, there is no Case 2 for this activity
                    break;
                }
                default:
                    return super.onContextItemSelected(item);
            }
        } else {
            return super.onContextItemSelected(item);
        }

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register for wallpaper changes so that we can display a toast on success
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // The receiver is registered in onCreate and unregistered in onDestroy, so it lives
        // exactly as long as the activity.
        registerReceiver(wallpaperReceiver, filter);

        // Get the app ID
        if (appId == -1) {
            appId = AppIdProvider.getId(this);
        }

        setActivityTitle(R.string.Gallery161542_activity_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // minimum 3 columns
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // Integer division truncates, so 1000 / 333 = 3. The next check then sees that 1000 /
            // 333.0 = 3.003 is larger and rounds the column count up to 4.
            columnCount = display.getWidth() / thumbnailSize;

            if (columnCount < display.getWidth() / (double) thumbnailSize) {
                columnCount++;
            }

            // The size is recomputed so the columns fill the width exactly: 1000 / 4 = 250. On a
            // 1080-wide display, 1080 / 360 = 3 already fits exactly, so the size stays at 360.
            thumbnailSize = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);

            // Only layoutType 1 builds a grid that uses columnCount. Every other value falls back
            // to a single vertical list.
            switch (layoutType) {
                case 0:
                    // Vertical list
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    // Grid
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            // specify adapter
            adapter = new PhotoGridAdapter(
                    this,
                    thumbnailSize,
                    this);

            // Spacing is added only for the grid layout, matching the layout manager chosen above.
            if (layoutType == 1) {
                // Add spacing between grid items
                SpaceItemDecoration decoration = new SpaceItemDecoration(this, 4.0F);
                recyclerView.addItemDecoration(decoration);
            }
            recyclerView.setAdapter(adapter);
        }

        LinearLayout layout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdHelper.showAd(this, layout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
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
     * Broadcast receiver for wallpaper change notification.
     * <p>
     * Provides a toast on success
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(final Context context, final Intent intent) {
            // A toast appears only when this activity started the change. Wallpaper changes made
            // elsewhere are ignored.
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // The flag is cleared after one toast, so a later unrelated change shows nothing.
                wallpaperSetPending = false;
            }
        }
    }

    /**
     * Populate the photo index grid
     */
    public static final class PhotoGridAdapter extends RecyclerView.Adapter {


        Resources resources;
        int photoIndexArrayId = R.array.Gallery161542_photo_index_files;
        private final LayoutInflater inflater;
        private int thumbnailSize;
        private ItemClickListener clickListener;
        private ImageCache imageCache = null;
        String[] photoFileNames;

        /**
         * Populate the photo index grid
         *
         * @param context   Application context
         * @param size      Thumbnail size
         * @param clickListener Click listener
         */
        public PhotoGridAdapter(final Context context, final int size, ItemClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            // Get the resources used for obtaining the image file names
            resources = context.getResources();

            // The item count equals the length of this array, so a position is always a valid
            // index into it.
            photoFileNames = resources.getStringArray(photoIndexArrayId);

            thumbnailSize = size;

            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFileNames.length;
        }


        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final PhotoViewHolder photoHolder = (PhotoViewHolder) holder;

            // Binding is skipped when the holder or its thumbnail view is missing, leaving the
            // item blank instead of failing.
            if (photoHolder == null) {
                return;
            }

            ImageView thumbnail = photoHolder.thumbnail;
            if (thumbnail == null) {
                return;
            }

            String assetPath = "Gallery161542/gallery_832545_588515_161542/" + photoFileNames[position];
            ImageLoadTask task = new ImageLoadTask(thumbnail, assetPath);
            // The tag records which asset this recycled view is currently bound to. It is cleared
            // below when the cache supplied the drawable at once.
            thumbnail.setTag(assetPath);
            BitmapDrawable drawable = imageCache.get(assetPath, task);
            if (drawable != null) {
                // cache hit
                thumbnail.setImageDrawable(drawable);
                thumbnail.setTag(null);
            }
        }


        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, thumbnailSize, this.clickListener);
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener, View.OnClickListener {
            ImageView thumbnail = null;
            private ItemClickListener listener;

            public PhotoViewHolder(View itemView, int thumbSize, ItemClickListener clickListener) {
                super(itemView);

                listener = clickListener;

                itemView.setOnClickListener(this);

                // A context menu listener is attached only when at least one menu action can be
                // shown.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                // Size the thumbnail
                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Each thumbnail is sized to the square computed in onCreate, so the grid
                    // columns fill the screen width.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(
                            thumbSize, thumbSize));
                }
            }

            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    // This can be -1 if the item is no longer in the adapter, and it is passed
                    // through to openPhoto unchanged.
                    int position = getAdapterPosition();
                    listener.openPhoto(position);
                }
            }

            @Override
            public final void onCreateContextMenu(final ContextMenu menu, final View view, final ContextMenu.ContextMenuInfo info) {

                // The item id is the adapter position
                int adapterPosition = getAdapterPosition();

                // Set the context menu header
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                // Add the "Set as Wallpaper" action
                if (wallpaperEnabled) {
                    // The adapter position is used as the menu item id, and onContextItemSelected
                    // reads it back as the photo index. Group 1 means wallpaper and group 3 means
                    // share.
                    menu.add(1, adapterPosition, 0, R.string.photo_context_menu_wallpaper);
                }
                // Add the "Share" action
                if (shareEnabled) {
                    menu.add(3, adapterPosition, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
