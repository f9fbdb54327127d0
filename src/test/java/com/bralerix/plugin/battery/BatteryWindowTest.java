/*
 * Checks how the app reacts to power, battery, boot and package broadcasts under Robolectric. send
 * broadcasts an intent and idles the main looper so the receivers and the work they post can run.
 * It then returns the GuideWindow found among WindowManagerGlobal's root views, or null when no
 * window is shown. The checks read the window's type name and texts, click its close or optimize
 * button, and compare the newest line logged under the Tracker tag.
 */
package com.bralerix.plugin.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.bralerix.plugin.TestKeyboard;
import com.bralerix.plugin.cleaner.BatteryOptimizeActivity;
import com.bralerix.plugin.cleaner.GuideWindow;
import com.bralerix.plugin.keeplive.GuardService;
import com.santa.ikeyboard.cart_christmas.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;

/** The battery window as App's receivers show it, and the boot receiver. */
@RunWith(RobolectricTestRunner.class)
public class BatteryWindowTest {
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // Each test starts with overlay drawing allowed; noWindowWithoutOverlayPermission turns it
        // off to show that no window appears without it.
        ShadowSettings.setCanDrawOverlays(true);
    }

    @Test
    public void powerBroadcastsShowWindowOfTheirTypeAndCloseRemovesIt() {
        GuideWindow window = send(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        assertTexts(window, "type_usb_disconnected", R.string.power_disconnected);
        // One window at a time.
        assertSame(window, send(new Intent(Intent.ACTION_BATTERY_LOW)));
        close(window);
        // Closing logs a Tracker line that starts with the event, the window type and the action;
        // whatever follows that prefix is not checked.
        assertTrue(lastTrackerLog().startsWith("battery_window type_usb_disconnected close"));

        window = send(new Intent(Intent.ACTION_BATTERY_LOW));
        assertTexts(window, "type_battert_low", R.string.battery_low);
        close(window);

        // battery builds a BATTERY_CHANGED intent, here with status FULL, which gives the
        // full-battery window.
        window = send(battery(BatteryManager.BATTERY_STATUS_FULL));
        assertTexts(window, "type_battert_full", R.string.battery_full);
        close(window);
        // Once per full charge.
        assertNull(send(battery(BatteryManager.BATTERY_STATUS_FULL)));
        // A CHARGING status shows nothing but ends the full charge, so the next FULL shows the
        // window again; close dereferences the window, so that call also checks that a window
        // appeared.
        assertNull(send(battery(BatteryManager.BATTERY_STATUS_CHARGING)));
        close(send(battery(BatteryManager.BATTERY_STATUS_FULL)));
    }

    @Test
    public void optimizeRemovesWindowAndOpensOptimizeScreenWithSource() {
        GuideWindow window = send(new Intent(Intent.ACTION_BATTERY_LOW));
        // One tap both removes the window and starts the optimize screen, and the window's type
        // name travels there as extra_source_from; the idle lets the posted work run before the
        // checks.
        window.findViewById(R.id.tryBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(findWindow());
        Intent started = shadowOf(mApp).getNextStartedActivity();
        assertEquals(BatteryOptimizeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("type_battert_low", started.getStringExtra("extra_source_from"));
        assertTrue(lastTrackerLog().startsWith("battery_window type_battert_low optimize"));
    }

    @Test
    public void noWindowWhileOptimizeScreenIsUp() {
        // setup() takes the optimize activity through create, start and resume, so it is up when
        // the broadcast arrives; once it is destroyed, the same broadcast shows a window again.
        ActivityController<BatteryOptimizeActivity> controller =
                Robolectric.buildActivity(BatteryOptimizeActivity.class).setup();
        assertNull(send(new Intent(Intent.ACTION_POWER_DISCONNECTED)));
        controller.destroy();
        close(send(new Intent(Intent.ACTION_POWER_DISCONNECTED)));
    }

    @Test
    public void noWindowWithoutOverlayPermission() {
        ShadowSettings.setCanDrawOverlays(false);
        assertNull(send(new Intent(Intent.ACTION_BATTERY_LOW)));
    }

    @Test
    public void bootStartsGuardServiceAndSchedulesReminder() {
        // setPackage limits the broadcast to this app's own receivers.
        mApp.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(mApp.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(mApp).getNextStartedService();
        assertEquals(GuardService.class.getName(), service.getComponent().getClassName());
        AlarmManager alarms = mApp.getSystemService(AlarmManager.class);
        // Only the fact that some alarm was scheduled is checked, not its time or its intent.
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void installAndReferrerAreTracked() {
        TestKeyboard.setStatus(2);
        send(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + TestKeyboard.PKG)));
        // The keyboard's package is logged by its full name, while any other package is logged as
        // the word other.
        assertEquals("package_install " + TestKeyboard.PKG, lastTrackerLog());
        send(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
        assertEquals("package_install other", lastTrackerLog());
        send(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(mApp.getPackageName())
                .putExtra("referrer", "utm_source=play"));
        assertEquals("install_referrer utm_source=play", lastTrackerLog());
    }

    private GuideWindow send(Intent intent) {
        mApp.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        return findWindow();
    }

    private static Intent battery(int status) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, status);
    }

    /**
     * Returns the first GuideWindow among the root views; the tests expect at most one.
     */
    private static GuideWindow findWindow() {
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (String name : global.getViewRootNames()) {
            View view = global.getRootView(name);
            if (view instanceof GuideWindow) {
                return (GuideWindow) view;
            }
        }
        return null;
    }

    /**
     * The title is the app name and the button is the optimize label for each event tested; only
     * the type name and the content string vary.
     */
    private void assertTexts(GuideWindow window, String typeName, int content) {
        assertEquals(typeName, window.getTypeName());
        assertEquals(mApp.getString(R.string.app_name), text(window, R.id.titleTV));
        assertEquals(mApp.getString(content), text(window, R.id.contentTV));
        assertEquals(mApp.getString(R.string.optimize), text(window, R.id.tryBtn));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the close icon, idles, and asserts that the window is gone; a null window throws
     * NullPointerException here.
     */
    private static void close(GuideWindow window) {
        window.findViewById(R.id.closeIV).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(findWindow());
    }

    /**
     * Package-visible; returns the newest Tracker log line and throws IndexOutOfBoundsException
     * when nothing was logged under that tag.
     */
    static String lastTrackerLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Tracker");
        return logs.get(logs.size() - 1).msg;
    }
}
