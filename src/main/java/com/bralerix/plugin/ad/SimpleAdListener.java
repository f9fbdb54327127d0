package com.bralerix.plugin.ad;

/**
 * Callbacks of an ad load and of the shown ad, all empty: callers override what they need.
 */
public class SimpleAdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdClicked() {
    }

    public void onAdOpened() {
    }

    public void onAdLoadFailed() {
    }

    /** isNewLoad is false when a cached ad answers without a new request. */
    public void onAdStartLoad(boolean isNewLoad) {
    }
}
