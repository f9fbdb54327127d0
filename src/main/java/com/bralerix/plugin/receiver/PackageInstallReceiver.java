/*
 * Registered at runtime with the package data scheme, because ACTION_PACKAGE_ADDED carries the
 * package as a package: URI. onReceive reads the URI's scheme-specific part and compares it with
 * ImeStateManager's comma-separated candidate list.
 */
package com.bralerix.plugin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.common.track.Tracker;
import com.kikatech.theme.ImeStateManager;

import java.util.Arrays;

/**
 * Tracks each installed package, naming it only when it is a candidate keyboard.
 */
public class PackageInstallReceiver extends BroadcastReceiver {

    public static void register(Context context) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        context.registerReceiver(new PackageInstallReceiver(), filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without data there is no package name to read.
        if (intent.getData() == null) {
            return;
        }
        String pkgName = intent.getData().getSchemeSpecificPart();
        String candidates = ImeStateManager.getInstance().getCandidates(context);
        // Exact match against each split entry: for candidates "a.b,c.d", "c.d" matches but "c"
        // does not, and every non-match is tracked as "other".
        boolean isCandidate = Arrays.asList(candidates.split(",")).contains(pkgName);
        Tracker.onEventRealTime(context, "package_install", isCandidate ? pkgName : "other", null);
    }
}
