package com.mivorio.dev588515.app832545;

/**
 * The launcher: the dashboard with its action bar and content ad.
 */
public class MainActivity extends DashboardActivity {
	@Override
	protected boolean shouldHideActionBar() {
		// Returning false keeps the action bar shown on the launcher.
		return false;
	}

	@Override
	protected boolean hasContentAd() {
		return true;
	}
}
