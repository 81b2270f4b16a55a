package com.mivorio.dev588515.app832545;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Ads of the configured network, "none": banners go through NoBannerHelper and pending actions
 * through NoInterstitialHelper.
 */
public final class AdHelper {
	static final String CONSENT_KEY = "ad_consent";

	/**
	 * Both helpers are final and set at class load, so the network cannot change while the app
	 * runs.
	 */
	static final BannerHelperBase bannerHelper = new NoBannerHelper();
	static final InterstitialHelperBase interstitialHelper = new NoInterstitialHelper();

	/**
	 * Consent is needed only while euCountry is true and outsideEu is false.
	 */
	static boolean euCountry;
	static boolean outsideEu;

	/**
	 * Puts the banner into the container, which is hidden when no banner shows.
	 */
	public static void showAd(Activity activity, LinearLayout container) {
		if (container != null) {
			boolean shown = bannerHelper.showBanner(activity, container, 0);
			// GONE rather than INVISIBLE, so an empty container takes no space.
			container.setVisibility(shown ? View.VISIBLE : View.GONE);
		}
	}

	public static void loadAd(Activity activity, LinearLayout container, AdConfig.AdPlacement placement) {
		showAd(activity, container);
	}

	public static void loadAds() {
		// While an ad is ready, repeated calls start no new load.
		if (interstitialHelper.isEnabled() && !interstitialHelper.isReady()) {
			interstitialHelper.load();
		}
	}

	/**
	 * Once an interstitial closes, the next one is requested at once.
	 */
	public static void onInterstitialFinished() {
		loadAds();
	}

	static void setEuCountry(boolean isEuCountry) {
		euCountry = isEuCountry;
	}

	static void setOutsideEu(boolean isOutsideEu) {
		outsideEu = isOutsideEu;
	}

	/**
	 * True in the EU until the consent question has been answered.
	 */
	static boolean needsConsent() {
		// Either answer counts: contains() checks that the key exists, not its boolean value.
		return euCountry && !outsideEu && !PreferenceManager
				.getDefaultSharedPreferences(MivorioApplication.getInstance()).contains(CONSENT_KEY);
	}
}
