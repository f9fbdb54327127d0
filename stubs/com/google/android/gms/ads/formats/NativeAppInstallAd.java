// Stand-in for the Google Mobile Ads SDK's NativeAppInstallAd: see NativeAd; its icon is a solid colour.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;

public class NativeAppInstallAd extends NativeAd {

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }

    public NativeAppInstallAd(String adUnitId, AdListener adListener) {
        super(adUnitId, adListener);
    }

    public Image getIcon() {
        return new Image(ICON_COLOR);
    }

    @Override
    public String getCallToAction() {
        return "Install " + mAdUnitId;
    }
}
