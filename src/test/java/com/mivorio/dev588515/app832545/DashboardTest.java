/*
 * Robolectric tests of the launcher grid: it lists four gallery entries by their manifest labels,
 * a tap starts the matching gallery activity, and on an xlarge landscape screen the grid keeps
 * three columns, also after being detached and reattached.
 */
package com.mivorio.dev588515.app832545;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    @Test
    public void launcherListsTheGalleriesAndATapOpensOne() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        // An explicit measure and layout makes the RecyclerView create its children so they can be
        // read and clicked.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1080, 1920);

        assertEquals(4, recycler.getAdapter().getItemCount());
        String[] titles = {"Batik Gallery 1", "Batik Gallery 2", "Batik Gallery 3", "Batik Gallery 4"};
        for (int i = 0; i < 4; i++) {
            TextView label = (TextView) recycler.getChildAt(i).findViewById(R.id.label);
            assertEquals(titles[i], label.getText().toString());
        }

        // The start goes through ActivityLauncher, and the assertion needs it recorded right after
        // the click.
        recycler.getChildAt(2).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery205311.class.getName(), started.getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "xlarge-land-mdpi")
    public void aLargeScreenWidensTheGridOnceAndKeepsItWhenReattached() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        GridLayoutManager manager = (GridLayoutManager) recycler.getLayoutManager();
        // The xlarge qualifier widens the two-column start to three once the main looper has run.
        assertEquals(3, manager.getSpanCount());
        ViewGroup parent = (ViewGroup) recycler.getParent();
        // Removing and re-adding the view runs its detach and attach path, which must not widen
        // the grid a second time.
        parent.removeView(recycler);
        parent.addView(recycler);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, manager.getSpanCount());
    }
}
