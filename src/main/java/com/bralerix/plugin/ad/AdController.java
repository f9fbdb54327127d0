/*
 * Loads, caches, shows and releases Google Mobile Ads native and interstitial ads through one
 * shared instance, keyed by ad unit id in static maps that live for the whole process. A native
 * load in loadAdmobNativeAd stores the install or content ad under its unit id and reports through
 * AdLoadCallBack. getAdmobNativeAd reads that ad back, and wrapAdView inflates a layout bound to
 * it. An interstitial is created by getLoadAdmobInterstitialAd, cached once it loads, shown by
 * showAdmobInterstitialAd and reloaded by requestNewInterstitial after it closes. releaseNativeAd
 * destroys and removes a unit's native entries, so the caches are owned here and not by callers.
 */
package com.bralerix.plugin.ad;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.util.LOG;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.utils.AnimationUtils;
import com.santa.ikeyboard.cart_christmas.R;

import java.util.concurrent.ConcurrentHashMap;

public class AdController {
    /**
     * Native ads from the Facebook SDK, keyed by unit id; releaseNativeAd unregisters their views
     * before removing them.
     */
    private static ConcurrentHashMap<String, NativeAd> sNativeAdHashMap = new ConcurrentHashMap<>();

    /**
     * Holds the latest install or content ad per unit id; a later load for the same id replaces
     * the earlier entry.
     */
    private static ConcurrentHashMap<String, com.google.android.gms.ads.formats.NativeAd> sAdmobNativeAdHashMap = new ConcurrentHashMap<>();
    /**
     * An interstitial is put here only from its onAdLoaded, so every entry has loaded at least
     * once; the check, show and reload methods all read its live state.
     */
    private static ConcurrentHashMap<String, InterstitialAd> sInterstitialAdConcurrentHashMap = new ConcurrentHashMap<>();
    private boolean isUseAnimationLayout = false;

    /**
     * AdStart fires when an interstitial request is issued, AdLoaded carries the loaded ad object
     * (an install, content or interstitial ad), AdFailed carries a text reason, and AdClosed fires
     * when an interstitial is dismissed.
     */
    public interface AdLoadCallBack {
        void AdLoaded(Object object);

        void AdFailed(String errorMessage);
        void AdStart();
        void AdClosed();
    }

    /**
     * The JVM initializes this holder once, on the first getInstance call, so the instance is
     * created lazily without explicit locking.
     */
    private static class SingletonHolder {
        private static final AdController instance = new AdController();
    }

    public static AdController getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Requests one native ad for the unit and caches it; with needReload each impression starts a
     * new load for the same unit with a null callback, which refreshes the cache without calling
     * the caller again.
     */
    public void loadAdmobNativeAd(final Context context, final String source, final String admob_ad_unit_id, final AdLoadCallBack callBack,
                                  final boolean needReload) {
        // Fails at once through the callback when there is no context or unit id, or when the
        // build has ads switched off.
        if (context == null || TextUtils.isEmpty(admob_ad_unit_id) || !BuildConfig.SHOW_AD) {
            if (callBack != null) {
                callBack.AdFailed("context is null or admob_ad_unit_id is't exist");
            }
            return;
        }

        // The application context is used so the loader keeps no reference to an Activity.
        AdLoader.Builder builder = new AdLoader.Builder(context.getApplicationContext(), admob_ad_unit_id);
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                // The ad is cached before the callback runs, so a getAdmobNativeAd call made from
                // AdLoaded already returns it.
                sAdmobNativeAdHashMap.put(admob_ad_unit_id, nativeAppInstallAd);
                if (callBack != null) {
                    callBack.AdLoaded(nativeAppInstallAd);
                }
            }
        }).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                sAdmobNativeAdHashMap.put(admob_ad_unit_id, nativeContentAd);
                if (callBack != null) {
                    callBack.AdLoaded(nativeContentAd);
                }

            }
        });

        SimpleAdmobAdListener simpleAdmobAdListener = new SimpleAdmobAdListener(source) {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if (callBack != null) {
                    callBack.AdFailed("admob has Failed, errorCode: " + errorCode);
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                if (needReload) {
                    // The null callback means reload results only land in the cache; failures of
                    // these reloads are not reported to anyone.
                    AdController.this.loadAdmobNativeAd(context, source, admob_ad_unit_id, null, needReload);
                }
            }
        };
        builder.withAdListener(simpleAdmobAdListener);

        // Asks for one image only and starts any video muted.
        NativeAdOptions nativeAdOptions = new NativeAdOptions.Builder().setRequestMultipleImages(false)
                .setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build())
                .setAdChoicesPlacement(3)
                .build();

        builder.withNativeAdOptions(nativeAdOptions).build();
        // loadAdMobAd builds the loader from the configured builder and sends the request without
        // a test device.
        loadAdMobAd(builder, false);
    }

    /**
     * Builds a request, tagged with a test device when asked, builds an AdLoader from the builder
     * and starts it; the load result arrives later through the listeners already set on the
     * builder.
     */
    public boolean loadAdMobAd(final AdLoader.Builder builder, boolean isTestDevice) {
        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        if (isTestDevice) {
            requestBuilder.addTestDevice("YOUR_TEST_DEVICE_ID");
        }

        AdRequest adRequest = requestBuilder.build();
        AdLoader adLoader = builder.build();
        adLoader.loadAd(adRequest);
        return true;
    }

    /**
     * Returns the cached native ad for the unit, or null when the id is empty, ads are switched
     * off or nothing is cached.
     */
    public com.google.android.gms.ads.formats.NativeAd getAdmobNativeAd(String admob_ad_unit_id) {
        if (!TextUtils.isEmpty(admob_ad_unit_id) && BuildConfig.SHOW_AD && sAdmobNativeAdHashMap.containsKey(admob_ad_unit_id)
                && sAdmobNativeAdHashMap.get(admob_ad_unit_id) != null) {
            return sAdmobNativeAdHashMap.get(admob_ad_unit_id);
        }
        return null;
    }

    /**
     * Three cases: a cached ad still loading leaves the call silent, with no callback at all; a
     * cached loaded ad is handed straight to AdLoaded; otherwise a new InterstitialAd is created
     * and its load started.
     */
    public void getLoadAdmobInterstitialAd(final Context context, final String source, final String admob_ad_unit_id, final boolean needReload, final AdLoadCallBack callBack) {
        if (TextUtils.isEmpty(admob_ad_unit_id) || context == null || !BuildConfig.SHOW_AD) {
            LOG.d("preLoadInterstitialAd: " + admob_ad_unit_id);
            if (callBack != null) {
                callBack.AdFailed("context or admob_ad_unit_id is null");
            }
            return;
        }

        if (!checkInterstitialLoading(admob_ad_unit_id)) {
            // With a null callBack the cached ad is not reused, and control falls through to
            // create and load a fresh InterstitialAd.
            if (checkInterstitialLoaded(admob_ad_unit_id) && callBack != null) {
                callBack.AdLoaded(sInterstitialAdConcurrentHashMap.get(admob_ad_unit_id));
            } else {
                final InterstitialAd interstitialAd = new InterstitialAd(context.getApplicationContext());
                interstitialAd.setAdUnitId(admob_ad_unit_id);
                SimpleAdmobAdListener listener = new SimpleAdmobAdListener(source) {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        if (callBack != null) {
                            callBack.AdFailed("errorCode: " + errorCode);
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        if (sInterstitialAdConcurrentHashMap != null) {
                            // Caching here is what lets showAdmobInterstitialAd and
                            // requestNewInterstitial find this ad by its unit id.
                            sInterstitialAdConcurrentHashMap.put(admob_ad_unit_id, interstitialAd);
                        }

                        if (callBack != null) {
                            callBack.AdLoaded(interstitialAd);
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        if (callBack != null) {
                            callBack.AdClosed();
                        }

                        // The reload reuses the same cached InterstitialAd object, so this
                        // listener stays attached and the next close reloads it again.
                        if (needReload) {
                            requestNewInterstitial(admob_ad_unit_id);
                        }
                    }

                };
                interstitialAd.setAdListener(listener);
                if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
                    // AdStart is sent right after the request is issued, before the load result is
                    // known.
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                    if (callBack != null) {
                        callBack.AdStart();
                    }
                    Log.d("mInterstitialAd", "mInterstitialAd init");
                } else {
                    if (callBack != null) {
                        callBack.AdFailed("InterstitialAd is not init");
                    }
                }
            }
        }
    }

    /**
     * Shows the cached interstitial only when it reports loaded and returns true; in every other
     * case nothing is shown and false is returned.
     */
    public boolean showAdmobInterstitialAd(String admob_ad_unit_id) {
        if (!TextUtils.isEmpty(admob_ad_unit_id)  && BuildConfig.SHOW_AD && checkInterstitialLoaded(admob_ad_unit_id)) {
            InterstitialAd interstitialAd = sInterstitialAdConcurrentHashMap.get(admob_ad_unit_id);
            interstitialAd.show();
            return true;
        }
        return false;
    }

    /**
     * Returns false for an empty id or a missing entry, and otherwise the cached ad's own isLoaded
     * state.
     */
    public boolean checkInterstitialLoaded(String admob_ad_unit_id) {
        if (!TextUtils.isEmpty(admob_ad_unit_id) && sInterstitialAdConcurrentHashMap.containsKey(admob_ad_unit_id)
                && sInterstitialAdConcurrentHashMap.get(admob_ad_unit_id) != null) {
            return sInterstitialAdConcurrentHashMap.get(admob_ad_unit_id).isLoaded();
        }
        return false;
    }

    /**
     * Same lookup as checkInterstitialLoaded, but reports isLoading; getLoadAdmobInterstitialAd
     * uses it to skip a second request for the same unit.
     */
    private boolean checkInterstitialLoading(String admob_ad_unit_id) {
        if (!TextUtils.isEmpty(admob_ad_unit_id) && sInterstitialAdConcurrentHashMap.containsKey(admob_ad_unit_id)
                && sInterstitialAdConcurrentHashMap.get(admob_ad_unit_id) != null) {
            return sInterstitialAdConcurrentHashMap.get(admob_ad_unit_id).isLoading();
        }
        return false;
    }

    //reload the cached interstitial if it is neither loaded nor loading
    public static void requestNewInterstitial(String admob_ad_unit_id) {
        // The load only runs when an entry exists and is idle; for example, after a shown ad
        // closes, isLoaded and isLoading are both false, so a new request goes out, while a
        // missing, loaded or loading entry just logs the failure.
        if (sInterstitialAdConcurrentHashMap != null && sInterstitialAdConcurrentHashMap.containsKey(admob_ad_unit_id)
                && sInterstitialAdConcurrentHashMap.get(admob_ad_unit_id) != null
                && !sInterstitialAdConcurrentHashMap.get(admob_ad_unit_id).isLoaded()
                && !sInterstitialAdConcurrentHashMap.get(admob_ad_unit_id).isLoading()) {
            sInterstitialAdConcurrentHashMap.get(admob_ad_unit_id).loadAd(new AdRequest.Builder().build());
            LOG.d("request succcess");
        } else {
            LOG.d("request failed");
        }
    }

    /**
     * Clears both native caches for the id; an IllegalStateException from unregisterView is logged
     * and the entry is still removed.
     */
    public void releaseNativeAd(final String admob_ad_unit_id) {
        if (TextUtils.isEmpty(admob_ad_unit_id)) {
            return;
        }

        if (sNativeAdHashMap.containsKey(admob_ad_unit_id) && sNativeAdHashMap.get(admob_ad_unit_id) != null) {
            try {
                sNativeAdHashMap.get(admob_ad_unit_id).unregisterView();
            } catch (IllegalStateException e) {
                Log.e("", e.getMessage());
            }
            sNativeAdHashMap.remove(admob_ad_unit_id);
        }

        if (sAdmobNativeAdHashMap != null
                && sAdmobNativeAdHashMap.containsKey(admob_ad_unit_id)
                && sAdmobNativeAdHashMap.get(admob_ad_unit_id) != null) {
            com.google.android.gms.ads.formats.NativeAd ad = sAdmobNativeAdHashMap.get(admob_ad_unit_id);
            // Any cached ad that is not an install ad is treated as a content ad, the only other
            // type loadAdmobNativeAd stores.
            if (ad instanceof NativeAppInstallAd) {
                ((NativeAppInstallAd) ad).destroy();
            } else {
                ((NativeContentAd) ad).destroy();
            }

            sAdmobNativeAdHashMap.remove(admob_ad_unit_id);
        }
    }

    /**
     * Inflates the install or content layout, fills headline, icon or logo, call to action, body
     * and first image, and registers each view with the ad view before binding the ad; it returns
     * null for any other object or on any exception.
     */
    public View wrapAdView(Context context, Object ad) {
        View view = null;
        try {
            if (ad instanceof NativeAppInstallAd) {
                NativeAppInstallAdView appInstallAdView = (NativeAppInstallAdView) LayoutInflater.from(context).inflate(R.layout.splash_ad_admob_app_install_ad_view,
                        null, false);
                view = appInstallAdView;

                TextView tvHeadline = appInstallAdView.findViewById(com.smartcross.app.R.id.nativeAdTitle);
                tvHeadline.setText(((NativeAppInstallAd) ad).getHeadline());

                ImageView adIcon = appInstallAdView.findViewById(com.smartcross.app.R.id.nativeAdIcon);
                com.google.android.gms.ads.formats.NativeAd.Image iconImage = ((NativeAppInstallAd) ad).getIcon();
                if (iconImage != null && adIcon != null) {
                    adIcon.setImageDrawable(iconImage.getDrawable());
                }

                TextView tvButton = appInstallAdView.findViewById(com.smartcross.app.R.id.nativeAdCallToAction);
                tvButton.setText(((NativeAppInstallAd) ad).getCallToAction());

                TextView tvBody = appInstallAdView.findViewById(R.id.nativeAdBody);
                tvBody.setText(((NativeAppInstallAd) ad).getBody());

                ImageView ivMainImage = appInstallAdView.findViewById(R.id.nativeAdImg);
                if (((NativeAppInstallAd) ad).getImages() != null
                        && !((NativeAppInstallAd) ad).getImages().isEmpty()
                        && ivMainImage != null) {
                    ivMainImage.setImageDrawable(((NativeAppInstallAd) ad).getImages().get(0).getDrawable());
                }

                // Starts the floating animation on the call-to-action button.
                AnimationUtils.registerFloatingViewAnimator(tvButton, true);
                appInstallAdView.setHeadlineView(tvHeadline);
                appInstallAdView.setIconView(adIcon);
                appInstallAdView.setImageView(ivMainImage);
                appInstallAdView.setCallToActionView(tvButton);
                appInstallAdView.setBodyView(tvBody);

                // With video content the media view is shown and the still image hidden; otherwise
                // the image stays visible and the media view is left as inflated.
                MediaView mediaView = appInstallAdView.findViewById(R.id.nativeAdMedia);
                // Apps can check the VideoController's hasVideoContent property to determine if
                // the NativeAppInstallAd has a video asset.
                if ((mediaView != null) && ((NativeAppInstallAd) ad).getVideoController().
                        hasVideoContent()) {
                    mediaView.setVisibility(View.VISIBLE);
                    ivMainImage.setVisibility(View.GONE);
                    appInstallAdView.setMediaView(mediaView);
                } else {
                    ivMainImage.setVisibility(View.VISIBLE);
                }

                // The ad is bound only after every asset view has been registered on the ad view.
                appInstallAdView.setNativeAd((NativeAppInstallAd) ad);
                appInstallAdView.setMediaView(mediaView);
            } else if (ad instanceof NativeContentAd) {
                NativeContentAdView contentAdView = (NativeContentAdView) LayoutInflater.from(context).inflate(R.layout.splash_ad_admob_app_content_ad_view,
                        null, false);
                view = contentAdView;

                TextView tvHeadline = contentAdView.findViewById(com.smartcross.app.R.id.nativeAdTitle);
                tvHeadline.setText(((NativeContentAd) ad).getHeadline());

                ImageView adIcon = contentAdView.findViewById(com.smartcross.app.R.id.nativeAdIcon);
                // Content ads expose a logo instead of an icon, so the logo fills the icon view
                // and is registered as the logo view.
                com.google.android.gms.ads.formats.NativeAd.Image iconImage = ((NativeContentAd) ad).getLogo();
                if (iconImage != null && adIcon != null) {
                    adIcon.setImageDrawable(iconImage.getDrawable());
                }

                TextView tvButton = contentAdView.findViewById(com.smartcross.app.R.id.nativeAdCallToAction);
                tvButton.setText(((NativeContentAd) ad).getCallToAction());

                TextView tvBody = contentAdView.findViewById(R.id.nativeAdBody);
                tvBody.setText(((NativeContentAd) ad).getBody());

                ImageView ivMainImage = contentAdView.findViewById(R.id.nativeAdImg);
                if (((NativeContentAd) ad).getImages() != null
                        && !((NativeContentAd) ad).getImages().isEmpty()
                        && ivMainImage != null) {
                    ivMainImage.setImageDrawable(((NativeContentAd) ad).getImages().get(0).getDrawable());
                }

                AnimationUtils.registerFloatingViewAnimator(tvButton, true);
                contentAdView.setHeadlineView(tvHeadline);
                contentAdView.setLogoView(adIcon);
                contentAdView.setImageView(ivMainImage);
                contentAdView.setCallToActionView(tvButton);
                contentAdView.setBodyView(tvBody);
                contentAdView.setImageView(ivMainImage);

                MediaView mediaView = contentAdView.findViewById(R.id.nativeAdMedia);
                // Apps can check the VideoController's hasVideoContent property to determine if
                // the NativeContentAd has a video asset.
                if ((mediaView != null) && ((NativeContentAd) ad).getVideoController().
                        hasVideoContent()) {
                    mediaView.setVisibility(View.VISIBLE);
                    ivMainImage.setVisibility(View.GONE);
                    contentAdView.setMediaView(mediaView);
                } else {
                    ivMainImage.setVisibility(View.VISIBLE);
                }

                contentAdView.setNativeAd((NativeContentAd) ad);
            }

        } catch (Exception e) {
            // Any failure, such as a missing view in the layout, yields a null view, which callers
            // must handle.
            e.printStackTrace();
            view = null;
        }
        return view;
    }
}
