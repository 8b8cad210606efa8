// Stand-in for the Mobile Ads SDK.
package com.google.android.gms.ads;

public final class LoadAdError extends Exception {
    final int code;

    LoadAdError(int c, String message) {
        super(message);
        code = c;
    }

    public int getCode() {
        return code;
    }
}
