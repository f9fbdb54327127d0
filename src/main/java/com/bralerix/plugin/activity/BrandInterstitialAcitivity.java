/*
 * Shows a branded version of the native ad interstitial. The base activity still inflates, scales
 * and registers the ad, but this class changes three hooks: its own layout, vertical sizes cut to
 * two thirds, and more clickable ad views. The base onCreate calls these overrides before
 * onPostCreate here adds the skip button.
 */
package com.bralerix.plugin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kikatech.theme.ImeStateManager;
import com.santa.ikeyboard.cart_christmas.R;

import java.util.LinkedList;
import java.util.List;

public class BrandInterstitialAcitivity extends FacebookInterstitialActivity {
    private View.OnClickListener mFinishListener;
    private TextView mSkip;
    private final int mDisableTime = 8000;
    private final int mInterval = 2000;
    private boolean isAfterSkip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_brand_interstitial_acitivity;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);



        if (mContentView == null) {
            return;
        }

        mSkip = (TextView) findViewById(R.id.nativeAdSkip);
        mSkip.setText("SKIP");

        // This flag gates both the skip click and the back press, so the ad can be dismissed as
        // soon as this method finishes.
        isAfterSkip = true;

        ImageView imageview = (ImageView)findViewById(R.id.brand_icon);
        // The brand icon is swapped only when the IME state reports exactly this package name.
        if(ImeStateManager.getInstance().getState(getApplicationContext()).getPackageName().equals("com.emoji.ikeyboard")){
            imageview.setImageResource(R.drawable.ic_ikey);
        }
        mFinishListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAfterSkip) {
                    finish();
                }
            }
        };
        mSkip.setOnClickListener(mFinishListener);
    }

    @Override
    public void onBackPressed() {
        // This does not call super, so closing here skips the base unregistering step; finish
        // still sends onAdClosed.
        if (isAfterSkip) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public int getHeight(float heightPx) {
        // Integer math: on a 1280-pixel-high screen, 108 becomes 72 in the base, then 72 / 3 * 2 =
        // 48. Every getHeight call in reLayout shrinks the same way.
        return super.getHeight(heightPx) / 3 * 2;
    }

    @Override
    public void registerAd() {
        // All six ad parts become clickable. inflateView fills these fields before it calls this
        // method.
        List<View> clickableViews = new LinkedList<>();
        clickableViews.add(mNativeAdMediaView);
        clickableViews.add(mNativeAdIcon);
        clickableViews.add(mNativeAdStarRating);
        clickableViews.add(mNativeAdTitle);
        clickableViews.add(mNativeAdBody);
        clickableViews.add(mNativeAdCallToAction);
        // Register all ad views to listen for clicks.
        mNativeAd.registerViewForInteraction(mContentView,clickableViews);
        isAdRegistered = true;
    }

}
