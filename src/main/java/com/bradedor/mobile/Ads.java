/*
 * Shows a banner ad in the given bar once the user's consent allows it. start gathers consent,
 * init starts the ads SDK and runs only once, and load creates the banner and requests an ad. The
 * bar is visible only while the host has asked for it (wanted) and an ad has loaded (loaded). The
 * host forwards pause, resume and destroy to this class, and state reports a JSON snapshot of
 * these fields.
 */
package com.bradedor.mobile;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

final class Ads {
    final Activity activity;
    final FrameLayout bar;
    /**
     * Set to true by the first init call and never reset, so the SDK starts and load is queued at
     * most once per instance.
     */
    final AtomicBoolean started = new AtomicBoolean(false);
    /**
     * Kept as fields so destroy and the consent callback can remove these same Runnable instances
     * from the bar's queue.
     */
    final Runnable fallback = this::init, retry = this::reload;
    AdView view;
    boolean wanted;
    boolean loaded;
    int retries;
    String error = "";

    Ads(Activity a, FrameLayout b) {
        activity = a;
        bar = b;
        bar.setVisibility(View.GONE);
    }

    boolean debuggable() {
        return (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    boolean enabled() {
        return true;
    }

    void start() {
        if (!enabled()) return;
        // Debug builds under UI tests skip the consent flow
        if (debuggable() && activity.getIntent() != null &&
                activity.getIntent().getBooleanExtra("aurUiTesting", false)) {
            init();
            return;
        }
        // Fallback in case the consent callbacks never arrive
        bar.postDelayed(fallback, 15000);
        try {
            ConsentInformation ci = UserMessagingPlatform.getConsentInformation(activity);
            // On success the fallback is cancelled. The form callback calls init only if ads may
            // be requested, which covers both a dismissed form and no form at all.
            ci.requestConsentInfoUpdate(activity, new ConsentRequestParameters.Builder().build(), () -> {
                bar.removeCallbacks(fallback);
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, formError -> {
                    if (formError != null) error = "consent form: " + formError.getMessage();
                    if (ci.canRequestAds()) init();
                });
            }, formError -> {
                error = "consent: " + formError.getMessage();
                init();
            });
            // This can already be true from consent stored earlier, so init may start before the
            // update returns; the started guard makes any later init calls no-ops.
            if (ci.canRequestAds()) init();
        } catch (Throwable t) {
            error = "consent: " + t.getMessage();
            init();
        }
    }

    void init() {
        if (!started.compareAndSet(false, true)) return;
        // Initialization runs on a worker thread, and its completion is sent back to the UI thread
        // because load creates and attaches views.
        new Thread(() -> MobileAds.initialize(activity, status -> activity.runOnUiThread(this::load))).start();
    }

    void load() {
        if (view == null) {
            view = new AdView(activity);
            view.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            // Screen width in dp, with a floor of 320. For example, 1080 px at density 3.0 gives
            // 360, while 720 px at density 2.625 gives 274, which is raised to 320.
            int width = Math.max(320, (int) (metrics.widthPixels / metrics.density));
            view.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, width));
            view.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    loaded = true;
                    apply();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError e) {
                    loaded = false;
                    error = e.getCode() + " " + e.getMessage();
                    apply();
                    if (retries < 3) {
                        // The delay doubles with each failure: 60 s, then 120 s, then 240 s. After
                        // the third retry nothing more is posted, and a successful load does not
                        // reset retries.
                        bar.postDelayed(retry, 60_000L << retries++);
                    }
                }
            });
            // The view is attached only on the first load; later calls reuse it and just request a
            // new ad.
            bar.addView(view, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
        }
        reload();
    }

    void reload() {
        if (view == null) return;
        view.loadAd(new AdRequest.Builder().build());
    }

    void setWanted(boolean value) {
        wanted = value;
        apply();
    }

    void apply() {
        // The bar stays hidden unless all three conditions hold, so a failed load hides it again.
        bar.setVisibility(enabled() && wanted && loaded ? View.VISIBLE : View.GONE);
    }

    void pause() {
        if (view != null) view.pause();
    }

    void resume() {
        if (view != null) view.resume();
    }

    void destroy() {
        // Cancels the queued fallback and retry so that neither fires after teardown.
        bar.removeCallbacks(fallback);
        bar.removeCallbacks(retry);
        if (view != null) view.destroy();
    }

    boolean privacyRequired() {
        try {
            return enabled() && UserMessagingPlatform.getConsentInformation(activity)
                    .getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
        } catch (Throwable t) {
            // Any failure while reading the consent state is reported as not required.
            return false;
        }
    }

    void showPrivacy() {
        try {
            UserMessagingPlatform.showPrivacyOptionsForm(activity, formError -> {
                if (formError != null) error = "privacy: " + formError.getMessage();
            });
        } catch (Throwable t) {
            error = "privacy: " + t.getMessage();
        }
    }

    /**
     * The visible field reads the bar's real visibility rather than recomputing it from wanted and
     * loaded.
     */
    JSONObject state() {
        return MainActivity.obj(
                "enabled", enabled(),
                "testIds", false,
                "privacy", privacyRequired(),
                "started", started.get(),
                "wanted", wanted,
                "loaded", loaded,
                "visible", bar.getVisibility() == View.VISIBLE,
                "height", bar.getHeight(),
                "error", error);
    }
}
