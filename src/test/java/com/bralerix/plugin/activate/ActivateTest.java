/*
 * Drives ThemeActivity's activate button at keyboard statuses 1 to 4 and checks the first thing
 * each tap starts. Further checks cover the theme-apply ad on return and the rating dialog. open
 * sets the status and builds the screen, and tap clicks and reads the next start. resumeAd runs
 * the activity back through its lifecycle and reports the ad unit, if one was started. The
 * guide-dialog flag is reset around every test, so one test turning it on cannot change another.
 */
package com.bralerix.plugin.activate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.bralerix.plugin.TestKeyboard;
import com.bralerix.plugin.activity.AdmobInterstitialActivity;
import com.bralerix.plugin.activity.ThemeActivity;
import com.bralerix.plugin.manager.GuideInstallKikaKeyboardManager;
import com.santa.ikeyboard.cart_christmas.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The activate button's step for each keyboard status, the ad step after it and the rating dialog. */
@RunWith(RobolectricTestRunner.class)
public class ActivateTest {
    private static final String STORE = "https://play.google.com/store/apps/details?id=";
    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Set by open; tap and resumeAd need open to have run first.
     */
    private ActivityController<ThemeActivity> mController;

    /**
     * Runs both before and after each test, so the flag is off even if a test fails midway.
     */
    @Before
    @After
    public void resetGuideDialog() {
        GuideInstallKikaKeyboardManager.getInstance().setShowGuideInstallDialog(false);
    }

    /** Opens the screen with the keyboard at that status. */
    private void open(int status) {
        TestKeyboard.setStatus(status);
        // The install page was shown twice already, so status 1 stays on the theme screen.
        GuideInstallKikaKeyboardManager.getInstance().logInstallShowTimeAndCount(mApp);
        GuideInstallKikaKeyboardManager.getInstance().logInstallShowTimeAndCount(mApp);
        mController = Robolectric.buildActivity(ThemeActivity.class,
                new Intent(mApp, ThemeActivity.class).putExtra("skip_splash", true)).setup();
        // Idling and then draining every start made during setup leaves tap to see only what the
        // click started.
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(mApp).getNextStartedActivity() != null) ;
    }

    /** Taps activate; returns what it started. */
    private Intent tap() {
        mController.get().findViewById(R.id.btn_active).performClick();
        // Returns null when the tap starts no activity, as at status 3, where a picker is shown
        // instead.
        return shadowOf(mApp).getNextStartedActivity();
    }

    private Intent activate(int status) {
        open(status);
        return tap();
    }

    /** Comes back to the screen; returns the theme-apply ad's unit id if that ad showed. */
    private String resumeAd() {
        // Takes the screen through pause and stop and back to post-resume, as when the user
        // returns from the page the tap opened.
        mController.pause().stop().restart().start().resume().postResume();
        Intent ad = shadowOf(mApp).getNextStartedActivity();
        return ad == null ? null : ad.getStringExtra(AdmobInterstitialActivity.EXTRA_UNIT_ID);
    }

    @Test
    public void notInstalledOpensTheKeyboardStorePageWithNoAdStep() {
        assertEquals(STORE + TestKeyboard.PKG, activate(1).getDataString());
        assertNull(resumeAd());
    }

    @Test
    public void installedOpensInputMethodSettingsThenTheAdOnce() {
        open(2);
        // At status 2 a reminder alarm is already scheduled when the screen opens.
        assertNotNull(shadowOf(mApp.getSystemService(AlarmManager.class)).peekNextScheduledAlarm());
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, tap().getAction());
        // The activate tap also cancels the local reminder.
        assertNull(shadowOf(mApp.getSystemService(AlarmManager.class)).peekNextScheduledAlarm());
        // A second return finds no ad, so the ad step runs only once per activation.
        assertEquals(mApp.getString(R.string.Native_Theme_Apply), resumeAd());
        assertNull(resumeAd());
    }

    @Test
    public void enabledShowsThePickerThenTheAdOnce() {
        assertNull(activate(3));
        assertEquals(mApp.getString(R.string.Native_Theme_Apply), resumeAd());
        assertNull(resumeAd());
    }

    @Test
    public void currentAppliesTheThemeThenRatingOnce() {
        Intent apply = activate(4);
        assertEquals(TestKeyboard.PKG, apply.getComponent().getPackageName());
        assertEquals(mApp.getPackageName(), apply.getStringExtra("theme_package_name"));
        // The theme apply is started for result with request code 102, which the result below
        // answers.
        assertEquals(102, shadowOf(mController.get()).getNextStartedActivityForResult().requestCode);
        assertEquals(mApp.getString(R.string.Native_Theme_Apply), resumeAd());

        // Delivering that result shows the rating dialog. Its positive button opens this app's
        // store page, and a second delivery shows no new dialog, so the latest one is still the
        // same.
        mController.get().onActivityResult(102, 2, null);
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing());
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(STORE + mApp.getPackageName(), shadowOf(mApp).getNextStartedActivity().getDataString());
        mController.get().onActivityResult(102, 2, null);
        assertSame(rate, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void missingKeyboardWithGuideOnShowsTheInstallDialog() {
        GuideInstallKikaKeyboardManager.getInstance().setShowGuideInstallDialog(true);
        // With the guide on, a missing keyboard starts nothing and shows a dialog instead of the
        // store page.
        assertNull(activate(1));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
