package com.mivorio.dev588515.app832545;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;

public final class DeviceCapabilities {
	/**
	 * True where WallpaperManager says this app may not set a wallpaper.
	 */
	public static boolean isWallpaperRestricted() {
		WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getInstance());
		// Failing either check counts as restricted.
		return !manager.isWallpaperSupported() || !manager.isSetWallpaperAllowed();
	}

	/**
	 * A chooser of apps to share a link to this app with.
	 */
	public static Intent createShareIntent(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
		// The share text is formatted with the package name as its argument.
		intent.putExtra(Intent.EXTRA_TEXT,
				activity.getString(R.string.share_app_text, activity.getPackageName()));
		return Intent.createChooser(intent, activity.getString(R.string.share_using));
	}
}
