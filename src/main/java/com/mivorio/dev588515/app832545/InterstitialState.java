package com.mivorio.dev588515.app832545;

/**
 * When an interstitial helper runs its pending action.
 */
final class InterstitialState {
	/**
	 * Plain int constants; a helper's getState() returns one of them.
	 */
	static final int NONE = 0;
	static final int BEFORE_SHOW = 1;
	static final int AFTER_SHOW = 2;
	static final int ON_FAILURE = 3;
	static final int ON_DISMISS = 4;
}
