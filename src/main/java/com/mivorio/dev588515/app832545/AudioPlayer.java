/*
 * Lists the states a player passes through while preparing and playing.
 */
package com.mivorio.dev588515.app832545;

final class AudioPlayer {
	enum PlaybackState {
		Preparing, Stopped, Playing, Paused
	}
}
