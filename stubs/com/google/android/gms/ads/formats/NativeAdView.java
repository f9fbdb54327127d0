// Stand-in for the Google Mobile Ads SDK's native ad view base: it keeps the asset views it is
// given; binding an ad reports an impression, and a click on the call-to-action view reports the
// ad opened and the app left, to the ad's AdListener.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;

public abstract class NativeAdView extends FrameLayout {
    private View mHeadlineView;
    private View mBodyView;
    private View mCallToActionView;
    private View mImageView;
    private MediaView mMediaView;
    View mIconView; // the icon or the logo

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
        mHeadlineView = view;
    }

    public void setBodyView(View view) {
        mBodyView = view;
    }

    public void setCallToActionView(View view) {
        mCallToActionView = view;
    }

    public void setImageView(View view) {
        mImageView = view;
    }

    public void setMediaView(MediaView view) {
        mMediaView = view;
    }

    public void setNativeAd(NativeAd ad) {
        final AdListener listener = ad.mAdListener;
        // Reported at binding, whereas the SDK reports the impression once the view is shown.
        listener.onAdImpression();
        if (mCallToActionView != null) {
            mCallToActionView.setOnClickListener(v -> {
                listener.onAdOpened();
                listener.onAdLeftApplication();
            });
        }
    }
}
