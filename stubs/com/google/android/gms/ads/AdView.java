// Stand-in for the Mobile Ads SDK.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

public class AdView extends View {
    AdSize size;
    AdListener listener;
    boolean loaded;
    public boolean paused, destroyed;

    public AdView(Context c) {
        super(c);
    }

    public void setAdUnitId(String id) {
    }

    public void setAdSize(AdSize s) {
        size = s;
    }

    public void setAdListener(AdListener l) {
        listener = l;
    }

    /**
     * Success here follows connectivity alone, and the listener runs before returning; the SDK
     * fetches an ad and reports later.
     */
    public void loadAd(AdRequest r) {
        if (destroyed) return;
        var n = getContext().getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        loaded = n != null && n.isConnected();
        requestLayout();
        if (loaded) listener.onAdLoaded();
        else listener.onAdFailedToLoad(new LoadAdError(2, "no network"));
    }

    @Override
    protected void onMeasure(int w, int h) {
        float d = getResources().getDisplayMetrics().density;
        setMeasuredDimension((int) (size.width * d), loaded ? (int) (size.height * d) : 0);
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        destroyed = true;
    }
}
