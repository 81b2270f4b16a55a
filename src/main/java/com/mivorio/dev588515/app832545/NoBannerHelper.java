/*
 * A banner helper that never shows anything. Its layout id is 0, it is never enabled, and both
 * showBanner and initBanner return false without touching the activity or views.
 */
package com.mivorio.dev588515.app832545;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class NoBannerHelper extends BannerHelperBase {
	@Override
	protected final int getLayoutId() {
		return 0;
	}

	@Override
	public final boolean showBanner(
			Activity activity,
			ViewGroup parent,
			int groupIndex) {
		return false;
	}

	@Override
	protected final boolean isEnabled() {
		return false;
	}

	@Override
	protected final boolean initBanner(Activity activity, View view) {
		return false;
	}
}
