package com.mivorio.dev588515.app832545;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.util.concurrent.Callable;

/**
 * What the tests share: laying a screen out, waiting for background work, and a long press's
 * context menu.
 */
final class TestSupport {
    /**
     * Each id names both an index screen and its viewer class Gallery<id>_Content, which
     * startViewer builds by name.
     */
    static final String[] GALLERIES = {"161542", "205304", "205311", "205327"};

    static RecyclerView layOut(android.app.Activity activity) {
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        // Lays the list out at a fixed size so it creates child views; before layout getChildAt
        // has none to return.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        return recycler;
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // 1000 rounds of a 10 ms sleep give the ten seconds. The sleep lets background threads
        // progress, and idle runs what they post to the main thread.
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more after the loop, so a condition met in the last round still passes.
        if (!condition.call()) {
            throw new AssertionError("timed out");
        }
    }

    /** The context menu that a long press on the view builds. */
    static ContextMenu longPressMenu(View view) {
        ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
        // Fills the menu the way a long press does, through the view's own context-menu listener,
        // with no touch event.
        view.createContextMenu(menu);
        return menu;
    }
}
