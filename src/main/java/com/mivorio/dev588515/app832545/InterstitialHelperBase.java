/*
 * Base for interstitial ad helpers that run a caller's action once the ad is out of the way.
 * Subclasses report progress through getState and availability through isAvailable. show stores
 * the action and runs it at once if the state is BEFORE_SHOW, the ad is unavailable or the state
 * is AFTER_SHOW. Otherwise the onFailed or onDismissed callbacks, called by subclasses, run it
 * when the state allows. Each of these paths reports to AdHelper.onInterstitialFinished. Static
 * fields hold a shared audio receiver and pause data.
 */
package com.mivorio.dev588515.app832545;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

public abstract class InterstitialHelperBase {

    private Runnable pendingAction;
    protected abstract boolean isEnabled();
    protected abstract boolean isReady();
    protected abstract boolean isAvailable();
    protected abstract boolean canShow(Activity activity);
    protected abstract void load();
    protected void onClosed() { }
    protected abstract int getState();

    boolean adEnabled = true;

    static Context appContext = null;

    static LocalBroadcastManager localBroadcastManager = null;
    static AudioServiceReceiver audioReceiver = null;
    static AudioItem pendingAudioItem = null;
    static boolean audioPausedFlag = false;

    private void runPendingAction()
    {
        // The action is cleared after running, so a later path through show, onFailed or
        // onDismissed finds nothing left to run.
        if(pendingAction != null)
        {
            pendingAction.run();
            pendingAction = null;
        }
    }

    public final boolean show(Runnable pendingAction)
    {
        this.pendingAction = pendingAction;
        // Both checks can pass in one call: with BEFORE_SHOW and no ad available, the action runs
        // in the first block, and the second block finds it cleared but still reports the
        // interstitial as finished.
        if (getState() == InterstitialState.BEFORE_SHOW) {
            runPendingAction();
            AdHelper.onInterstitialFinished();
        }
        boolean shown = isAvailable();
        if (!shown || getState() == InterstitialState.AFTER_SHOW) {
            runPendingAction();
            AdHelper.onInterstitialFinished();
        }


        return shown;
    }

    protected final void onFailed() {
        // A failure runs the action in either the ON_FAILURE or the ON_DISMISS state, while
        // dismissal runs it only in ON_DISMISS; both always report the interstitial as finished.
        if (getState() == InterstitialState.ON_FAILURE || getState() == InterstitialState.ON_DISMISS) {
            runPendingAction();
        }
        AdHelper.onInterstitialFinished();
    }

    protected final void onDismissed() {
        if (getState() == InterstitialState.ON_DISMISS) {
            runPendingAction();
        }
        AdHelper.onInterstitialFinished();
    }

    static void unregisterAudioReceiver()
    {
        if (audioReceiver != null)
        {
            try
            {
                // Unregistering a receiver that isn't registered throws IllegalArgumentException,
                // which is logged; the field is cleared either way.
                localBroadcastManager.unregisterReceiver(audioReceiver);
            }
            catch(IllegalArgumentException e)
            {
                Log.e("InterstitialHelperBase", "IllegalArgumentException calling unRegisterReceiver: " + e.getMessage());
                e.printStackTrace();
            }
            audioReceiver = null;
        }
    }

    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override public void onReceive(Context c, Intent i) {
            // Acts only on intents with the expected action. Only the Paused state while
            // audioPausedFlag is set stores the intent's parcelable audio item and clears the
            // flag, so one pause is captured at a time.
            if (i != null && "".equals(i.getAction()))
            {
                AudioPlayer.PlaybackState state = AudioPlayer.PlaybackState.valueOf(i.getStringExtra(""));
                switch (state) {
                    case Preparing:
                    case Stopped:
                    case Playing:
                        return;

                    case Paused:
                        if (audioPausedFlag) {
                            pendingAudioItem = i.getParcelableExtra("");
                            audioPausedFlag = false;
                        }
                        break;
                }
            }
        }
    }
}
