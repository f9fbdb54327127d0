// Stand-in for the Google Mobile Ads SDK's InterstitialAd: a load answers on the main looper;
// show() reports the ad opened at once and closed in a post, and uses up the loaded ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mAdUnitId;
    private AdListener mAdListener = new AdListener() {
    };
    private boolean mLoading;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public boolean isLoading() {
        return mLoading;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void loadAd(AdRequest request) {
        // The SDK throws when no unit id is set; here an empty id only fails with code 1.
        final int code = AdRequest.failCode(mAdUnitId);
        mLoading = true;
        mHandler.post(() -> {
            mLoading = false;
            if (code >= 0) {
                mAdListener.onAdFailedToLoad(code);
            } else {
                mLoaded = true;
                mAdListener.onAdLoaded();
            }
        });
    }

    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        mAdListener.onAdOpened();
        mHandler.post(mAdListener::onAdClosed);
    }
}
