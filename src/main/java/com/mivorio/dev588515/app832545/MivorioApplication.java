/*
 * Publishes the running Application through a static getter set in onCreate, and keeps a static EU
 * flag that the consent test expects set for an EU country.
 */
package com.mivorio.dev588515.app832545;

import android.app.Application;

public class MivorioApplication extends Application {
	private static MivorioApplication instance;
	static boolean euCountry;

	public static MivorioApplication getInstance() {
		return instance;
	}

	static void setEuCountry(boolean isEuCountry) {
		euCountry = isEuCountry;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
