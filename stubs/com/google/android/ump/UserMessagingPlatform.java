// Stand-in for the User Messaging Platform.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

import java.util.function.Consumer;

public final class UserMessagingPlatform {
    public static ConsentInformation getConsentInformation(Context c) {
        return new ConsentInformation(c);
    }

    /**
     * Reports success at once and shows no form, unlike the SDK.
     */
    public static void loadAndShowConsentFormIfRequired(Activity a, Consumer<Exception> l) {
        l.accept(null);
    }

    public static void showPrivacyOptionsForm(Activity a, Consumer<Exception> l) {
        l.accept(getConsentInformation(a).canRequestAds() ? null : new Exception("not required"));
    }
}
