/*
 * Checks BatteryOptimizeActivity's ad outcome: the status sequence BatteryOptimizeManager reports
 * when the ad shows, and the close reason written to the Tracker log when it does not. The reasons
 * covered are a failed load, back and an 8-second timer. Each failing path destroys the activity
 * and then requires the latest Tracker entry to be a close entry with its reason.
 */
package com.bralerix.plugin.battery;

import static com.bralerix.plugin.battery.BatteryWindowTest.lastTrackerLog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bralerix.plugin.cleaner.BatteryOptimizeActivity;
import com.bralerix.plugin.cleaner.BatteryOptimizeManager;
import com.bralerix.plugin.cleaner.BatteryOptimizeManager.Status;
import com.google.android.gms.ads.AdRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** BatteryOptimizeActivity: its ad, what it tells BatteryOptimizeManager, and why no ad showed. */
@RunWith(RobolectricTestRunner.class)
public class BatteryOptimizeScreenTest {
    /**
     * Prefix of the Tracker entry written on close, followed by an ad_not_show_reason field.
     */
    private static final String CLOSE = "battery_opt_activity close ";

    @After
    public void tearDown() {
        // Turns failed loads off again, so the next test can get an ad.
        AdRequest.failLoads(false);
    }

    @Test
    public void shownAdIsReportedToListenersAndLogsNoReason() {
        final List<Status> statuses = new ArrayList<>();
        BatteryOptimizeManager.StatusListener listener = new BatteryOptimizeManager.StatusListener() {
            @Override
            public void onStatusChanged(Status status) {
                statuses.add(status);
            }
        };
        // Registered before the screen starts, so the first status is caught; unregistered after
        // destroy, so the last one is too.
        BatteryOptimizeManager.getInstance().registerListener(listener);
        ActivityController<BatteryOptimizeActivity> controller = start();
        idle();
        assertTrue(controller.get().isFinishing());
        controller.destroy();
        BatteryOptimizeManager.getInstance().unregisterListener(listener);
        // Shown ad: the screen shows, then its ad shows and hides, then the screen hides, in that
        // order.
        assertEquals(Arrays.asList(Status.OPTIMIZE_ACTIVITY_SHOW, Status.OPTIMIZE_AD_SHOW,
                Status.OPTIMIZE_AD_HIDE, Status.OPTIMIZE_ACTIVITY_HIDE), statuses);
        // When the ad showed, no close entry with a reason is logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) {
            assertTrue(item.msg, !item.msg.startsWith(CLOSE));
        }
    }

    @Test
    public void failedLoadClosesWithItsReason() {
        AdRequest.failLoads(true);
        ActivityController<BatteryOptimizeActivity> controller = start();
        idle();
        assertTrue(controller.get().isFinishing());
        assertReason(controller, "load_ad_failed");
    }

    @Test
    public void backClosesWithItsReason() {
        ActivityController<BatteryOptimizeActivity> controller = start();
        controller.get().onBackPressed();
        assertReason(controller, "back_pressed");
    }

    @Test
    public void timerClosesAfterEightSecondsWithItsReason() {
        // The ad request starts in onPostCreate: stopping before it, no ad answers in time.
        ActivityController<BatteryOptimizeActivity> controller =
                Robolectric.buildActivity(BatteryOptimizeActivity.class).create().start();
        // 7999 ms of looper time leaves the screen open, and one more millisecond finishes it, so
        // the timer fires at exactly 8000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7999));
        assertTrue(!controller.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(controller.get().isFinishing());
        assertReason(controller, "timer_up");
    }

    private static ActivityController<BatteryOptimizeActivity> start() {
        return Robolectric.buildActivity(BatteryOptimizeActivity.class).setup();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Destroys first, then reads the latest Tracker entry, which must be the close entry carrying
     * the given reason.
     */
    private static void assertReason(ActivityController<BatteryOptimizeActivity> controller, String reason) {
        controller.destroy();
        String log = lastTrackerLog();
        assertTrue(log, log.startsWith(CLOSE) && log.contains("ad_not_show_reason=" + reason));
    }
}
