// Stand-in for the Facebook ads SDK's NativeAd: loadAd() answers on the main looper; a loaded ad
// has texts that name its placement and solid-colour images, and a click on a registered view
// reports onAdClicked. Also holds the test switch that makes every load fail.
package com.facebook.ads;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd implements Ad {
    private static boolean sFailLoads;
    private final String mPlacementId;
    private AdListener mAdListener;
    private boolean mLoaded;
    private List<View> mClickableViews;

    public NativeAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    /** Test switch: while on, every load fails with code 1001 (no fill). */
    public static void failLoads(boolean fail) {
        sFailLoads = fail;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    /** An empty placement id fails with code 2001. */
    public void loadAd() {
        final AdError error = TextUtils.isEmpty(mPlacementId) ? new AdError(2001, "Empty placement id")
                : sFailLoads ? new AdError(1001, "No fill") : null;
        new Handler(Looper.getMainLooper()).post(() -> {
            mLoaded = error == null;
            if (mAdListener == null) {
                return;
            }
            if (mLoaded) {
                mAdListener.onAdLoaded(this);
            } else {
                mAdListener.onError(this, error);
            }
        });
    }

    public boolean isAdLoaded() {
        return mLoaded;
    }

    public String getAdTitle() {
        return "Ad of " + mPlacementId;
    }

    public String getAdBody() {
        return "A stand-in ad of placement " + mPlacementId;
    }

    public String getAdCallToAction() {
        return "Open " + mPlacementId;
    }

    public Image getAdIcon() {
        return new Image(0xFF3F51B5);
    }

    public Image getAdCoverImage() {
        return new Image(0xFFFF9800);
    }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        imageView.setImageDrawable(new ColorDrawable(image.mColor));
    }

    /** Each listed view's click reports onAdClicked; the impression is logged once here. */
    public void registerViewForInteraction(View view, List<View> clickableViews) {
        mClickableViews = clickableViews;
        for (View clickable : clickableViews) {
            if (clickable != null) {
                clickable.setOnClickListener(v -> {
                    if (mAdListener != null) {
                        mAdListener.onAdClicked(this);
                    }
                });
            }
        }
        // The impression is reported at registration, whereas the SDK reports it once the ad view
        // is actually shown.
        if (mAdListener != null) {
            mAdListener.onLoggingImpression(this);
        }
    }

    public void unregisterView() {
        if (mClickableViews == null) {
            throw new IllegalStateException("No view is registered");
        }
        for (View clickable : mClickableViews) {
            if (clickable != null) {
                clickable.setOnClickListener(null);
            }
        }
        mClickableViews = null;
    }

    public void destroy() {
        mLoaded = false;
        mAdListener = null;
    }

    @Override
    public String toString() {
        return "NativeAd[" + mPlacementId + ", loaded=" + mLoaded + "]";
    }

    /** An image asset, shown as a solid colour. */
    public static class Image {
        final int mColor;

        Image(int color) {
            mColor = color;
        }
    }
}
