package android.support.v4.app;

import android.app.Activity;

/**
 * Stand-in for the support library's ActivityCompat, in place of support-v4 r7's class of that
 * name, which lacks the runtime permission calls: hands on to the framework's activity.
 */
public class ActivityCompat {
    public static boolean shouldShowRequestPermissionRationale(Activity activity,
            String permission) {
        // No API-level fallback, unlike the library.
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions,
            int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
