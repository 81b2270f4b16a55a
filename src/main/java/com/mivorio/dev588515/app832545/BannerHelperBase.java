/*
 * Declares what a banner helper supplies: its layout, whether it is enabled, and how it fills and
 * shows a banner.
 */
package com.mivorio.dev588515.app832545;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public abstract class BannerHelperBase {
	protected abstract int getLayoutId();

	public abstract boolean showBanner(Activity activity, ViewGroup parent, int groupIndex);

	protected abstract boolean isEnabled();

	protected abstract boolean initBanner(Activity activity, View view);
}
