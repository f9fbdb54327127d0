/*
 * Starts the lock library's settings activity from the application context rather than from an
 * activity.
 */
package com.bralerix.plugin.lock;

import android.content.Context;
import android.content.Intent;

import com.bralerix.plugin.manager.App;

import net.afpro.prmotion.SettingsActivity;

public class LockPromotionManager {
    /** Opens the lock library's promotion page. */
    public static void showPromotionPage() {
        Context context = App.getContext();
        Intent intent = new Intent(context, SettingsActivity.class);
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
