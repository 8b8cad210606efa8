// Stand-in for the Mobile Ads SDK.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    /**
     * Height is fixed at 50, unlike the SDK's device-derived adaptive height.
     */
    int width, height = 50;

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context c, int width) {
        AdSize size = new AdSize();
        size.width = width;
        return size;
    }
}
