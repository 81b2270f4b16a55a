package android.support.v4.content;

import android.content.Context;

/**
 * Stand-in for the support library's ContextCompat, which support-v4 r7 lacks: hands on to the
 * framework's permission check.
 */
public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        // Needs API 23, unlike the library.
        return context.checkSelfPermission(permission);
    }
}
