// Stand-in for the Google Mobile Ads SDK's NativeContentAd: see NativeAd; its logo is a solid colour.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;

public class NativeContentAd extends NativeAd {

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }

    public NativeContentAd(String adUnitId, AdListener adListener) {
        super(adUnitId, adListener);
    }

    public Image getLogo() {
        return new Image(ICON_COLOR);
    }

    @Override
    public String getCallToAction() {
        return "Open " + mAdUnitId;
    }
}
