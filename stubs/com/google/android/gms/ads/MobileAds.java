// Stand-in for the Mobile Ads SDK.
package com.google.android.gms.ads;

import android.content.Context;

import java.util.function.Consumer;

public final class MobileAds {
    public static void initialize(Context c, Consumer<Object> listener) {
        listener.accept(null);
    }
}
