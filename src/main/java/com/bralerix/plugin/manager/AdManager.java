/*
 * Singleton that loads and shows ads keyed by AdUnit ordinal, reading each unit id from the string
 * resource named after its unit. The main ad runs through a fallback chain: a Facebook native ad
 * when a placement id exists, else AdmobNativeAdLoader. When that loads, the kind is
 * AdmobInterstitial if AdController holds a loaded Ins_splash interstitial, else AdmobNative.
 * mMainAdType records the ready kind and is cleared on show, so each loaded main ad shows once,
 * and forceShowMainAd can queue a show for when the load ends. Other units go to AdController as
 * cached native ads or interstitials, or load into a banner AdView.
 */
package com.bralerix.plugin.manager;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.common.track.Tracker;
import com.common.util.ResUtils;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.activity.AdmobInterstitialActivity;
import com.bralerix.plugin.activity.BrandInterstitialAcitivity;
import com.bralerix.plugin.activity.FacebookInterstitialActivity;
import com.bralerix.plugin.ad.Ad;
import com.bralerix.plugin.ad.AdConstants.AdType;
import com.bralerix.plugin.ad.AdConstants.AdUnit;
import com.bralerix.plugin.ad.AdController;
import com.bralerix.plugin.ad.AdmobNativeAdLoader;
import com.bralerix.plugin.ad.SimpleAdListener;
import com.bralerix.plugin.ad.SimpleAdmobAdListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads and shows the app's ads by AdUnit ordinal. The main (opening) ad is Ins_splash: a
 * Facebook native ad, else an Admob native ad, else the Ins_splash interstitial.
 */
public class AdManager {
    /**
     * This is the id of the main (opening) ad's slot: Ins_splash's ordinal, which is 0 as the enum
     * is declared.
     */
    private static final int MAIN = AdUnit.Ins_splash.ordinal();
    /** Setting: whether coming back to the main screen without a ready ad goes through the splash. */
    private static final boolean BACK_TO_MAIN_AD_ENABLED = false;

    /**
     * Holds the Ad records by unit id and is filled by init. Methods that read it, such as
     * loadMainAd, expect init to have run first.
     */
    public static Map<Integer, Ad> mAdMap = new ConcurrentHashMap<>();
    private static AdManager sInstance;

    private NativeAd mFbAd;
    private AdType mMainAdType; // the ready main ad's kind, null when none
    /**
     * True from the start of loadMainAd until the chain ends in loaded or failed;
     * loadOpeningAdIfNeeded reads it to avoid a second request.
     */
    private boolean mMainAdLoading;
    /**
     * Set by forceShowMainAd. onMainAdLoaded then shows the ad with mShowBrandOnArrival, and a
     * failed load clears the flag.
     */
    private boolean mShowOnArrival;
    private boolean mShowBrandOnArrival;

    public static AdManager getInstance() {
        if (sInstance == null) {
            sInstance = new AdManager();
        }
        return sInstance;
    }

    /** One Ad record per unit; the main ad starts out neither ready nor loading. */
    public void init() {
        for (AdUnit unit : AdUnit.values()) {
            mAdMap.put(unit.ordinal(), new Ad(unit.ordinal()));
        }
        mFbAd = null;
        mMainAdType = null;
        mMainAdLoading = false;
        mShowOnArrival = false;
    }

    /** The unit id: the string resource named like the unit; null when ads are off. */
    private static String getUnitId(int id) {
        // With ads off this returns null, and loadAdmobBannerAd treats that as a failed load. For
        // example, id 3 reads the string resource named "Banner_main".
        return BuildConfig.SHOW_AD ? ResUtils.getString(App.getContext(), AdUnit.values()[id].name()) : null;
    }

    public void track(String event, String action, Ad ad) {
        Map<String, String> extra = new HashMap<>();
        extra.put("unit", AdUnit.values()[ad.getId()].name());
        extra.put("type", ad.getAdType());
        extra.put("clicked", String.valueOf(ad.getState()));
        Tracker.onEvent(App.getContext(), event, action, extra);
    }

    public NativeAd getFbAd(int id) {
        return id == MAIN ? mFbAd : null;
    }

    public boolean isOpeningAdLoading() {
        return mMainAdLoading;
    }

    public boolean isOpeningAdReady() {
        // Readiness is checked against the source of the recorded kind, so an ad that source no
        // longer holds reports not ready even while mMainAdType is set.
        if (mMainAdType == AdType.Facebook) {
            return mFbAd != null && mFbAd.isAdLoaded();
        } else if (mMainAdType == AdType.AdmobNative) {
            return AdmobNativeAdLoader.getInstance().getNativeAd() != null;
        } else if (mMainAdType == AdType.AdmobInterstitial) {
            return AdController.getInstance().checkInterstitialLoaded(getUnitId(MAIN));
        }
        return false;
    }

    public boolean isBackToMainAdEnabled() {
        return BACK_TO_MAIN_AD_ENABLED;
    }

    public void loadOpeningAdIfNeeded(SimpleAdListener listener) {
        // No request is made while one is in flight or a main ad is ready, so callers can call
        // this freely.
        if (!isOpeningAdLoading() && !isOpeningAdReady()) {
            loadMainAd(listener);
        }
    }

    /**
     * Loads the main ad; its outcome reaches the listener and goes out as the local broadcast
     * "ad_loaded" or "ad_failed_to_load".
     */
    public void loadMainAd(SimpleAdListener listener) {
        final Ad ad = mAdMap.get(MAIN);
        // Ad turns a null listener into a no-op, so the callbacks below need no null checks.
        ad.setAdListener(listener);
        mMainAdLoading = true;
        String placementId = BuildConfig.SHOW_AD ? ResUtils.getString(App.getContext(), "facebook_" + AdUnit.Ins_splash.name()) : null;
        // Without a placement id (ads off or an empty resource), Facebook is skipped and the load
        // goes straight to Admob.
        if (TextUtils.isEmpty(placementId)) {
            loadAdmobMainAd(ad);
            return;
        }
        final NativeAd fbAd = new NativeAd(App.getContext(), placementId);
        fbAd.setAdListener(new AdListener() {
            @Override
            public void onError(com.facebook.ads.Ad a, AdError adError) {
                // A Facebook error destroys that ad and moves down the chain to Admob, so the
                // listener hears of a failure only when Admob fails too.
                fbAd.destroy();
                loadAdmobMainAd(ad);
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad a) {
                // mFbAd is set only on success, so isOpeningAdReady and getFbAd see the ad only
                // once it has loaded.
                mFbAd = fbAd;
                onMainAdLoaded(ad, AdType.Facebook);
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad a) {
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad a) {
            }
        });
        fbAd.loadAd();
    }

    /** The Admob native ad, which itself falls back to the Ins_splash interstitial. */
    private void loadAdmobMainAd(final Ad ad) {
        AdmobNativeAdLoader.loadAd(new SimpleAdListener() {
            @Override
            public void onAdLoaded() {
                // The loaded kind is decided here: a loaded Ins_splash interstitial in
                // AdController wins, else the native ad is taken as ready.
                onMainAdLoaded(ad, AdController.getInstance().checkInterstitialLoaded(getUnitId(MAIN))
                        ? AdType.AdmobInterstitial : AdType.AdmobNative);
            }

            @Override
            public void onAdLoadFailed() {
                // A failure ends loading and drops any queued show, so a later forceShowMainAd
                // starts over.
                mMainAdLoading = false;
                mShowOnArrival = false;
                ad.getAdListener().onAdLoadFailed();
                sendBroadcast("ad_failed_to_load");
            }

            @Override
            public void onAdClicked() {
                ad.getAdListener().onAdClicked();
            }

            @Override
            public void onAdClosed() {
                ad.getAdListener().onAdClosed();
            }
        });
    }

    private void onMainAdLoaded(Ad ad, AdType type) {
        mMainAdLoading = false;
        mMainAdType = type;
        ad.setAdType(type.name());
        ad.setState(false);
        ad.getAdListener().onAdLoaded();
        sendBroadcast("ad_loaded");
        // A show queued by forceShowMainAd happens now, using the application context and the
        // brand choice saved with it.
        if (mShowOnArrival) {
            mShowOnArrival = false;
            showMainAd(null, mShowBrandOnArrival);
        }
    }

    private static void sendBroadcast(String action) {
        LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(new Intent(action));
    }

    /**
     * Shows the ready main ad; brand picks the branded screen (skip control and brand icon).
     * A null context means the application's. Returns whether an ad showed.
     */
    public boolean showMainAd(Context context, boolean brand) {
        if (!isOpeningAdReady()) {
            return false;
        }
        if (context == null) {
            context = App.getContext();
        }
        AdType type = mMainAdType;
        // Clearing the kind first makes the show one-shot. isOpeningAdReady turns false, so a
        // second call returns false and loadOpeningAdIfNeeded can load a new ad.
        mMainAdType = null;
        if (type == AdType.Facebook) {
            Intent intent = new Intent(context, brand ? BrandInterstitialAcitivity.class : FacebookInterstitialActivity.class);
            // The "facebook" extra carries the slot id MAIN, and getFbAd returns the loaded
            // Facebook ad for that id.
            intent.putExtra("facebook", MAIN);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } else if (type == AdType.AdmobNative) {
            return brand ? AdmobNativeAdLoader.showBrandAd(context) : AdmobNativeAdLoader.showAd(context);
        }
        // Only the AdmobInterstitial kind gets here, since isOpeningAdReady was true and the other
        // two kinds returned above.
        return AdController.getInstance().showAdmobInterstitialAd(getUnitId(MAIN));
    }

    /** As showMainAd; with no ready ad, loads the main ad and shows it when it arrives. */
    public boolean forceShowMainAd(Context context, boolean brand) {
        if (showMainAd(context, brand)) {
            return true;
        }
        // The show is queued even when a load is already running; loadOpeningAdIfNeeded then makes
        // no request, and the running load delivers the ad.
        mShowOnArrival = true;
        mShowBrandOnArrival = brand;
        loadOpeningAdIfNeeded(null);
        return false;
    }

    /**
     * Shows a ready ad of the unit: an Admob native ad cached by AdController in
     * AdmobInterstitialActivity, else the unit's interstitial. Returns whether it showed.
     */
    public boolean showAd(Context context, int id) {
        String unitId = getUnitId(id);
        // A cached native ad is shown ahead of an interstitial, and AdmobInterstitialActivity
        // releases it from the cache when it finishes.
        if (AdController.getInstance().getAdmobNativeAd(unitId) != null) {
            Intent intent = new Intent(context, AdmobInterstitialActivity.class);
            intent.putExtra(AdmobInterstitialActivity.EXTRA_UNIT_ID, unitId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }
        return AdController.getInstance().showAdmobInterstitialAd(unitId);
    }

    /** Loads one Admob native ad for the unit into AdController's cache, unless one is cached. */
    public void loadSingleRefAdmobNativeAd(Context context, int id, SimpleAdListener listener) {
        String unitId = getUnitId(id);
        SimpleAdListener l = listener == null ? new SimpleAdListener() : listener;
        // When an ad is already cached, the listener synchronously hears a start with isNewLoad
        // false and then a load, and no request is made.
        if (AdController.getInstance().getAdmobNativeAd(unitId) != null) {
            l.onAdStartLoad(false);
            l.onAdLoaded();
            return;
        }
        l.onAdStartLoad(true);
        // toCallBack maps AdController's load, failure, start and close callbacks onto the
        // listener.
        AdController.getInstance().loadAdmobNativeAd(context, AdUnit.values()[id].name(), unitId, toCallBack(l), false);
    }

    /** Loads an Ins_* unit as an interstitial, loaded again after each close. */
    public void loadAd(int id, SimpleAdListener listener) {
        loadInterstitial(id, listener, true);
    }

    public void loadAdmobInterstitialAd(int id, SimpleAdListener listener) {
        // This is the same interstitial load with needReload false, so AdController is not asked
        // to reload after a close.
        loadInterstitial(id, listener, false);
    }

    private void loadInterstitial(int id, SimpleAdListener listener, boolean needReload) {
        AdController.getInstance().getLoadAdmobInterstitialAd(App.getContext(), AdUnit.values()[id].name(),
                getUnitId(id), needReload, toCallBack(listener == null ? new SimpleAdListener() : listener));
    }

    /**
     * Adapts AdController's callbacks to a SimpleAdListener. AdStart always reports a new load,
     * and the loaded object and error message are dropped.
     */
    private static AdController.AdLoadCallBack toCallBack(final SimpleAdListener l) {
        return new AdController.AdLoadCallBack() {
            @Override
            public void AdLoaded(Object object) {
                l.onAdLoaded();
            }

            @Override
            public void AdFailed(String errorMessage) {
                l.onAdLoadFailed();
            }

            @Override
            public void AdStart() {
                l.onAdStartLoad(true);
            }

            @Override
            public void AdClosed() {
                l.onAdClosed();
            }
        };
    }

    public void loadAdmobBannerAd(int id, AdView adView, SimpleAdListener listener) {
        final SimpleAdListener l = listener == null ? new SimpleAdListener() : listener;
        String unitId = getUnitId(id);
        // With no unit id (ads off or an empty resource), the load fails at once without touching
        // the AdView.
        if (TextUtils.isEmpty(unitId)) {
            l.onAdLoadFailed();
            return;
        }
        adView.setAdUnitId(unitId);
        // Each override calls super first so the tracker records the event, then forwards it.
        // Leaving the application is reported to the listener as a click.
        adView.setAdListener(new SimpleAdmobAdListener(AdUnit.values()[id].name()) {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                l.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                l.onAdLoadFailed();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                l.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                l.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                l.onAdClosed();
            }
        });
        // onAdStartLoad is called before loadAd, so the listener hears of the start before any
        // result.
        l.onAdStartLoad(true);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
