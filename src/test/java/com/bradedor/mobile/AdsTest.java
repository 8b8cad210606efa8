package com.bradedor.mobile;

import static android.os.Looper.getMainLooper;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.View;

import java.util.concurrent.locks.LockSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * The stubs read isConnected from this network info, so false makes consent updates and ad
     * loads fail with "no network".
     */
    static void online(boolean on) {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)
                .getActiveNetworkInfo()).setConnectionStatus(on);
    }

    static Ads await(Ads ads) {
        // Runs at most 500 rounds, each idling the main looper and then sleeping 10 ms, so the
        // wait lasts about 5 s at most. It returns the Ads either way, so callers must assert the
        // outcome themselves.
        for (int i = 0; i < 500 && !ads.loaded && ads.retries == 0; i++) {
            shadowOf(getMainLooper()).idle();
            LockSupport.parkNanos(10_000_000);
        }
        return ads;
    }

    static Ads create(Intent intent) {
        // Stops after onCreate, so resume is never reached.
        return Robolectric.buildActivity(MainActivity.class, intent).create().get().ads;
    }

    static Ads launch() {
        return await(Robolectric.setupActivity(MainActivity.class).ads);
    }

    @Test
    public void start() {
        Ads ads = launch();
        assertEquals(View.VISIBLE, ads.bar.getVisibility());
        // A next task time of 0 means nothing is left queued after a successful load, so no retry
        // is pending.
        assertEquals(0, shadowOf(getMainLooper()).getNextScheduledTaskTime().toMillis());
        System.out.println(ads.state());
    }

    @Test
    public void uiTestingSkipsConsentInDebuggableApps() {
        var intent = new Intent().putExtra("aurUiTesting", true);
        assertFalse(create(intent).started.get());
        // The same intent starts ads once the shared application info is marked debuggable.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertTrue(create(intent).started.get());
    }

    @Test
    @Config(qualifiers = "w240dp")
    public void loadedBarAtLeast320dpWideFollowsWanted() {
        Ads ads = launch();
        // On a 240dp screen the loaded view still measures 320 px, which the stub computes as the
        // requested width times the density.
        assertEquals(320, ads.view.getWidth());
        ads.setWanted(false);
        assertEquals(View.GONE, ads.bar.getVisibility());
    }

    @Test
    public void stateOfAFailedLoadAndItsRetries() {
        online(false);
        // The error text joins the stub's code 2 with its message.
        assertEquals("{\"enabled\":true,\"testIds\":false,\"privacy\":false,\"started\":true,\"wanted\":true,"
                + "\"loaded\":false,\"visible\":false,\"height\":0,\"error\":\"2 no network\"}",
                launch().state().toString());
        var looper = shadowOf(getMainLooper());
        long at = SystemClock.uptimeMillis();
        // After 15 s of idling, the pending tasks fall at at+60000, at+180000 and at+420000, so
        // the gaps double from 60 s to 240 s, and then nothing more is queued.
        looper.idleFor(15, SECONDS);
        for (long delay = 60_000; delay <= 240_000; delay *= 2) {
            assertEquals(at += delay, looper.getNextScheduledTaskTime().toMillis());
            looper.runToNextTask();
        }
        assertEquals(0, looper.getNextScheduledTaskTime().toMillis());
    }

    @Test
    public void consentFailureOrConsentGivenStartsAdsOnce() {
        online(false);
        Ads failed = create(null);
        online(true);
        // Going back online before the looper runs still lets the ad load, and the consent failure
        // is kept in error.
        assertTrue(await(failed).loaded);
        assertEquals("consent: no network", failed.error);
        // This run gathers consent, so the next create starts ads at once even while offline.
        launch();
        online(false);
        Ads given = create(null);
        assertTrue(given.started.get());
        shadowOf(getMainLooper()).idleFor(15, SECONDS);
        // Within 15 s of the offline failure, one retry has been counted.
        assertEquals(1, await(given).retries);
    }

    @Test
    public void lifecycleReachesTheAdView() {
        var activity = Robolectric.buildActivity(MainActivity.class).setup();
        var view = await(activity.get().ads).view;
        activity.pause();
        assertTrue(view.paused);
        activity.resume();
        assertFalse(view.paused);
        activity.destroy();
        assertTrue(view.destroyed);
    }

    @Test
    public void privacyOptionsWhereRequired() {
        // Consent has not been gathered yet, so the stub reports privacy options as not required.
        Ads ads = create(null);
        assertFalse(ads.privacyRequired());
        ads.showPrivacy();
        assertEquals("privacy: not required", ads.error);
        ads = launch();
        assertTrue(ads.privacyRequired());
        ads.showPrivacy();
        assertEquals("", ads.error);
    }
}
