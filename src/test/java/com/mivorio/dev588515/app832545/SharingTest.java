/*
 * Checks that the app's share actions give other apps a content URI for a bundled asset. It also
 * checks that the content provider behind that URI serves the asset's exact bytes, answers name
 * and size queries, and refuses a missing asset. The helpers read a stream or an asset into bytes,
 * pull the ACTION_SEND out of the chooser the activity started last, and check a URI against both
 * its expected string and the bytes it resolves to. The dashboard test covers the app-wide share
 * text and the store rating link rather than a photo.
 */
package com.mivorio.dev588515.app832545;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ContextMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class SharingTest {
    /**
     * Copies the whole stream into memory in 4096-byte chunks until read returns -1, then closes
     * it, so the caller must not reuse the stream; an empty stream gives an empty array.
     */
    static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /**
     * Opens the asset straight from the application's AssetManager, without going through the
     * provider, so its bytes can serve as the expected side of a comparison.
     */
    static byte[] asset(String path) throws Exception {
        return read(RuntimeEnvironment.getApplication().getAssets().open(path));
    }

    /** The stream of the ACTION_SEND inside the chooser that the activity started last. */
    static Uri sharedStream(Activity activity) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so each share must be
        // checked before the next one is triggered or the wrong chooser is read.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    /**
     * The URI must be the provider authority followed by the asset path unchanged, and opening it
     * through the ContentResolver must give exactly the bytes the asset holds.
     */
    static void assertServes(Uri stream, String assetPath) throws Exception {
        assertEquals("content://com.mivorio.dev588515.app832545.provider.FileAssetProvider/" + assetPath,
                stream.toString());
        assertArrayEquals(asset(assetPath),
                read(RuntimeEnvironment.getApplication().getContentResolver().openInputStream(stream)));
    }

    @Test
    public void photo2IsSharedFromEachIndexAndViewerWithItsBytes() throws Exception {
        // The third item, position 2, is expected to serve photo_3.jpg, so positions count from
        // zero while file names count from one.
        for (String gallery : TestSupport.GALLERIES) {
            String path = "Gallery" + gallery + "/gallery_832545_588515_" + gallery + "/photo_3.jpg";

            Activity index = IndexScreensTest.startIndex(gallery);
            // Long-presses the third row and picks menu item 1; the viewer's context menu below
            // confirms by title that item 1 is Share.
            ContextMenu menu = TestSupport.longPressMenu(TestSupport.layOut(index).getChildAt(2));
            assertTrue(index.onContextItemSelected(menu.getItem(1)));
            assertServes(sharedStream(index), path);

            // The same photo is shared three ways, from the index menu, the viewer's options menu
            // and the viewer photo's own context menu, and all three must give the same URI.
            Activity viewer = ViewerScreensTest.startViewer(gallery, 2).get();
            shadowOf(viewer).clickMenuItem(R.id.share);
            assertServes(sharedStream(viewer), path);
            menu = TestSupport.longPressMenu(
                    ViewerScreensTest.page(ViewerScreensTest.pager(viewer), "Blue diamond").findViewById(R.id.photo));
            assertEquals("Share", menu.getItem(1).getTitle().toString());
            assertTrue(viewer.onContextItemSelected(menu.getItem(1)));
            assertServes(sharedStream(viewer), path);
        }
    }

    @Test
    public void theProviderAnswersNameSizeAndTypeAndRefusesAMissingAsset() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        String base = "content://com.mivorio.dev588515.app832545.provider.FileAssetProvider/";
        String path = "Gallery205311/gallery_832545_588515_205311/photo_2.jpg";
        Uri uri = Uri.parse(base + path);

        // A null projection still has to yield a first row whose DISPLAY_NAME is the last path
        // segment and whose SIZE equals the asset's byte count.
        Cursor cursor = resolver.query(uri, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("photo_2.jpg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)));
        assertEquals(asset(path).length, cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)));
        assertEquals("image/jpeg", resolver.getType(uri));

        // For an absent asset the query still returns a cursor but without a SIZE column, so
        // getColumnIndex gives -1, and opening a stream must throw FileNotFoundException naming
        // the URI.
        Uri missing = Uri.parse(base + "Gallery205311/none.jpg");
        assertEquals(-1, resolver.query(missing, null, null, null, null).getColumnIndex(MediaStore.MediaColumns.SIZE));
        try {
            resolver.openInputStream(missing);
            fail();
        } catch (FileNotFoundException e) {
            assertEquals("Unable to open file " + missing, e.getMessage());
        }
    }

    @Test
    public void theDashboardSharesTheAppAndHandlesItsOptions() {
        // The dashboard's share text must contain the package name, and rate must open the market
        // details URI built from that same package name.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(activity).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getPackageName()));

        shadowOf(activity).clickMenuItem(R.id.rate_app);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), rate.getDataString());
    }
}
