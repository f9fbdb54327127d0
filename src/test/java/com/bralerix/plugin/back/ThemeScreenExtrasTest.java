package com.bralerix.plugin.back;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.bralerix.plugin.TestKeyboard;
import com.bralerix.plugin.activity.SplashActivity;
import com.bralerix.plugin.activity.ThemeActivity;
import com.bralerix.plugin.manager.GuideInstallKikaKeyboardManager;
import com.bralerix.plugin.service.ActiveNotificationService;
import com.santa.ikeyboard.cart_christmas.R;

import net.afpro.prmotion.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** The theme screen's back dialog, guide, promotion icon, SmartCross push and local reminder. */
@RunWith(RobolectricTestRunner.class)
public class ThemeScreenExtrasTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * Package-private and static so other tests can reuse it; the given extras are merged over
     * skip_splash.
     */
    static ThemeActivity launch(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThemeActivity.class)
                .putExtra("skip_splash", true).putExtras(extras);
        return Robolectric.buildActivity(ThemeActivity.class, intent).setup().get();
    }

    private Intent nextStarted() {
        return shadowOf(mApp).getNextStartedActivity();
    }

    @Test
    public void backShowsTheDialogOnceThenCloses() {
        TestKeyboard.setStatus(4);
        ThemeActivity activity = launch(new Intent());
        // The first back shows the dialog. Closing it with ic_delete leaves the screen open, and
        // the second back finishes the screen.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.ic_delete).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backDialogOpensTheKeyboardElseItsStorePageAndNotNowCloses() {
        TestKeyboard.setStatus(1);
        // The install page was shown twice already, so the screen stays up.
        GuideInstallKikaKeyboardManager.getInstance().logInstallShowTimeAndCount(mApp);
        GuideInstallKikaKeyboardManager.getInstance().logInstallShowTimeAndCount(mApp);
        ThemeActivity activity = launch(new Intent());
        while (nextStarted() != null) ;
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=" + TestKeyboard.PKG,
                nextStarted().getDataString());
        assertFalse(activity.isFinishing());
        // "Not now" finishes the screen instead of only closing the dialog.
        dialog.findViewById(R.id.btn_not).performClick();
        assertTrue(activity.isFinishing());

        // At status 2 the package is installed with a launcher activity, so btn_ok starts the
        // keyboard itself.
        TestKeyboard.setStatus(2);
        launch(new Intent()).onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(TestKeyboard.PKG, nextStarted().getComponent().getPackageName());
    }

    /**
     * Assumes the finger view's layout params carry margins; the guide's two phases differ by this
     * top margin.
     */
    private int fingerTop(View guide) {
        return ((ViewGroup.MarginLayoutParams) guide.findViewById(R.id.guide_step_finger).getLayoutParams()).topMargin;
    }

    @Test
    public void guideRunsItsTwoPhasesOncePerInstall() {
        TestKeyboard.setStatus(4);
        View guide = launch(new Intent()).findViewById(R.id.guide_view);
        View lock = guide.findViewById(R.id.guide_lock);
        Resources res = mApp.getResources();
        assertEquals((int) res.getDimension(R.dimen.guide_step_one_finger_margin_top), fingerTop(guide));
        assertEquals(View.GONE, lock.getVisibility());
        // The first click moves the finger to the step-two margin and shows the lock. The second
        // hides the guide.
        guide.performClick();
        assertEquals((int) res.getDimension(R.dimen.guide_step_two_finger_margin_top), fingerTop(guide));
        assertEquals(View.VISIBLE, lock.getVisibility());
        guide.performClick();
        assertEquals(View.GONE, guide.getVisibility());
        // A later launch has no guide view at all, so the guide runs once and that state outlives
        // the activity.
        assertNull(launch(new Intent()).findViewById(R.id.guide_view));
    }

    @Test
    public void promotionIconOpensThePromotionPage() {
        TestKeyboard.setStatus(4);
        ThemeActivity activity = launch(new Intent());
        while (nextStarted() != null) ;
        activity.findViewById(R.id.promotion_locker).performClick();
        assertEquals(SettingsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void smartCrossPushShowsItsContent() {
        TestKeyboard.setStatus(4);
        // Push data that does not parse shows nothing.
        launch(new Intent().putExtra("openType", "SmartCross").putExtra("data", "not json"));
        // Valid JSON with a title and one app; the title must appear in exactly one view.
        ThemeActivity activity = launch(new Intent().putExtra("openType", "SmartCross")
                .putExtra("data", "{\"title\":\"Winter pack\",\"apps\":[{\"pkgName\":\"a.b\",\"title\":\"Snow\"}]}"));
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, "Winter pack", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }

    @Test
    public void reminderIsScheduledWhileTheKeyboardIsNotSetUpAndOpensTheStart() {
        ShadowAlarmManager alarms = shadowOf(mApp.getSystemService(AlarmManager.class));
        TestKeyboard.setStatus(4);
        launch(new Intent());
        // With the keyboard current, no reminder is scheduled.
        assertNull(alarms.peekNextScheduledAlarm());

        TestKeyboard.setStatus(3);
        launch(new Intent());
        // At status 3 an alarm is scheduled, and its PendingIntent holds the intent that starts
        // ActiveNotificationService.
        Intent service = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
        // Runs the service as the alarm would, with flags 0 and start id 1, which posts the
        // reminder notification.
        Robolectric.buildService(ActiveNotificationService.class, service).create().startCommand(0, 1);
        NotificationManager nm = mApp.getSystemService(NotificationManager.class);
        Notification reminder = shadowOf(nm).getAllNotifications().get(0);
        Intent open = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        // Tapping the reminder opens SplashActivity marked as a local push.
        assertTrue(open.getBooleanExtra("IS_LOCAL_PUSH", false));
    }
}
