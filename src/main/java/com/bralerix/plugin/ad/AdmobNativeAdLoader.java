/*
 * Loads a single Google Mobile Ads native ad for the interstitial screens and keeps the latest
 * result in a lazily created singleton. loadAd(SimpleAdListener) reads the unit id from a string
 * resource, and it falls back to AdManager's splash interstitial when no id is configured or the
 * native load fails. showAd and showBrandAd start their activities only when getNativeAd already
 * returns an ad, so a load must succeed first. wrapAdView binds an ad to a layout that the caller
 * supplies.
 */
package com.bralerix.plugin.ad;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.util.ResUtils;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.bralerix.plugin.activity.AdmobBrandInterstitialAcitivity;
import com.bralerix.plugin.activity.AdmobInterstitialActivity;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.manager.App;
import com.smartcross.app.R;

/**
 * Loads the Admob native ad that the interstitial screens show.
 */
public class AdmobNativeAdLoader {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static AdmobNativeAdLoader sAdmobNativeAdLoader;
    private NativeAd mNativeAd; // the ad returned by the last successful load
    /**
     * Builder from the most recent loadAd that had a non-empty unit id.
     */
    private AdLoader.Builder mBuilder;

    /**
     * A null listener is replaced by a new SimpleAdListener, so the callbacks below can call it
     * without null checks.
     */
    public static void loadAd(SimpleAdListener simpleAdListener) {
        if (simpleAdListener == null) {
            simpleAdListener = new SimpleAdListener();
        }
        // An empty resource value sends the request to AdManager's splash interstitial instead of
        // a native load.
        String banner_ad_unit_id = getAdUnitId("banner_ad_unit_id");
        if (TextUtils.isEmpty(banner_ad_unit_id)) {
            AdManager.getInstance().loadAdmobInterstitialAd(AdConstants.AdUnit.Ins_splash.ordinal(), simpleAdListener);
        } else {
            getInstance().loadAd(App.getContext(), banner_ad_unit_id, simpleAdListener);
        }
    }

    /**
     * Reads an ad unit id by its string resource name.
     */
    public static String getAdUnitId(String unitName) {
        if (TextUtils.isEmpty(unitName)) {
            return null;
        }
        // Returns null for an empty name, and otherwise whatever ResUtils finds for that resource
        // name in the app context.
        return ResUtils.getString(App.getContext(), unitName);
    }

    /**
     * An empty unit id returns without telling the listener anything.
     */
    public void loadAd(final Context context, String adUnitId, final SimpleAdListener simpleAdListener) {
        if (TextUtils.isEmpty(adUnitId)) {
            return;
        }

        mBuilder = loadAdmobNativeAd(context, adUnitId, new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                // mNativeAd is set before the listener is told, so a showAd call made from
                // onAdLoaded shows this ad.
                mNativeAd = nativeAppInstallAd;
                simpleAdListener.onAdLoaded();
            }
        }, new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                // Content ads follow the same order: store the ad, then notify.
                mNativeAd = nativeContentAd;
                simpleAdListener.onAdLoaded();
            }
        }, new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                simpleAdListener.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // A failed native load is not reported directly; the same listener is passed on to
                // the splash interstitial load, so its later callbacks come from that load.
                AdManager.getInstance().loadAdmobInterstitialAd(AdConstants.AdUnit.Ins_splash.ordinal(), simpleAdListener);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // Opening the ad is reported to the listener as a click.
                simpleAdListener.onAdClicked();
            }
        });
    }

    public static AdmobNativeAdLoader getInstance() {
        if (sAdmobNativeAdLoader == null) {
            sAdmobNativeAdLoader = new AdmobNativeAdLoader();
        }
        return sAdmobNativeAdLoader;
    }

    public NativeAd getNativeAd() {
        return mNativeAd;
    }

    /**
     * Registers both format listeners and the ad listener, sets one image and muted video, and
     * starts the request at once; the returned builder is already used.
     */
    public static AdLoader.Builder loadAdmobNativeAd(final Context context, String adUnitId, NativeAppInstallAd.OnAppInstallAdLoadedListener installAdLoadedListener,
                                                     NativeContentAd.OnContentAdLoadedListener contentAdLoadListener, com.google.android.gms.ads.AdListener adListener) {
        AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);
        if (builder != null) {
            builder.forAppInstallAd(installAdLoadedListener)
                    .forContentAd(contentAdLoadListener)
                    .withAdListener(adListener);

            NativeAdOptions nativeAdOptions = new NativeAdOptions.Builder().setRequestMultipleImages(false)
                    // Media content: video sound is on by default; setStartMuted() changes that.
                    .setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build())
                    .setAdChoicesPlacement(3)
                    .build();

            AdLoader adLoader = builder.withNativeAdOptions(nativeAdOptions).build();
            adLoader.loadAd(new AdRequest.Builder().build());
            return builder;
        }
        return null;
    }

    /**
     * wrap Admob ad view
     */
    public static View wrapAdView(Context context, Object ad, View adLayout) {
        // Sizes the caller's layout to fill its parent, wraps it in a new install or content ad
        // view and looks up the asset views inside it; an unknown ad type, or a missing view that
        // throws, yields null.
        View view = null;
        try {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            adLayout.setLayoutParams(layoutParams);

            if (ad instanceof NativeAppInstallAd) {
                NativeAppInstallAdView appInstallAdView = new NativeAppInstallAdView(context);
                appInstallAdView.addView(adLayout);
                view = appInstallAdView;

                TextView tvHeadline = adLayout.findViewById(R.id.nativeAdTitle);
                tvHeadline.setText(((NativeAppInstallAd) ad).getHeadline());

                ImageView adIcon = adLayout.findViewById(R.id.nativeAdIcon);
                NativeAd.Image iconImage = ((NativeAppInstallAd) ad).getIcon();
                if (iconImage != null && adIcon != null) {
                    adIcon.setImageDrawable(iconImage.getDrawable());
                }

                TextView tvButton = adLayout.findViewById(R.id.nativeAdCallToAction);
                tvButton.setText(((NativeAppInstallAd) ad).getCallToAction());

                // Body, image and media views are looked up in a different resource class than the
                // title, icon and button.
                TextView tvBody = adLayout.findViewById(com.santa.ikeyboard.cart_christmas.R.id.nativeAdBody);
                tvBody.setText(((NativeAppInstallAd) ad).getBody());

                ImageView ivMainImage = adLayout.findViewById(com.santa.ikeyboard.cart_christmas.R.id.nativeAdImg);
                if (((NativeAppInstallAd) ad).getImages() != null
                        && !((NativeAppInstallAd) ad).getImages().isEmpty()
                        && ivMainImage != null) {
                    ivMainImage.setImageDrawable(((NativeAppInstallAd) ad).getImages().get(0).getDrawable());
                }


                appInstallAdView.setHeadlineView(tvHeadline);
                appInstallAdView.setIconView(adIcon);
                appInstallAdView.setImageView(ivMainImage);
                appInstallAdView.setCallToActionView(tvButton);
                appInstallAdView.setBodyView(tvBody);

                MediaView mediaView = adLayout.findViewById(com.santa.ikeyboard.cart_christmas.R.id.nativeAdMedia);
                // Apps can check the VideoController's hasVideoContent property to determine if
                // the NativeAppInstallAd has a video asset.
                if ((mediaView != null) && ((NativeAppInstallAd) ad).getVideoController().
                        hasVideoContent()) {
                    appInstallAdView.setMediaView(mediaView);
                }
                // Binding is posted to the view's message queue, so it runs after this method has
                // registered every asset view and returned the wrapper.
                appInstallAdView.post(new Runnable() {
                    @Override
                    public void run() {
                        appInstallAdView.setNativeAd((NativeAppInstallAd) ad);
                    }
                });
                appInstallAdView.setMediaView(mediaView);

            } else if (ad instanceof NativeContentAd) {
                NativeContentAdView contentAdView = new NativeContentAdView(context);
                contentAdView.addView(adLayout);
                view = contentAdView;

                TextView tvHeadline = adLayout.findViewById(R.id.nativeAdTitle);
                tvHeadline.setText(((NativeContentAd) ad).getHeadline());

                ImageView adIcon = adLayout.findViewById(R.id.nativeAdIcon);
                // The content ad's logo fills the icon view and is registered as the logo.
                NativeAd.Image iconImage = ((NativeContentAd) ad).getLogo();
                if (iconImage != null && adIcon != null) {
                    adIcon.setImageDrawable(iconImage.getDrawable());
                }

                TextView tvButton = adLayout.findViewById(R.id.nativeAdCallToAction);
                tvButton.setText(((NativeContentAd) ad).getCallToAction());

                TextView tvBody = adLayout.findViewById(com.santa.ikeyboard.cart_christmas.R.id.nativeAdBody);
                tvBody.setText(((NativeContentAd) ad).getBody());

                ImageView ivMainImage = adLayout.findViewById(com.santa.ikeyboard.cart_christmas.R.id.nativeAdImg);
                if (((NativeContentAd) ad).getImages() != null
                        && !((NativeContentAd) ad).getImages().isEmpty()
                        && ivMainImage != null) {
                    ivMainImage.setImageDrawable(((NativeContentAd) ad).getImages().get(0).getDrawable());
                }

                contentAdView.setHeadlineView(tvHeadline);
                contentAdView.setLogoView(adIcon);
                contentAdView.setImageView(ivMainImage);
                contentAdView.setCallToActionView(tvButton);
                contentAdView.setBodyView(tvBody);
                contentAdView.setImageView(ivMainImage);

                // As for install ads, setNativeAd is deferred until after the asset views are
                // registered.
                contentAdView.post(new Runnable() {
                    @Override
                    public void run() {
                        contentAdView.setNativeAd((NativeContentAd) ad);
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
            view = null;
        }
        return view;
    }

    /**
     * Starts the interstitial activity and returns true only when a native ad is already held;
     * otherwise it returns false and starts nothing.
     */
    public static boolean showAd(final Context context) {
        boolean result = false;
        if (getInstance().getNativeAd() != null) {
            result = true;
            Intent intent = new Intent(context, AdmobInterstitialActivity.class);
            // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an
            // Activity, such as the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        return result;
    }

    /**
     * Same check as showAd, but it opens the brand interstitial activity instead.
     */
    public static boolean showBrandAd(final Context context) {
        boolean result = false;
        if (getInstance().getNativeAd() != null) {
            result = true;
            Intent intent = new Intent(context, AdmobBrandInterstitialAcitivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        return result;
    }
}
