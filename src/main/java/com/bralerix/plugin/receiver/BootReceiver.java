package com.bralerix.plugin.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.bralerix.plugin.keeplive.GuardService;
import com.bralerix.plugin.service.ActiveNotificationService;

/**
 * Declared in the manifest (BOOT_COMPLETED): after a reboot it starts GuardService and schedules
 * the activate reminder again.
 */
public class BootReceiver extends BroadcastReceiver {

    /** BOOT_COMPLETED reaches only a declared receiver, so this makes sure it is enabled. */
    public static void register(Context context) {
        enable(context, BootReceiver.class);
    }

    /**
     * Package-private so PlayCampaignReceiver can reuse it; DONT_KILL_APP keeps the running
     * process alive while the setting changes.
     */
    static void enable(Context context, Class<?> receiver) {
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, receiver),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            return;
        }
        GuardService.start(context);
        // GuardService is started first, so a SecurityException from scheduling leaves it running;
        // the exception is only printed.
        try {
            ActiveNotificationService.trySchedule();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }
}
