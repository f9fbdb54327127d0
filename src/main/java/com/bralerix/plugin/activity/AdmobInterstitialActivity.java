/*
 * Shows one Admob native ad full screen, closed by the cancel control. Without EXTRA_UNIT_ID the
 * ad comes from AdmobNativeAdLoader and is wrapped in the layout that getLayoutRes names, so a
 * subclass can supply its own layout. With EXTRA_UNIT_ID, AdController's cached ad for that unit
 * is wrapped in a frame built in code, and finish releases that cached ad.
 */
package com.bralerix.plugin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.formats.NativeAd;
import com.bralerix.plugin.ad.AdController;
import com.bralerix.plugin.ad.AdmobNativeAdLoader;
import com.santa.ikeyboard.cart_christmas.R;

/**
 * Full-screen Admob native ad with a close control: AdmobNativeAdLoader's ad, or, given
 * EXTRA_UNIT_ID, the ad that AdController caches for that unit id, released on close.
 */
public class AdmobInterstitialActivity extends Activity {
    public static final String EXTRA_UNIT_ID = "admob_unit_id";
    private String mUnitId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which comes below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mUnitId = getIntent().getStringExtra(EXTRA_UNIT_ID);
        NativeAd ad = mUnitId == null ? AdmobNativeAdLoader.getInstance().getNativeAd()
                : AdController.getInstance().getAdmobNativeAd(mUnitId);
        View adView = null;
        if (ad != null) {
            adView = mUnitId == null ? AdmobNativeAdLoader.wrapAdView(this, ad, View.inflate(this, getLayoutRes(), null))
                    : wrapCachedAd(ad);
        }
        // With no ad, or a wrap that returned null, the screen ends at once; finish still releases
        // the unit's cached ad when a unit id was given.
        if (adView == null) {
            finish();
            return;
        }
        setContentView(adView);
        findViewById(R.id.nativeAdCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /** AdController's ad view, centred on a dim frame with a close control. */
    private View wrapCachedAd(NativeAd ad) {
        View adView = AdController.getInstance().wrapAdView(this, ad);
        if (adView == null) {
            return null;
        }
        FrameLayout frame = new FrameLayout(this);
        // 0xCC000000 is black at alpha 0xCC, which is 204 of 255 and about 80% opaque.
        frame.setBackgroundColor(0xCC000000);
        frame.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        ImageView cancel = new ImageView(this);
        // This id lets onCreate find the close control here just as it does in the inflated
        // layouts.
        cancel.setId(R.id.nativeAdCancel);
        cancel.setImageResource(R.drawable.ic_close);
        frame.addView(cancel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return frame;
    }

    /** The layout handed to AdmobNativeAdLoader.wrapAdView. */
    public int getLayoutRes() {
        return R.layout.layout_admob_interstitial;
    }

    @Override
    public void finish() {
        super.finish();
        // Only ads taken from AdController's cache are released; AdmobNativeAdLoader's ad is left
        // in place.
        if (mUnitId != null) {
            AdController.getInstance().releaseNativeAd(mUnitId);
        }
    }
}
