// Stand-in for the Google Mobile Ads SDK's native ad base type: texts that name the ad unit, one
// solid-colour image, no video. The ad keeps its loader's AdListener for the ad views.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.VideoController;

import java.util.Collections;
import java.util.List;

public abstract class NativeAd {
    static final int ICON_COLOR = 0xFF3F51B5;
    static final int IMAGE_COLOR = 0xFFFF9800;
    final String mAdUnitId;
    final AdListener mAdListener;

    NativeAd(String adUnitId, AdListener adListener) {
        mAdUnitId = adUnitId;
        mAdListener = adListener;
    }

    public String getHeadline() {
        return "Ad of " + mAdUnitId;
    }

    public String getBody() {
        return "A stand-in ad of unit " + mAdUnitId;
    }

    public abstract String getCallToAction();

    /**
     * Always one image, even when the options ask for multiple images.
     */
    public List<Image> getImages() {
        return Collections.singletonList(new Image(IMAGE_COLOR));
    }

    public VideoController getVideoController() {
        return new VideoController();
    }

    public void destroy() {
        // nothing to release
    }

    /** An image asset, shown as a solid colour. */
    public static class Image {
        private final int mColor;

        Image(int color) {
            mColor = color;
        }

        public Drawable getDrawable() {
            return new ColorDrawable(mColor);
        }
    }
}
