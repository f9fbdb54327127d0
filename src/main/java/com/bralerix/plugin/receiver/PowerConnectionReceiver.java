/*
 * One dynamically registered instance maps three battery broadcasts to a GuideWindow type. It
 * shows the window only when the build enables battery ads and the preference flag is unset.
 * ACTION_BATTERY_CHANGED arrives often, so mIsFull keeps the last full state and only the change
 * from not full to full counts.
 */
package com.bralerix.plugin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.cleaner.GuideWindowManager;

import net.afpro.lockerbase.utils.SharedPreferencesUtils;

/**
 * Shows the battery GuideWindow when the charger is unplugged (type 6), the battery is low
 * (type 4) or it is full (type 5, once per full charge).
 */
public class PowerConnectionReceiver extends BroadcastReceiver {
    /**
     * Per instance and false at first, so the first full status this receiver sees counts as a new
     * full charge.
     */
    private boolean mIsFull;

    public static void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        filter.addAction(Intent.ACTION_BATTERY_LOW);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        context.registerReceiver(new PowerConnectionReceiver(), filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // -1 means no window; it stays so for other actions and for battery changes that are not a
        // new full charge.
        int type = -1;
        if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
            type = 6;
        } else if (Intent.ACTION_BATTERY_LOW.equals(action)) {
            type = 4;
        } else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            boolean full = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
                    == BatteryManager.BATTERY_STATUS_FULL;
            // Worked: statuses charging, full, full, charging, full give type 5 on the second and
            // fifth broadcasts only.
            if (full && !mIsFull) {
                type = 5;
            }
            mIsFull = full;
        }
        // No window while BatteryOptimizeActivity is up.
        if (type < 0 || !BuildConfig.SHOW_BATTERY_AD
                || SharedPreferencesUtils.getBoolean(context, "pref_battery_activtity_show", false)) {
            return;
        }
        GuideWindowManager.getInstance().showView(context, type);
    }
}
