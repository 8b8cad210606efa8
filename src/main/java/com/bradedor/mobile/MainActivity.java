/*
 * Sets a bottom-gravity FrameLayout as the whole content view and hands it to an Ads object. Ads
 * is started and told it is wanted during creation, then receives each resume, pause and destroy
 * call.
 */
package com.bradedor.mobile;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class MainActivity extends Activity {
    Ads ads;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        FrameLayout bar = new FrameLayout(this);
        setContentView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        ads = new Ads(this, bar);
        ads.start();
        ads.setWanted(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ads.resume();
    }

    @Override
    protected void onPause() {
        ads.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        ads.destroy();
        super.onDestroy();
    }

    /**
     * Takes alternating key and value arguments: obj("a", 1, "b", true) maps a to 1 and b to true.
     * An odd count throws ArrayIndexOutOfBoundsException, and a non-String key throws
     * ClassCastException.
     */
    static JSONObject obj(Object... keyValues) {
        var map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keyValues.length; i += 2) map.put((String) keyValues[i], keyValues[i + 1]);
        return new JSONObject(map);
    }
}
