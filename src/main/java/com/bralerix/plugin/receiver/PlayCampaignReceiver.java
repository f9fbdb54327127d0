package com.bralerix.plugin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.common.track.Tracker;

/**
 * Declared in the manifest (com.android.vending.INSTALL_REFERRER): tracks the Play install
 * referrer.
 */
public class PlayCampaignReceiver extends BroadcastReceiver {

    /** The referrer reaches only a declared receiver, so this makes sure it is enabled. */
    public static void register(Context context) {
        BootReceiver.enable(context, PlayCampaignReceiver.class);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored; a missing referrer extra is tracked as null.
        if ("com.android.vending.INSTALL_REFERRER".equals(intent.getAction())) {
            Tracker.onEventRealTime(context, "install_referrer", intent.getStringExtra("referrer"), null);
        }
    }
}
