/*
 * Checks which page SplashActivity shows and where it hands over. The keyboard status set through
 * TestKeyboard picks either the install page or the splash. The failLoads flags on AdRequest and
 * NativeAd make ad loads fail or succeed. idle moves the main looper's clock, so waits of seconds
 * pass at once. Each hand-over is read back as the next activity start that the shadow recorded.
 */
package com.bralerix.plugin.start;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.bralerix.plugin.TestKeyboard;
import com.bralerix.plugin.activity.SplashActivity;
import com.bralerix.plugin.activity.ThemeActivity;
import com.bralerix.plugin.fragment.SplashFragment;
import com.bralerix.plugin.fragment.SplashInstallFragment;
import com.bralerix.plugin.keeplive.GuardService;
import com.bralerix.plugin.manager.GuideInstallKikaKeyboardManager;
import com.common.util.SharedPreferenceUtil;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.santa.ikeyboard.cart_christmas.R;

import net.afpro.prmotion.SettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @After
    public void tearDown() {
        // These switches are static and would outlive a test, so each one is turned back off after
        // every test.
        AdRequest.failLoads(false);
        NativeAd.failLoads(false);
        GuideInstallKikaKeyboardManager.getInstance().setShowGuideInstallDialog(false);
    }

    private static SplashActivity launch(Intent intent) {
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    private static Fragment shown(SplashActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private static Intent next(Activity activity) {
        // Each call takes one recorded start off the list, so the next call returns the following
        // start, or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void idle(long ms) {
        // Moves the paused main looper's clock ahead by ms and runs every task due by then;
        // idle(0) runs only what is already due.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void assertTheme(Intent intent) {
        assertEquals(ThemeActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void appStartTracksTheLaunchAndStartsGuardServiceOnResume() {
        // The launch event is already the first Tracker line before any activity is built, so it
        // is logged at application start; the text after the package name is not checked.
        assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.startsWith("app_launch com.santa.ikeyboard.cart_christmas {"));
        launch(new Intent());
        assertEquals(GuardService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void installPageWaitsForKeyboardThenGoesToThemeScreen() {
        TestKeyboard.setStatus(1);
        // Push data that does not parse leaves the page's own text.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class,
                new Intent().putExtra("data", "not json")).setup();
        SplashActivity activity = controller.get();
        assertTrue(shown(activity) instanceof SplashInstallFragment);
        assertEquals(activity.getString(R.string.install_title),
                ((TextView) activity.findViewById(R.id.tv_install_title)).getText().toString());

        activity.findViewById(R.id.btn_setting).performClick();
        assertEquals(SettingsActivity.class.getName(), next(activity).getComponent().getClassName());
        activity.findViewById(R.id.btn_install).performClick();
        // The install button opens the keyboard's store page, recognised by the id at the end of
        // its link.
        assertTrue(next(activity).getDataString().endsWith("id=" + TestKeyboard.PKG));
        // Coming back with the status still 1 starts nothing; once the status is 2, the same pause
        // and resume hands over to the theme screen.
        controller.pause().resume();
        idle(0);
        assertNull(next(activity));

        TestKeyboard.setStatus(2);
        controller.pause().resume();
        idle(0);
        assertTheme(next(activity));
    }

    @Test
    public void splashGoesToThemeScreenAfterWaitOrOnceAdReady() {
        TestKeyboard.setStatus(4);
        // With both ad loads failing, only the wait ends the splash: nothing has started right
        // after launch, the theme screen has started by 8000 ms, and the splash is finishing.
        AdRequest.failLoads(true);
        NativeAd.failLoads(true);
        SplashActivity activity = launch(null);
        assertTrue(shown(activity) instanceof SplashFragment);
        assertNull(next(activity));
        idle(8000);
        assertTheme(next(activity));
        assertTrue(activity.isFinishing());

        // The ad arrives while the splash waits.
        AdRequest.failLoads(false);
        NativeAd.failLoads(false);
        activity = launch(null);
        // With loads succeeding, the ad ends the wait within 100 ms, and the hand-over carries no
        // skip_splash extra.
        idle(100);
        Intent intent = next(activity);
        assertTheme(intent);
        assertFalse(intent.hasExtra("skip_splash"));

        // The ad is already ready: at once, and the theme screen skips its own splash ad.
        activity = launch(null);
        // No idle is needed here, because the hand-over was already made during setup.
        intent = next(activity);
        assertTheme(intent);
        assertTrue(intent.getBooleanExtra("skip_splash", false));
    }

    @Test
    public void homeKeyStopsSplashHandOver() {
        TestKeyboard.setStatus(4);
        AdRequest.failLoads(true);
        NativeAd.failLoads(true);
        SplashActivity activity = launch(null);
        // The home key sends ACTION_CLOSE_SYSTEM_DIALOGS; after it, the wait still finishes the
        // splash but starts no theme screen.
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        idle(8000);
        assertTrue(activity.isFinishing());
        assertNull(next(activity));
    }

    @Test
    public void offlineSplashSaysSoAndHandsOnPushExtras() {
        TestKeyboard.setStatus(4);
        Context app = RuntimeEnvironment.getApplication();
        // With no active network, NetworkTools.isNetworkConnected returns false, so the splash
        // shows the out_of_network toast.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        SplashActivity activity = launch(new Intent(app, SplashActivity.class)
                .putExtra("data", "{}").putExtra("openType", "x").putExtra("showAlert", false));
        assertEquals(app.getString(R.string.out_of_network), ShadowToast.getTextOfLatestToast());
        // Offline, the hand-over comes by 3100 ms, compared with 8000 ms when online with failing
        // ads.
        idle(3100);
        Intent intent = next(activity);
        assertTheme(intent);
        assertEquals("{}", intent.getStringExtra("data"));
        // data and showAlert arrive as they were sent, while openType reaches the theme screen as
        // SmartCross rather than the x that was sent.
        assertEquals("SmartCross", intent.getStringExtra("openType"));
        assertFalse(intent.getBooleanExtra("showAlert", true));
    }

    @Test
    public void backOnInstallPageOffersDialogOnce() {
        TestKeyboard.setStatus(1);
        SplashActivity activity = launch(null);
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());

        dialog.findViewById(R.id.btn_get).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(next(activity).getDataString().endsWith("id=" + TestKeyboard.PKG));

        // Eleven seconds later, a second back press shows no new dialog (the latest is still the
        // first one) and finishes the activity.
        idle(11000);
        activity.onBackPressed();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void installPageShownTwiceWithinADay() {
        TestKeyboard.setStatus(1);
        assertTrue(shown(launch(null)) instanceof SplashInstallFragment);
        assertTrue(shown(launch(null)) instanceof SplashInstallFragment);
        // After two showings, the guide-install dialog flag is still off; the third launch gets
        // the splash and turns the flag on.
        assertFalse(GuideInstallKikaKeyboardManager.getInstance().canShowGuideInstallDialog());
        // Used up: the splash, and the theme screen offers the install dialog instead.
        assertTrue(shown(launch(null)) instanceof SplashFragment);
        assertTrue(GuideInstallKikaKeyboardManager.getInstance().canShowGuideInstallDialog());

        Context app = RuntimeEnvironment.getApplication();
        long hour = 3600 * 1000L;
        // The history value is 1, a bar and a time in milliseconds: set 23 hours back, the install
        // page shows again; set 25 hours back, the splash shows instead.
        SharedPreferenceUtil.getDefault(app).edit().putString("key_install_page_show_history",
                "1|" + (System.currentTimeMillis() - 23 * hour)).commit();
        assertTrue(shown(launch(null)) instanceof SplashInstallFragment);
        SharedPreferenceUtil.getDefault(app).edit().putString("key_install_page_show_history",
                "1|" + (System.currentTimeMillis() - 25 * hour)).commit();
        assertTrue(shown(launch(null)) instanceof SplashFragment);
    }
}
