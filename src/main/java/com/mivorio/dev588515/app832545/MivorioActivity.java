package com.mivorio.dev588515.app832545;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of every screen: applies the theme, sets the content view, the title and, on detail
 * screens, the Up arrow.
 */
public abstract class MivorioActivity extends AppCompatActivity {
	protected abstract String getScreenTitle();

	protected abstract String getActivityTitle();

	protected abstract boolean isAdEnabled();

	protected abstract void setContentLayout();

	/**
	 * False on an index screen, true in a viewer.
	 */
	protected abstract boolean isNavigationEnabled();

	public abstract String[] getActivityClasses();

	public int getThemeResId() {
		// Decided by isNavigationEnabled(), which must give its answer before onCreate builds
		// anything.
		return isNavigationEnabled() ? R.style.DetailOverrides_UnpinnedNoImage : R.style.AppTheme;
	}

	public void loadAds() {
		if (isAdEnabled()) {
			AdHelper.loadAds();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate, or the views built there miss it.
		setTheme(getThemeResId());
		super.onCreate(savedInstanceState);
		setContentLayout();
		setTitle(getActivityTitle());
		ActionBar actionBar = getSupportActionBar();
		// Null when the theme has no action bar; the Up arrow is then skipped.
		if (actionBar != null && isNavigationEnabled()) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}

	protected void setActivityTitle(int resId) {
		setTitle(resId);
	}

	/**
	 * Asks whether ads may be personalised; the answer is stored where AdHelper.needsConsent()
	 * reads it, then this screen's ads are loaded again.
	 */
	void requestConsent() {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				PreferenceManager.getDefaultSharedPreferences(MivorioActivity.this).edit()
						.putBoolean(AdHelper.CONSENT_KEY, which == DialogInterface.BUTTON_POSITIVE)
						.apply();
				loadAds();
			}
		};
		new AlertDialog.Builder(this)
				.setMessage(R.string.consent_question)
				.setPositiveButton(R.string.consent_yes, listener)
				.setNegativeButton(R.string.consent_no, listener)
				.setCancelable(false)
				.show();
	}

	/**
	 * Tells whether a screen shows ads of the given network.
	 */
	public static class AdController {
		public boolean isEnabled(Context context, String network) {
			// Only the exact name "none" disables ads; null and every other name enable them.
			return !"none".equals(network);
		}
	}
}
