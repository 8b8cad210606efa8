// Stand-in for the Mobile Ads SDK.
package com.google.android.gms.ads;

public interface AdListener {
    void onAdLoaded();

    void onAdFailedToLoad(LoadAdError e);
}
