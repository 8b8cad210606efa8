// Stand-in for the User Messaging Platform.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Handler;

import java.util.function.Consumer;

public final class ConsentInformation {
    public enum PrivacyOptionsRequirementStatus { NOT_REQUIRED, REQUIRED }

    final SharedPreferences prefs;

    ConsentInformation(Context c) {
        prefs = c.getSharedPreferences("consent", Context.MODE_PRIVATE);
    }

    public void requestConsentInfoUpdate(Activity a, ConsentRequestParameters p, Runnable success,
            Consumer<Exception> failure) {
        var n = a.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        new Handler(a.getMainLooper()).post(n != null && n.isConnected() ? () -> {
            prefs.edit().putBoolean("gathered", true).apply();
            success.run();
        } : () -> failure.accept(new Exception("no network")));
    }

    public boolean canRequestAds() {
        return prefs.getBoolean("gathered", false);
    }

    /**
     * REQUIRED here only means consent was once gathered; in the UMP SDK the status comes from the
     * consent server's answer for the user.
     */
    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        return canRequestAds() ? PrivacyOptionsRequirementStatus.REQUIRED
                : PrivacyOptionsRequirementStatus.NOT_REQUIRED;
    }
}
