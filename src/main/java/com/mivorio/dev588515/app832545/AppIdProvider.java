/*
 * Reads the app's numeric id from resources and handles the dashboard options menu, where only the
 * rate item acts.
 */
package com.mivorio.dev588515.app832545;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;

public final class AppIdProvider {
	public static int getId(Context context) {
		return context.getResources().getInteger(R.integer.app_id);
	}

	/**
	 * Handles the items of R.menu.dashboard_options_menu; any other item gives false.
	 */
	public static boolean handleMenuItem(Activity activity, MenuItem item) {
		if (item.getItemId() == R.id.rate_app) {
			// The store link is built from the running package name, so it follows the build's
			// application id.
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + activity.getPackageName())));
			return true;
		}
		return false;
	}
}
