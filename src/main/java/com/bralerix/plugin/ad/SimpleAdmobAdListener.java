/*
 * Sends each Admob ad event to the tracker under the category "ad_admob". The event name is the
 * action, and an extra map holds the source given at construction. Subclasses can override a
 * callback and call super to keep the tracking.
 */
package com.bralerix.plugin.ad;

import com.common.track.Tracker;
import com.google.android.gms.ads.AdListener;
import com.bralerix.plugin.manager.App;

import java.util.HashMap;
import java.util.Map;

/**
 * Admob AdListener that sends each event to the tracker as "ad_admob &lt;event&gt;" with the source.
 */
public class SimpleAdmobAdListener extends AdListener {
    private final String mSource;

    public SimpleAdmobAdListener(String source) {
        mSource = source;
    }

    @Override
    public void onAdLoaded() {
        track("loaded", null);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        track("failed", String.valueOf(errorCode));
    }

    @Override
    public void onAdOpened() {
        track("opened", null);
    }

    @Override
    public void onAdClosed() {
        track("closed", null);
    }

    @Override
    public void onAdImpression() {
        track("impression", null);
    }

    @Override
    public void onAdLeftApplication() {
        track("left_application", null);
    }

    private void track(String event, String errorCode) {
        Map<String, String> extra = new HashMap<>();
        extra.put("source", mSource);
        // Only a load failure carries an error code; for example, errorCode 3 is sent as
        // "error_code" = "3".
        if (errorCode != null) {
            extra.put("error_code", errorCode);
        }
        Tracker.onEvent(App.getContext(), "ad_admob", event, extra);
    }
}
