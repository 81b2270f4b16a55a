package com.mivorio.dev588515.app832545;

import android.app.Activity;
import android.content.Intent;

public final class ActivityLauncher {
	/**
	 * Starts the activity through the interstitial helper, which runs the start as its pending
	 * action.
	 */
	public static void start(final Activity activity, final Intent intent) {
		// The activity starts only when the helper runs this action; a dropped action opens
		// nothing.
		AdHelper.interstitialHelper.show(new Runnable() {
			@Override
			public void run() {
				activity.startActivity(intent);
			}
		});
	}
}
