// Stand-in for the Google Mobile Ads SDK's AdLoader: a load answers on the main looper with one
// native ad (app-install when that listener is set, else content) or a failure code.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public class AdLoader {
    private String mAdUnitId;
    private NativeAppInstallAd.OnAppInstallAdLoadedListener mAppInstallListener;
    private NativeContentAd.OnContentAdLoadedListener mContentListener;
    private AdListener mAdListener = new AdListener() {
    };
    private NativeAdOptions mOptions;

    /**
     * The request is ignored and nothing is fetched; only the unit id and AdRequest's test switch
     * decide the result, unlike the SDK.
     */
    public void loadAd(AdRequest request) {
        final int code = AdRequest.failCode(mAdUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (code >= 0) {
                mAdListener.onAdFailedToLoad(code);
                return;
            }
            // With both listeners set, this stub always gives an app-install ad, whereas the SDK
            // may return either format.
            if (mAppInstallListener != null) {
                mAppInstallListener.onAppInstallAdLoaded(new NativeAppInstallAd(mAdUnitId, mAdListener));
            } else if (mContentListener != null) {
                mContentListener.onContentAdLoaded(new NativeContentAd(mAdUnitId, mAdListener));
            }
            mAdListener.onAdLoaded();
        });
    }

    public static class Builder {
        private final AdLoader mLoader = new AdLoader();

        public Builder(Context context, String adUnitId) {
            mLoader.mAdUnitId = adUnitId;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            mLoader.mAppInstallListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            mLoader.mContentListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            mLoader.mAdListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            mLoader.mOptions = options;
            return this;
        }

        public AdLoader build() {
            return mLoader;
        }
    }
}
