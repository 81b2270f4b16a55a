package com.mivorio.dev588515.app832545;

import android.preference.PreferenceManager;

public final class ConsentHelper {
	/**
	 * Asks the activity for consent only when AdHelper reports it is needed, after handing it the
	 * stored eu_country flag.
	 */
	public static void checkConsent(MivorioActivity activity) {
		AdHelper.setEuCountry(PreferenceManager.getDefaultSharedPreferences(activity)
				.getBoolean("eu_country", false));

		if (AdHelper.needsConsent()) {
			activity.requestConsent();
		}
	}
}
