/*
 * Tests "set as wallpaper" from each gallery's index and viewer screens. With storage permission,
 * the photo must be copied into a Batik Wallpaper folder under the public Pictures directory. The
 * copy is then announced to the media scanner, found in or added to the media store, and handed to
 * an ATTACH_DATA chooser. Without permission the screen requests it, or first shows a rationale
 * dialog. FakeMediaStore, registered under the media store authority before each test, answers the
 * app's media store calls from a static list. The last test makes unresolved intents fail and
 * checks the picker and direct-set paths and the single success toast.
 */
package com.mivorio.dev588515.app832545;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private Application app;
    private File wallpaperDir;

    /** The media store: rows of file paths, whose ids are their places in the list plus one. */
    public static final class FakeMediaStore extends ContentProvider {
        /**
         * Static so that the provider instance Robolectric creates and the test see the same rows;
         * setUp clears it because otherwise rows carry over between tests.
         */
        static final List<String> rows = new ArrayList<String>();

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns._ID});
            // Only args[0] is read and matched as a file path, while the selection text is
            // ignored; an unknown path gives an empty cursor.
            if (rows.contains(args[0])) {
                cursor.addRow(new Object[] {rows.indexOf(args[0]) + 1});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The id returned is the list size after the add, which matches indexOf plus one; if a
            // path is added twice, query reports the first one's id.
            rows.add(values.getAsString(MediaStore.MediaColumns.DATA));
            return ContentUris.withAppendedId(uri, rows.size());
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        FakeMediaStore.rows.clear();
        // Registering under MediaStore.AUTHORITY sends the app's media store calls to
        // FakeMediaStore.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        wallpaperDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Batik Wallpaper");
    }

    /** Starts the screen on photo 1 and chooses "set as wallpaper" there, as a user does. */
    static Activity setAsWallpaper(String screen) throws Exception {
        // A screen name starts with the six-character gallery id, and a _Content suffix marks the
        // viewer; the viewer opens on position 1, and the index long-presses row 1 and picks menu
        // item 0.
        String gallery = screen.substring(0, 6);
        if (screen.endsWith("_Content")) {
            Activity viewer = ViewerScreensTest.startViewer(gallery, 1).get();
            shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
            return viewer;
        }
        Activity index = IndexScreensTest.startIndex(gallery);
        index.onContextItemSelected(TestSupport.longPressMenu(TestSupport.layOut(index).getChildAt(1)).getItem(0));
        return index;
    }

    static List<String> screens() {
        List<String> screens = new ArrayList<String>();
        for (String gallery : TestSupport.GALLERIES) {
            screens.add(gallery);
            screens.add(gallery + "_Content");
        }
        return screens;
    }

    static String asset(String screen) {
        String gallery = screen.substring(0, 6);
        // Position 1 is the second photo, so both screens are expected to copy photo_2.jpg.
        return "Gallery" + gallery + "/gallery_832545_588515_" + gallery + "/photo_2.jpg";
    }

    private void clearWallpaperDir() {
        File[] files = wallpaperDir.listFiles();
        // listFiles returns null while the folder does not exist yet, and the loop then does
        // nothing.
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
    }

    /** The ATTACH_DATA chooser the activity started, for the media store row given. */
    private static void assertAttachChooser(Activity activity, int row) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The data must be the external images URI with the media store row id appended.
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row), attach.getData());
    }

    @Test
    public void withPermissionEachScreenCopiesThePhotoAndOffersTheSetAsChooser() throws Exception {
        shadowOf(app).grantPermissions(WRITE);
        for (String screen : screens()) {
            clearWallpaperDir();
            FakeMediaStore.rows.clear();
            Activity activity = setAsWallpaper(screen);
            File first = new File(wallpaperDir, "wallpaper.jpg");
            assertArrayEquals(SharingTest.asset(asset(screen)), SharingTest.read(new FileInputStream(first)));
            // The latest broadcast must be the media scan, and its data path must be the copied
            // file.
            Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
            assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
            assertEquals(first.getPath(), scan.getData().getPath());
            assertAttachChooser(activity, 1);

            // A second time the copy is wallpaper1.jpg, whose row the media store already has.
            FakeMediaStore.rows.add("other");
            // Rows now hold the first copy's path, then other, then wallpaper1.jpg's path at index
            // 2, that is id 3; a size still of 3 afterwards proves the app found the row rather
            // than inserting one.
            FakeMediaStore.rows.add(new File(wallpaperDir, "wallpaper1.jpg").getAbsolutePath());
            setAsWallpaper(screen);
            assertTrue(new File(wallpaperDir, "wallpaper1.jpg").exists());
            assertEquals(3, FakeMediaStore.rows.size());
            assertAttachChooser(activity, 3);
        }
    }

    @Test
    public void withoutPermissionEachScreenAsksAndActsOnlyOnAGrant() throws Exception {
        shadowOf(app).denyPermissions(WRITE);
        for (String screen : screens()) {
            Activity activity = setAsWallpaper(screen);
            // Robolectric records the permission request as a started ACTION_REQUEST_PERMISSIONS
            // activity, so that start is consumed before the results are checked.
            assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());

            activity.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_DENIED});
            assertNull(shadowOf(activity).getNextStartedActivity());
            activity.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_GRANTED});
            // Rows are not cleared between screens, so the granted copy's row is the newest and
            // its id equals the list size.
            assertAttachChooser(activity, FakeMediaStore.rows.size());
        }
    }

    @Test
    public void withRationaleEachScreenExplainsFirstAndItsPositiveButtonAsks() throws Exception {
        shadowOf(app).denyPermissions(WRITE);
        for (String screen : screens()) {
            String gallery = screen.substring(0, 6);
            Activity activity = screen.endsWith("_Content")
                    ? ViewerScreensTest.startViewer(gallery, 1).get() : IndexScreensTest.startIndex(gallery);
            // With a rationale due, no request may be made yet; only the dialog's positive button,
            // once its posted work runs, requests with code 2.
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
            if (screen.endsWith("_Content")) {
                shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
            } else {
                activity.onContextItemSelected(TestSupport.longPressMenu(TestSupport.layOut(activity).getChildAt(1)).getItem(0));
            }
            assertNull(shadowOf(activity).getLastRequestedPermission());
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(app.getString(R.string.file_save_permission_request), shadowOf(dialog).getMessage().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        }
    }

    @Test
    public void withoutAChooserEachScreenUsesThePickerOrSetsTheWallpaperAndToastsOnce() throws Exception {
        shadowOf(app).grantPermissions(WRITE);
        // checkActivities(true) makes starting an unresolved intent throw, so the app's fallbacks
        // run. While a picker resolves ACTION_SET_WALLPAPER it must be started; once the picker is
        // removed, the bitmap is set directly and nothing is started.
        shadowOf(app).checkActivities(true);
        WallpaperManager manager = WallpaperManager.getInstance(app);
        for (String screen : screens()) {
            Intent picker = new Intent(Intent.ACTION_SET_WALLPAPER);
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = "picker";
            info.activityInfo.name = "Picker";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(picker, info);
            Activity activity = setAsWallpaper(screen);
            assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
            shadowOf(app.getPackageManager()).removeResolveInfosForIntent(picker, "picker");

            ShadowToast.reset();
            activity = setAsWallpaper(screen);
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertNotNull(shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM));
            app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            shadowOf(Looper.getMainLooper()).idle();
            // The toast appears only after WALLPAPER_CHANGED is received; a second broadcast must
            // not show another one, so the count after the reset stays 1.
            assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
            app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, ShadowToast.shownToastCount());
        }
    }
}
