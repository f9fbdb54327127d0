/*
 * Shows a preloaded Facebook native ad as a full-screen interstitial. onCreate reads an ad index
 * from the intent extra "facebook" and fetches the NativeAd and its Ad record from AdManager. Only
 * when that ad is loaded does it fill the views (inflateView), scale them (reLayout) and listen
 * for clicks. Sizes assume a 1080×1920 design and are scaled to the real screen by getWidth and
 * getHeight. The close paths defined here go through finish, which reports onAdClosed to the Ad's
 * listener.
 */
package com.bralerix.plugin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.LOG;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.bralerix.plugin.ad.Ad;
import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.manager.AdManager;
import com.santa.ikeyboard.cart_christmas.R;

import java.util.LinkedList;
import java.util.List;

public class FacebookInterstitialActivity extends Activity {

    protected NativeAd mNativeAd;
    private AdChoicesView mAdChoicesView;
    private ImageView mCancelView;
    protected MediaView mNativeAdMediaView;
    protected ImageView mNativeAdIcon;
    protected TextView mNativeAdTitle;
    protected TextView mNativeAdBody;
    protected TextView mNativeAdCallToAction;
    private LinearLayout mNativeAdBodyView;
    protected LinearLayout mNativeAdStarRating;
    /**
     * Set to -1 when the intent lacks the "facebook" extra. A negative value skips all ad setup
     * and makes onResume close the activity.
     */
    private int mAdId;
    /**
     * Filled only when mAdId is non-negative; getWidth and getHeight read it.
     */
    private DisplayMetrics mDm;
    private Ad mAd;
    protected View mContentView;
    /**
     * Set by registerAd and cleared when onBackPressed unregisters the views.
     */
    protected boolean isAdRegistered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // getLayoutRes can be overridden; the layout it returns must contain the view ids looked
        // up in this class.
        mContentView = View.inflate(getBaseContext(), getLayoutRes(), null);
        setContentView(mContentView);
        if (getActionBar() != null)
            getActionBar().hide();

        mAdId = getIntent().getIntExtra("facebook", -1);
        LOG.e(mAdId);
        if (mAdId >= 0) {
            // The extra indexes the AdUnit enum directly, so it must be below the number of units.
            LOG.e(AdConstants.AdUnit.values()[mAdId].name());
            mNativeAd = AdManager.getInstance().getFbAd(mAdId);
            mAd = AdManager.mAdMap.get(mAdId);
            LOG.e(mNativeAd == null ? null : mNativeAd.getAdTitle());

            // The display size must be measured before reLayout, which scales every margin with
            // it.
            mDm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(mDm);

            if (mNativeAd != null && mNativeAd.isAdLoaded()) {
                inflateView();
                reLayout();
                Log.e("facebook", mAdId + "*" + mNativeAd.toString());

                mNativeAd.setAdListener(new AdListener() {
                    @Override
                    public void onError(com.facebook.ads.Ad ad, AdError adError) {

                    }

                    @Override
                    public void onAdLoaded(com.facebook.ads.Ad ad) {

                    }

                    @Override
                    public void onAdClicked(com.facebook.ads.Ad ad) {
                        // A click marks the ad record, tags it as Facebook, tracks the event and
                        // then closes the interstitial.
                        mAd.setState(true);
                        mAd.setAdType(AdConstants.AdType.Facebook.name());
                        AdManager.getInstance().track("adIns", "click", mAd);
                        finish();
                    }

                    @Override
                    public void onLoggingImpression(com.facebook.ads.Ad ad) {

                    }
                });
            }
        }

        // This runs even when no ad was loaded. The null check lets layouts without a cancel
        // button work.
        mCancelView = (ImageView) findViewById(R.id.nativeAdCancel);
        if (mCancelView != null) {
            mCancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes at once when there is nothing to show, such as a missing extra or an unloaded ad.
        // Because onResume follows onCreate, such a launch never stays on screen.
        if (mAdId < 0 || mNativeAd == null || !mNativeAd.isAdLoaded()) {
            finish();
        }
    }

    @Override
    public void finish() {
        // The listener is told only after super.finish, and only when both the Ad record and its
        // listener exist.
        super.finish();
        if (mAd != null && mAd.getAdListener() != null) {
            mAd.getAdListener().onAdClosed();
        }
    }

    /**
     * Binds the ad's icon, media, title, body and call-to-action text into the layout, adds the
     * AdChoices view, and calls registerAd last. Calling it last means an overriding registerAd
     * sees every view field already set.
     */
    public void inflateView() {
        ViewGroup adLayout = (ViewGroup) findViewById(R.id.ad_unit);


        // Create native UI using the ad metadata.
        mNativeAdMediaView = (MediaView) findViewById(R.id.nativeAdMedia);
        mNativeAdIcon = (ImageView) findViewById(com.smartcross.app.R.id.nativeAdIcon);
        mNativeAdTitle = (TextView) findViewById(com.smartcross.app.R.id.nativeAdTitle);
        mNativeAdBody = (TextView) findViewById(R.id.nativeAdBody);
        mNativeAdCallToAction = (Button) findViewById(com.smartcross.app.R.id.nativeAdCallToAction);
        mNativeAdBodyView = (LinearLayout) findViewById(R.id.nativeAdBodyView);
        mNativeAdStarRating = (LinearLayout) findViewById(R.id.nativeAdStarRating);
        // Download and display the ad icon.
        NativeAd.Image adIcon = mNativeAd.getAdIcon();
        NativeAd.downloadAndDisplayImage(adIcon, mNativeAdIcon);

        mNativeAd.getAdCoverImage();
        mNativeAdMediaView.setNativeAd(mNativeAd);
        // Set the Text.
        mNativeAdTitle.setText(mNativeAd.getAdTitle());
        mNativeAdBody.setText(mNativeAd.getAdBody());
        mNativeAdBody.setLineSpacing(0, 1.2f);
        // Set the Text.
        mNativeAdCallToAction.setText(mNativeAd.getAdCallToAction());

        // Add adChoices icon
        if (mAdChoicesView == null) {
            // Created and added to ad_unit only once, guarded by the null field.
            mAdChoicesView = new AdChoicesView(FacebookInterstitialActivity.this, mNativeAd, true);
            adLayout.addView(mAdChoicesView);
        }
        // Register the ad views to listen for clicks.
        registerAd();
        Log.e("Facebook", "inflate");
    }

    public void reLayout() {
        // This cast requires the body view's parent to be a FrameLayout. On a 720×1280 screen the
        // margins come to 36 pixels (54 of 1080) and 72 pixels (108 of 1920).
        ViewGroup.MarginLayoutParams layoutParams = (FrameLayout.LayoutParams) mNativeAdBodyView.getLayoutParams();
        layoutParams.setMargins(getWidth(54), getHeight(108), getWidth(54), getHeight(108));
        mNativeAdBodyView.setLayoutParams(layoutParams);

        mNativeAdIcon.setMaxHeight(getHeight(192));
        // Both limits use getHeight, so the icon's bounds stay square.
        mNativeAdIcon.setMaxWidth(getHeight(192));

        LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) mNativeAdTitle.getLayoutParams();
        titleParams.bottomMargin = getHeight(48);
        titleParams.topMargin = getHeight(60);
        mNativeAdTitle.setLayoutParams(titleParams);



        LinearLayout.LayoutParams starRatingParams = (LinearLayout.LayoutParams) mNativeAdStarRating.getLayoutParams();
        starRatingParams.setMargins(0, 0, 0, getHeight(48));
        mNativeAdStarRating.setLayoutParams(starRatingParams);


        // This cast requires the button's parent to be a LinearLayout.
        ViewGroup.MarginLayoutParams ctaParams = (LinearLayout.LayoutParams) mNativeAdCallToAction.getLayoutParams();
        ctaParams.leftMargin = ctaParams.rightMargin = getWidth(30);
        ctaParams.topMargin = getHeight(168);
        ctaParams.bottomMargin = getHeight(108);
        mNativeAdCallToAction.setLayoutParams(ctaParams);

        Log.e("Facebook", "reLayout");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Unregistering and destroying the media view happen only once, guarded by the flag;
        // super.onBackPressed usually finishes already, so finish, which sends onAdClosed, runs
        // here only if it did not.
        if(isAdRegistered && mNativeAd != null && mNativeAd.isAdLoaded()){
            mNativeAd.unregisterView();
            mNativeAdMediaView.destroy();
            mNativeAdMediaView = null;
            isAdRegistered = false;
        }
        if (!isFinishing()) {
            finish();
        }
    }

    public int getWidth(float widthPx) {
        // For example, 54 / 1080 = 0.05, and 0.05 × 720 = 36. The int cast truncates toward zero.
        float widthRatio = widthPx / 1080;
        return (int) (widthRatio * mDm.widthPixels);
    }

    public int getHeight(float heightPx) {
        // Scales against a 1920-pixel reference height. Overriding this changes every vertical
        // size set in reLayout.
        float heightRatio = heightPx / 1920;
        return (int) (heightRatio * mDm.heightPixels);
    }

    public int getLayoutRes() {
        return R.layout.activity_facebook_interstitial;
    }

    public void registerAd() {
        List<View> clickableViews = new LinkedList<>();
        // Only the call-to-action button is clickable here, while the whole content view is passed
        // as the ad container.
        clickableViews.add(mNativeAdCallToAction);
        // Register the CTA button to listen for clicks.
        mNativeAd.registerViewForInteraction(mContentView,clickableViews);
        isAdRegistered = true;
    }
}
