/*
 * Renders the main screen without a device. It starts MainActivity under Robolectric with native
 * graphics and lays the window's decor view out at a fixed 1080 by 1920 pixels. It then draws the
 * view into a bitmap saved as target/screen.png and walks the view tree, printing the text of each
 * shown TextView.
 */
package com.mivorio.dev588515.app832545;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app in its host, Robolectric, as the launcher does: writes a PNG of the screen to
 * target/screen.png and prints the texts on it. Run: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.setupActivity(MainActivity.class);
        View decor = activity.getWindow().getDecorView();
        // Measure and layout have to run before draw; EXACTLY specs make the decor the same size
        // as the bitmap it is drawn into.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // PNG is lossless, so the quality argument of 100 has no effect; the target directory must
        // already exist or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/screen.png; texts on it:");
        printTexts(decor);
    }

    /**
     * Visits the tree depth first in child order; isShown also hides texts under an invisible
     * ancestor, but that ancestor's children are still visited and each is checked on its own.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
