/*
 * An interstitial helper with nothing behind it. It is never enabled, available, ready or
 * showable, it always reports InterstitialState.NONE, and load does nothing.
 */
package com.mivorio.dev588515.app832545;

import android.app.Activity;

public final class NoInterstitialHelper extends InterstitialHelperBase {
	@Override
	protected final boolean isEnabled() {
		return false;
	}

	@Override
	protected final boolean canShow(Activity activity) {
		return false;
	}

	@Override
	protected final int getState() {
		return InterstitialState.NONE;
	}

	@Override
	protected final boolean isReady() {
		return false;
	}

	@Override
	protected final boolean isAvailable() {
		return false;
	}

	@Override
	protected final void load() {
	}
}
