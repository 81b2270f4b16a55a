/*
 * Robolectric tests of the consent flow, the ad helpers and charset resolution. The consent tests
 * start MainActivity against a local GeoLookupServer on the port of R.string.geo_lookup_url, wait
 * until eu_country is stored, then check that flag, the static flags in AdHelper and
 * MivorioApplication, and whether a consent dialog appeared. Small hand-written URLConnection and
 * InterstitialHelperBase subclasses drive ContentCharset and the pending-action rules without a
 * network or ad SDK.
 */
package com.mivorio.dev588515.app832545;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.Callable;

import geo.GeoLookupServer;

@RunWith(RobolectricTestRunner.class)
public class ConsentAndAdsTest {
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The AdHelper flags are static and survive from one test to the next in the same JVM, so
        // each test starts them at false.
        AdHelper.euCountry = false;
        AdHelper.outsideEu = false;
    }

    /** Starts the launcher with the geo stand-in answering the country, or with none when null. */
    private Activity startWithCountry(String country) throws Exception {
        // The port comes from the lookup URL in resources so the server listens exactly where
        // GeoLookup connects.
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.geo_lookup_url)).getPort();
        // With no server the connection is refused, and GeoLookup turns that IOException into a
        // null country.
        GeoLookupServer server = country == null ? null : new GeoLookupServer(port, country);
        try {
            Activity activity = Robolectric.setupActivity(MainActivity.class);
            // The lookup runs on its own thread, so the test waits until its result has been
            // stored as eu_country.
            TestSupport.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return prefs.contains("eu_country");
                }
            });
            return activity;
        } finally {
            // Stopped even when setup or the wait throws, so the port is free for the next round.
            if (server != null) {
                server.stop();
            }
        }
    }

    @Test
    public void anEuCountryIsStoredAndConsentIsAskedOnce() throws Exception {
        startWithCountry("de");
        assertTrue(prefs.getBoolean("eu_country", false));
        assertTrue(AdHelper.euCountry);
        assertFalse(AdHelper.outsideEu);
        assertTrue(MivorioApplication.euCountry);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.consent_question),
                shadowOf(dialog).getMessage().toString());

        // Answering yes stores the consent; idling the main looper finishes the queued work, and a
        // second launch must then raise no dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.reset();
        Robolectric.setupActivity(MainActivity.class);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void outsideTheEuOrWithoutAnAnswerNothingIsAsked() throws Exception {
        // A non-EU code and a failed lookup (no server) must both end as outside the EU with no
        // dialog.
        for (String country : new String[] {"US", null}) {
            // Cleared each round so eu_country is absent and the lookup runs again instead of
            // reusing the previous answer.
            prefs.edit().clear().commit();
            startWithCountry(country);
            assertFalse(prefs.getBoolean("eu_country", true));
            assertFalse(AdHelper.euCountry);
            assertTrue(AdHelper.outsideEu);
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
    }

    /**
     * Supplies only a content type and a content encoding; connect does nothing, so no socket is
     * opened.
     */
    static final class Connection extends URLConnection {
        final String encoding;
        final String type;

        Connection(String encoding, String type) throws Exception {
            super(new URL("http://127.0.0.1/"));
            this.encoding = encoding;
            this.type = type;
        }

        @Override public void connect() { }
        @Override public String getContentEncoding() { return encoding; }
        @Override public String getContentType() { return type; }
    }

    @Test
    public void contentCharsetTakesTheCharsetParameterThenTheFallback() throws Exception {
        // The parameter name matches case-insensitively and later parameters are ignored; an empty
        // charset, no content type or no connection give the fallback, and gzip encoding does not
        // change the answer.
        assertEquals("UTF-16", ContentCharset.resolveCharset(new Connection("gzip", "text/plain; Charset=UTF-16; x=1"), "UTF-8"));
        assertEquals("UTF-8", ContentCharset.resolveCharset(new Connection(null, "text/plain; charset="), "UTF-8"));
        assertEquals("UTF-8", ContentCharset.resolveCharset(new Connection(null, null), "UTF-8"));
        assertEquals("UTF-8", ContentCharset.resolveCharset(null, "UTF-8"));
    }

    /**
     * Always enabled and ready; available decides both isAvailable and canShow, and getState fixes
     * the moment at which show's action runs.
     */
    static final class Interstitial extends InterstitialHelperBase {
        final int state;
        final boolean available;

        Interstitial(int state, boolean available) {
            this.state = state;
            this.available = available;
        }

        @Override protected boolean isEnabled() { return true; }
        @Override protected boolean isReady() { return true; }
        @Override protected boolean isAvailable() { return available; }
        @Override protected boolean canShow(Activity activity) { return available; }
        @Override protected void load() { }
        @Override protected int getState() { return state; }
    }

    static final class Counter implements Runnable {
        int runs;

        @Override public void run() { runs++; }
    }

    @Test
    public void theInterstitialRunsItsPendingActionOnceAtTheMomentItsStateNames() {
        int[] atShow = {InterstitialState.BEFORE_SHOW, InterstitialState.AFTER_SHOW};
        for (int state : atShow) {
            Counter action = new Counter();
            Interstitial interstitial = new Interstitial(state, true);
            // For BEFORE_SHOW and AFTER_SHOW the action runs during show, and a later failure or
            // dismissal must not run it again.
            assertTrue(interstitial.show(action));
            interstitial.onFailed();
            interstitial.onDismissed();
            assertEquals(1, action.runs);
        }

        Counter onFailure = new Counter();
        Interstitial failing = new Interstitial(InterstitialState.ON_FAILURE, true);
        // ON_FAILURE ignores a dismissal and runs the action on the first failure only.
        failing.show(onFailure);
        failing.onDismissed();
        assertEquals(0, onFailure.runs);
        failing.onFailed();
        failing.onFailed();
        assertEquals(1, onFailure.runs);

        Counter onDismiss = new Counter();
        Interstitial dismissed = new Interstitial(InterstitialState.ON_DISMISS, true);
        dismissed.show(onDismiss);
        assertEquals(0, onDismiss.runs);
        dismissed.onDismissed();
        dismissed.onDismissed();
        assertEquals(1, onDismiss.runs);

        Counter noAd = new Counter();
        // With no ad available show returns false yet still runs the action at once, so the
        // caller's action is not lost.
        assertFalse(new Interstitial(InterstitialState.ON_DISMISS, false).show(noAd));
        assertEquals(1, noAd.runs);
    }

    @Test
    public void screensShowNoAdsOfTheNetworkNone() {
        // The network "none" turns ads off, the content ad container ends up GONE, meaning
        // showBanner returned false, and the interstitial helper is NoInterstitialHelper.
        assertFalse(new MivorioActivity.AdController().isEnabled(RuntimeEnvironment.getApplication(), "none"));
        Activity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.contentAdLayout).getVisibility());
        assertSame(NoInterstitialHelper.class, AdHelper.interstitialHelper.getClass());
    }
}
