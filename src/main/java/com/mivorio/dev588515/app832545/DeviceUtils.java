package com.mivorio.dev588515.app832545;

import android.content.Context;
import android.content.res.Configuration;

final class DeviceUtils {
	static boolean isLargeScreen(Context context) {
		int size = context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * The width, in pixels, that the grid's default span count is laid out for.
	 */
	static int getBaseWidth(Context context) {
		return context.getResources().getDimensionPixelSize(R.dimen.base_width);
	}
}
