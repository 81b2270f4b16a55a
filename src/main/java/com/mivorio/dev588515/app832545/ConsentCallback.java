/*
 * Turns a looked-up country code into an EU flag. It stores the flag in default shared preferences
 * under eu_country, passes it to MivorioApplication and AdHelper, and then runs
 * ConsentHelper.checkConsent, which reads the stored flag back.
 */
package com.mivorio.dev588515.app832545;

import android.preference.PreferenceManager;

import java.util.Locale;

final class ConsentCallback implements GeoLookup.CountryCallback {
	final MivorioActivity activity;

	ConsentCallback(MivorioActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCountryReceived(String country) {
		boolean euCountry = false;

		// A null code or one that is not two characters long leaves the flag false, but it is
		// still saved and the consent check still runs.
		if (country != null && country.length() == 2) {
			// Locale.US keeps the upper-casing independent of the device locale.
			country = country.toUpperCase(Locale.US);
			// Besides the member-state codes, the list also accepts UK, GB and EU.
			euCountry =
					"BE".equals(country) ||
							"BG".equals(country) ||
							"CZ".equals(country) ||
							"DK".equals(country) ||
							"DE".equals(country) ||
							"EE".equals(country) ||
							"IE".equals(country) ||
							"GR".equals(country) ||
							"ES".equals(country) ||
							"FR".equals(country) ||
							"HR".equals(country) ||
							"IT".equals(country) ||
							"CY".equals(country) ||
							"LV".equals(country) ||
							"LT".equals(country) ||
							"LU".equals(country) ||
							"HU".equals(country) ||
							"MT".equals(country) ||
							"NL".equals(country) ||
							"AT".equals(country) ||
							"PL".equals(country) ||
							"PT".equals(country) ||
							"RO".equals(country) ||
							"SI".equals(country) ||
							"SK".equals(country) ||
							"FI".equals(country) ||
							"SE".equals(country) ||
							"UK".equals(country) ||
							"GB".equals(country) ||
							"EU".equals(country);
		}

		// apply writes to disk asynchronously but updates the in-memory preferences at once, so
		// the read inside checkConsent already sees this value.
		PreferenceManager.getDefaultSharedPreferences(activity)
				.edit()
				.putBoolean("eu_country", euCountry)
				.apply();

		MivorioApplication.setEuCountry(euCountry);
		AdHelper.setEuCountry(euCountry);
		AdHelper.setOutsideEu(!euCountry);

		ConsentHelper.checkConsent(activity);
	}
}
