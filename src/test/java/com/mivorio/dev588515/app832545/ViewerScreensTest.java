/*
 * Tests the photo viewer screens and two pieces they use. For each gallery, a viewer activity
 * found by class name is started on a chosen page. The tests check its pager, page titles,
 * captions toggle, state kept across recreation, theme, and how it handles a direct scroll
 * callback. Two more tests drive AspectRatioImageView and ColorMatrixTarget directly with
 * drawables built here. The static helpers startViewer, pager and page are also used by the
 * sharing and wallpaper tests.
 */
package com.mivorio.dev588515.app832545;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.ShapeDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ViewerScreensTest {
    @SuppressWarnings("unchecked")
    static ActivityController<? extends Activity> startViewer(String gallery, int position) throws Exception {
        // Looks up Gallery plus the id plus _Content in this package by reflection, so each listed
        // gallery needs such an activity or Class.forName throws.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(
                ViewerScreensTest.class.getPackage().getName() + ".Gallery" + gallery + "_Content");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("index_position", position);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        // Idling the main looper lets work posted during setup run before the caller inspects the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static ViewPager pager(Activity activity) {
        return (ViewPager) activity.findViewById(R.id.pager);
    }

    /** The page view showing the given title, or null when no live page does. */
    static View page(ViewPager pager, String title) {
        // Only pages the pager currently holds as children are searched, so a page far from the
        // current one can come back null; contentEquals compares a styled CharSequence by its
        // characters.
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView titleView = (TextView) pager.getChildAt(i).findViewById(R.id.title);
            if (titleView != null && title.contentEquals(titleView.getText())) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    static void assertCaptionsShown(ViewPager pager, boolean shown) {
        // Advances a second of looper time so delayed visibility changes have run, then requires
        // more than one live page so neighbours are checked as well as the current page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(pager.getChildCount() > 1);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View panel = pager.getChildAt(i).findViewById(R.id.caption_panel);
            assertEquals(shown ? View.VISIBLE : View.GONE, panel.getVisibility());
        }
    }

    @Test
    public void eachViewerShowsTheTappedPhotoPagesAndTogglesTheCaptions() throws Exception {
        for (String gallery : TestSupport.GALLERIES) {
            ActivityController<? extends Activity> controller = startViewer(gallery, 2);
            Activity activity = controller.get();
            final ViewPager pager = pager(activity);
            // Position 2 is the third photo, titled Blue diamond, whose caption says photo 3.
            assertEquals(2, pager.getCurrentItem());
            View page = page(pager, "Blue diamond");
            assertNotNull(page);
            assertEquals("Placeholder photo 3 of gallery " + gallery,
                    ((TextView) page.findViewById(R.id.caption)).getText().toString());
            final ImageView photo = (ImageView) page.findViewById(R.id.photo);
            // The image loads in the background, so the test polls until the ImageView holds a
            // GlideDrawable.
            TestSupport.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return photo.getDrawable() instanceof GlideDrawable;
                }
            });

            // Passing false turns off smooth scrolling, so the change applies after a single idle.
            pager.setCurrentItem(1, false);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, pager.getCurrentItem());
            assertNotNull(page(pager, "Green square"));

            // Captions start shown and each menu click toggles them; the third click leaves them
            // hidden, so the recreated screen must show that both the page and the hidden state
            // were kept.
            assertCaptionsShown(pager, true);
            shadowOf(activity).clickMenuItem(R.id.captions);
            assertCaptionsShown(pager, false);
            shadowOf(activity).clickMenuItem(R.id.captions);
            assertCaptionsShown(pager, true);
            shadowOf(activity).clickMenuItem(R.id.captions);

            controller.recreate();
            shadowOf(Looper.getMainLooper()).idle();
            ViewPager recreated = pager(controller.get());
            assertEquals(1, recreated.getCurrentItem());
            assertCaptionsShown(recreated, false);
        }
    }

    @Test
    public void viewersUseThePinnedStyleAndIgnoreAPositionPastTheLastPage() throws Exception {
        for (String gallery : TestSupport.GALLERIES) {
            // The cast requires each viewer to be a MivorioActivity, and the theme must be the
            // pinned detail style.
            MivorioActivity activity = (MivorioActivity) startViewer(gallery, 2).get();
            assertEquals(R.style.DetailOverrides_PinnedNoImage, activity.getThemeResId());
            ((ViewPager.OnPageChangeListener) activity).onPageScrolled(2, 0f, 0);
            assertEquals(2, pager(activity).getCurrentItem());
        }
    }

    @Test
    public void aPhotoIsCappedByItsNamedAncestorAndMeasuresWithoutOne() {
        Activity activity = Robolectric.setupActivity(MainActivity.class);
        // With a 100 by 50 drawable, widthRatio 0.5 and a 400-wide ancestor with id page, the
        // width is capped at 0.5 * 400 = 200 and the 2:1 aspect gives a height of 100.
        AspectRatioImageView photo = new AspectRatioImageView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.adjust, "width|height").addAttribute(R.attr.parentId, "@id/page")
                .addAttribute(R.attr.widthRatio, "0.5").build());
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setIntrinsicWidth(100);
        drawable.setIntrinsicHeight(50);
        photo.setImageDrawable(drawable);
        FrameLayout page = new FrameLayout(activity);
        page.setId(R.id.page);
        page.addView(photo);
        activity.setContentView(page, new ViewGroup.LayoutParams(400, 300));
        int spec = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST);

        photo.measure(spec, spec);
        assertEquals(200, photo.getMeasuredWidth());
        assertEquals(100, photo.getMeasuredHeight());

        // With the id cleared no ancestor matches, so no cap applies and the width takes all 400
        // that AT_MOST allows.
        page.setId(View.NO_ID);
        photo.measure(spec, spec);
        assertEquals(400, photo.getMeasuredWidth());
    }

    @Test
    public void colorMatrixTargetFiltersAReadyDrawableAndStartsAndStopsIt() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // An identity ColorMatrix is enough, because only the presence of a filter is checked, not
        // its effect.
        ColorMatrixTarget target = new ColorMatrixTarget(view, new ColorMatrix());
        FakeGlideDrawable drawable = new FakeGlideDrawable();

        // A ready resource must be set on the view, filtered and started; onStop and onStart must
        // then stop and restart it.
        target.onResourceReady(drawable, null);
        assertSame(drawable, view.getDrawable());
        assertNotNull(drawable.filter);
        assertTrue(drawable.running);
        target.onStop();
        assertTrue(!drawable.running);
        target.onStart();
        assertTrue(drawable.running);
    }

    /**
     * Records the colour filter and running flag so the target's calls can be checked; the other
     * overrides do nothing.
     */
    static final class FakeGlideDrawable extends GlideDrawable {
        ColorFilter filter;
        boolean running;

        @Override public boolean isAnimated() { return false; }
        @Override public void setLoopCount(int loopCount) { }
        @Override public void start() { running = true; }
        @Override public void stop() { running = false; }
        @Override public boolean isRunning() { return running; }
        @Override public void draw(Canvas canvas) { }
        @Override public void setAlpha(int alpha) { }
        @Override public void setColorFilter(ColorFilter colorFilter) { filter = colorFilter; }
        @Override public int getOpacity() { return PixelFormat.OPAQUE; }
    }
}
