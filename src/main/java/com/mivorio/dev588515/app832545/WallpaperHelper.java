package com.mivorio.dev588515.app832545;

import android.app.Activity;
import android.content.Intent;

public final class WallpaperHelper {
	/**
	 * True when an app takes a photo through the ATTACH_DATA ("set as") chooser.
	 */
	public static boolean isChooserSupported() {
		Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
		intent.setType("image/*");
		return isHandled(intent);
	}

	/**
	 * True when the system's wallpaper picker is there.
	 */
	public static boolean hasFallback() {
		return isHandled(new Intent(Intent.ACTION_SET_WALLPAPER));
	}

	public static void showFallback(Activity activity) {
		// Call only when hasFallback() is true; without a picker startActivity throws
		// ActivityNotFoundException.
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}

	private static boolean isHandled(Intent intent) {
		// resolveActivity gives null when no app handles the intent.
		return intent.resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
	}
}
