/*
 * Robolectric tests of the gallery index screens and the thumbnail cache. Each gallery in
 * TestSupport.GALLERIES is started by class name, laid out, and checked for three loaded
 * thumbnails, a tap that opens its _Content viewer at the tapped position, and a two-item
 * long-press menu. Further tests cover a cache hit bound at once, a late load that must leave a
 * recycled view alone, and menu items that carry no position.
 */
package com.mivorio.dev588515.app832545;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class IndexScreensTest {
    @SuppressWarnings("unchecked")
    static Activity startIndex(String gallery) throws Exception {
        // The class is found by name, Gallery plus the id, in the test's own package, so each
        // listed id must match an activity.
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(IndexScreensTest.class.getPackage().getName() + ".Gallery" + gallery);
        return Robolectric.setupActivity(type);
    }

    @Test
    public void eachIndexShowsItsThumbnailsOpensTheViewerAndOffersTheContextMenu() throws Exception {
        for (String gallery : TestSupport.GALLERIES) {
            Activity activity = startIndex(gallery);
            final RecyclerView recycler = TestSupport.layOut(activity);
            assertEquals(3, recycler.getAdapter().getItemCount());
            assertEquals(3, recycler.getChildCount());

            TestSupport.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    for (int i = 0; i < 3; i++) {
                        ImageView thumbnail = (ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail);
                        // A drawable alone is not enough: the tag must also be cleared, which
                        // marks the requested photo as bound to the view.
                        if (thumbnail.getDrawable() == null || thumbnail.getTag() != null) {
                            return false;
                        }
                    }
                    return true;
                }
            });
            ImageView third = (ImageView) recycler.getChildAt(2).findViewById(R.id.thumbnail);
            assertEquals(240, ((BitmapDrawable) third.getDrawable()).getBitmap().getWidth());

            recycler.getChildAt(2).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            // Each index opens a viewer class named after itself with the _Content suffix and
            // passes the tapped position as index_position.
            assertEquals(activity.getClass().getName() + "_Content", started.getComponent().getClassName());
            assertEquals(2, started.getIntExtra("index_position", -1));

            ContextMenu menu = TestSupport.longPressMenu(recycler.getChildAt(2));
            assertEquals(2, menu.size());
            assertEquals("Set as wallpaper", menu.getItem(0).getTitle().toString());
            assertEquals("Share", menu.getItem(1).getTitle().toString());
            assertEquals(2, menu.getItem(1).getItemId());
        }
    }

    @Test
    public void aCacheHitIsShownAtOnceAndClearsTheTag() throws Exception {
        Activity activity = startIndex("161542");
        RecyclerView recycler = TestSupport.layOut(activity);
        String path = "Gallery161542/gallery_832545_588515_161542/photo_1.jpg";
        BitmapDrawable cached = new BitmapDrawable(activity.getResources(),
                android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888));
        // A small bitmap put straight into the shared singleton cache makes position 0 a cache hit
        // on rebinding.
        ImageCache.getInstance(activity).put(path, cached);

        RecyclerView.ViewHolder holder = recycler.getChildViewHolder(recycler.getChildAt(0));
        // Rebinding by hand must set the cached drawable itself and leave no tag, so no load is
        // left pending.
        recycler.getAdapter().onBindViewHolder(holder, 0);
        ImageView thumbnail = (ImageView) holder.itemView.findViewById(R.id.thumbnail);
        assertSame(cached, thumbnail.getDrawable());
        assertNull(thumbnail.getTag());
    }

    @Test
    public void aLateLoadLeavesARecycledViewAlone() throws Exception {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        final String path = "Gallery205304/gallery_832545_588515_205304/photo_3.jpg";
        String otherPath = "Gallery205304/gallery_832545_588515_205304/photo_2.jpg";
        final ImageCache cache = ImageCache.getInstance(view.getContext());
        // Tagged with another path, as a view recycled for a different photo would be.
        view.setTag(otherPath);
        // A miss with a task starts the background decode of photo_3.
        cache.get(path, new ImageLoadTask(view, path));
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Passing a null task reads the cache without starting another load.
                return cache.get(path, null) != null;
            }
        });
        // Running the posted main-thread work lets the task compare tags; the mismatch must leave
        // the view empty and its tag unchanged.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(view.getDrawable());
        assertEquals(otherPath, view.getTag());
    }

    @Test
    public void noPositionGoesToTheSuperclass() throws Exception {
        for (String gallery : TestSupport.GALLERIES) {
            Activity activity = startIndex(gallery);
            ContextMenuBuilder menu = new ContextMenuBuilder(activity);
            for (int group : new int[] {1, 3}) {
                // Items with id -1 in groups 1 and 3 carry no photo position, so each screen must
                // return false, start nothing and request no permission.
                assertFalse(activity.onContextItemSelected(menu.add(group, -1, 0, "x")));
            }
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertNull(shadowOf(activity).getLastRequestedPermission());
        }
    }
}
