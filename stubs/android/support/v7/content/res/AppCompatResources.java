package android.support.v7.content.res;

import android.content.Context;
import android.content.res.ColorStateList;

/**
 * Stand-in for appcompat-v7's AppCompatResources: the framework resolves selector files itself.
 */
public final class AppCompatResources {
    private AppCompatResources() {
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        // Needs API 23, unlike appcompat.
        return context.getColorStateList(resId);
    }
}
