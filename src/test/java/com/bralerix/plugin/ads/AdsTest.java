/*
 * Covers AdManager's main-ad path with its fallbacks, AdController's interstitial and native
 * caches, native ad binding and the theme screen's banner loading view. Listener callbacks and the
 * local "ad_loaded" and "ad_failed_to_load" broadcasts are written to one list in arrival order,
 * so one assertion checks both. failLoads switches make Facebook native or AdRequest loads fail,
 * and tearDown turns both off after every test. Ads are shown by reading the next started activity
 * and building it, and the bound text is compared with the cached ad.
 */
package com.bralerix.plugin.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.bralerix.plugin.TestKeyboard;
import com.bralerix.plugin.activity.AdmobInterstitialActivity;
import com.bralerix.plugin.activity.BrandInterstitialAcitivity;
import com.bralerix.plugin.activity.ThemeActivity;
import com.bralerix.plugin.ad.AdConstants.AdUnit;
import com.bralerix.plugin.ad.AdController;
import com.bralerix.plugin.ad.AdmobNativeAdLoader;
import com.bralerix.plugin.ad.SimpleAdListener;
import com.bralerix.plugin.manager.AdManager;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.santa.ikeyboard.cart_christmas.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    /** Listener callbacks and main-ad broadcasts, in the order they came. */
    private final List<String> mEvents = new ArrayList<>();
    /**
     * Built once per test instance from recorder, so it writes to the same list as the broadcast
     * receiver.
     */
    private final SimpleAdListener mListener = recorder(mEvents);

    /**
     * Each callback becomes a short string; onAdStartLoad records its flag, e.g. "start true" for
     * a fresh load.
     */
    private static SimpleAdListener recorder(final List<String> events) {
        return new SimpleAdListener() {
            @Override
            public void onAdLoaded() {
                events.add("loaded");
            }

            @Override
            public void onAdLoadFailed() {
                events.add("failed");
            }

            @Override
            public void onAdClosed() {
                events.add("closed");
            }

            @Override
            public void onAdStartLoad(boolean isNewLoad) {
                events.add("start " + isNewLoad);
            }
        };
    }

    @Before
    public void setUp() {
        IntentFilter filter = new IntentFilter("ad_loaded");
        filter.addAction("ad_failed_to_load");
        // Registered anew in every setUp for both main-ad actions, adding each action name to the
        // shared list.
        LocalBroadcastManager.getInstance(mApp).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mEvents.add(intent.getAction());
            }
        }, filter);
    }

    @After
    public void tearDown() {
        AdRequest.failLoads(false);
        NativeAd.failLoads(false);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextStarted() {
        return shadowOf(mApp).getNextStartedActivity();
    }

    /**
     * The holder must be an Activity, which is searched from its decor view, or a View; the id
     * must name a TextView.
     */
    private static String text(Object holder, int id) {
        View root = holder instanceof Activity ? ((Activity) holder).getWindow().getDecorView() : (View) holder;
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void facebookMainAdShowsBrandedAndReportsClickAndClose() {
        AdManager.getInstance().loadMainAd(mListener);
        // Still loading before idle, since the load only completes when the main looper runs.
        assertTrue(AdManager.getInstance().isOpeningAdLoading());
        idle();
        // The listener hears of the load before the broadcast is sent.
        assertEquals(Arrays.asList("loaded", "ad_loaded"), mEvents);
        assertTrue(AdManager.getInstance().isOpeningAdReady());

        assertTrue(AdManager.getInstance().showMainAd(null, true));
        // Showing uses up the ready ad.
        assertFalse(AdManager.getInstance().isOpeningAdReady());
        Intent intent = nextStarted();
        assertEquals(BrandInterstitialAcitivity.class.getName(), intent.getComponent().getClassName());
        // The "facebook" extra carries the unit's ordinal, which getFbAd uses below to find the
        // cached ad.
        assertEquals(AdUnit.Ins_splash.ordinal(), intent.getIntExtra("facebook", -1));

        Activity activity = Robolectric.buildActivity(BrandInterstitialAcitivity.class, intent).setup().get();
        NativeAd fbAd = AdManager.getInstance().getFbAd(AdUnit.Ins_splash.ordinal());
        assertEquals(fbAd.getAdTitle(), text(activity, com.smartcross.app.R.id.nativeAdTitle));
        activity.findViewById(com.smartcross.app.R.id.nativeAdCallToAction).performClick();
        // Clicking the call to action finishes the screen and reports "closed" to the listener;
        // the click itself goes to the Tracker log.
        assertTrue(activity.isFinishing());
        assertEquals(Arrays.asList("loaded", "ad_loaded", "closed"), mEvents);
        String click = null;
        // Keeps the last matching click entry, so an earlier click in the log does not decide the
        // result.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) {
            if (item.msg.startsWith("adIns click ")) {
                click = item.msg;
            }
        }
        assertTrue(click, click != null && click.contains("type=Facebook") && click.contains("clicked=true")
                && click.contains("unit=Ins_splash"));
    }

    @Test
    public void forcedMainAdFallsBackToAdmobNativeAndShowsItOnArrival() {
        NativeAd.failLoads(true);
        // With Facebook loads failing, the forced show cannot show anything yet and returns false.
        // Once the AdMob native ad arrives, it starts AdmobInterstitialActivity.
        assertFalse(AdManager.getInstance().forceShowMainAd(null, false));
        idle();
        // Only the broadcast appears, because this call passes no listener.
        assertEquals(Arrays.asList("ad_loaded"), mEvents);
        Intent intent = nextStarted();
        assertEquals(AdmobInterstitialActivity.class.getName(), intent.getComponent().getClassName());

        // AdmobNativeAdLoader.wrapAdView binds the app-install ad into layout_admob_interstitial.
        Activity activity = Robolectric.buildActivity(AdmobInterstitialActivity.class, intent).setup().get();
        com.google.android.gms.ads.formats.NativeAd ad = AdmobNativeAdLoader.getInstance().getNativeAd();
        assertEquals(ad.getHeadline(), text(activity, com.smartcross.app.R.id.nativeAdTitle));
        assertEquals(ad.getBody(), text(activity, R.id.nativeAdBody));
        activity.findViewById(R.id.nativeAdCancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mainAdFallsBackToSplashInterstitialThenFails() {
        // A loaded Ins_splash interstitial answers from AdController's cache without a new load.
        AdManager.getInstance().loadAdmobInterstitialAd(AdUnit.Ins_splash.ordinal(), null);
        idle();
        NativeAd.failLoads(true);
        AdRequest.failLoads(true);
        // Both Facebook and AdRequest loads now fail, so the main ad can only come from the
        // interstitial cached above.
        AdManager.getInstance().loadMainAd(mListener);
        idle();
        assertEquals(Arrays.asList("loaded", "ad_loaded"), mEvents);
        assertTrue(AdManager.getInstance().showMainAd(null, true));
        // The shown interstitial starts no activity through the application.
        assertNull(nextStarted());
        assertFalse(AdManager.getInstance().isOpeningAdReady());

        // Now the shown interstitial is used up, so all three loads fail.
        mEvents.clear();
        AdManager.getInstance().loadMainAd(mListener);
        idle();
        // Listener first, then broadcast, as on success. The load is no longer in progress
        // afterwards, and show returns false.
        assertEquals(Arrays.asList("failed", "ad_failed_to_load"), mEvents);
        assertFalse(AdManager.getInstance().isOpeningAdLoading());
        assertFalse(AdManager.getInstance().showMainAd(null, true));
    }

    @Test
    public void interstitialIsAnsweredFromCacheAndReloadedAfterClose() {
        int id = AdUnit.Ins_active.ordinal();
        String unitId = mApp.getString(R.string.Ins_active);
        // The first load passes no listener and only fills AdController's cache for the unit's
        // string id.
        AdManager.getInstance().loadAd(id, null);
        idle();
        assertTrue(AdController.getInstance().checkInterstitialLoaded(unitId));
        AdManager.getInstance().loadAd(id, mListener);
        assertEquals(Arrays.asList("loaded"), mEvents); // at once, with no new load

        // Showing consumes the cached interstitial; on close, the next idle loads it again.
        assertTrue(AdManager.getInstance().showAd(mApp, id));
        assertFalse(AdController.getInstance().checkInterstitialLoaded(unitId));
        idle(); // closed, then loaded again
        assertTrue(AdController.getInstance().checkInterstitialLoaded(unitId));
    }

    @Test
    public void cachedNativeAdShowsThroughAdControllerAndIsReleasedOnClose() {
        int id = AdUnit.Native_Theme_Apply.ordinal();
        String unitId = mApp.getString(R.string.Native_Theme_Apply);
        // Releasing first makes the first call a fresh load ("start true"), while the second is
        // answered from cache ("start false").
        AdController.getInstance().releaseNativeAd(unitId);
        AdManager.getInstance().loadSingleRefAdmobNativeAd(mApp, id, mListener);
        idle();
        AdManager.getInstance().loadSingleRefAdmobNativeAd(mApp, id, mListener);
        assertEquals(Arrays.asList("start true", "loaded", "start false", "loaded"), mEvents);

        com.google.android.gms.ads.formats.NativeAd ad = AdController.getInstance().getAdmobNativeAd(unitId);
        // Shown through AdmobInterstitialActivity; its cancel button releases the cached native
        // ad, so a second show returns false.
        assertTrue(AdManager.getInstance().showAd(mApp, id));
        Activity activity = Robolectric.buildActivity(AdmobInterstitialActivity.class, nextStarted()).setup().get();
        assertEquals(ad.getHeadline(), text(activity, com.smartcross.app.R.id.nativeAdTitle));
        activity.findViewById(R.id.nativeAdCancel).performClick();
        assertNull(AdController.getInstance().getAdmobNativeAd(unitId));
        assertFalse(AdManager.getInstance().showAd(mApp, id));
    }

    @Test
    public void wrapAdViewBindsContentAds() {
        // Built directly with a unit string and an empty listener, so no load is involved.
        NativeContentAd ad = new NativeContentAd("unit-content", new AdListener() {
        });
        // Both binding paths must put the same headline, body and call to action in the same ids.
        View adController = AdController.getInstance().wrapAdView(mApp, ad);
        View loader = AdmobNativeAdLoader.wrapAdView(mApp, ad, View.inflate(mApp, R.layout.layout_admob_interstitial, null));
        for (View view : new View[]{adController, loader}) {
            assertEquals(ad.getHeadline(), text(view, com.smartcross.app.R.id.nativeAdTitle));
            assertEquals(ad.getBody(), text(view, R.id.nativeAdBody));
            assertEquals(ad.getCallToAction(), text(view, com.smartcross.app.R.id.nativeAdCallToAction));
        }
    }

    @Test
    public void bannerLoadedOrFailedHidesLoadingView() {
        TestKeyboard.setStatus(4);
        // Runs once with banner loads succeeding and once failing; either answer must hide the
        // loading view.
        for (boolean fail : new boolean[]{false, true}) {
            AdRequest.failLoads(fail);
            Activity activity = Robolectric.buildActivity(ThemeActivity.class,
                    new Intent(mApp, ThemeActivity.class).putExtra("skip_splash", true)).setup().get();
            idle(); // onPostResume shows the loading view until the banner answers
            assertEquals(View.GONE, activity.findViewById(R.id.ad_loading).getVisibility());
        }
    }
}
