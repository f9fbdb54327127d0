/*
 * Puts one fixed keyboard package into Robolectric's package manager and Settings.Secure at one of
 * four levels. Every call first removes what earlier calls set up, so a lower status undoes a
 * higher one.
 */
package com.bralerix.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Sets up the stand-in keyboard through Robolectric's package manager and Settings.Secure.
 */
public final class TestKeyboard {
    public static final String PKG = "com.qisiemoji.inputmethod";
    /**
     * Package-slash-class form, as the input method settings store it.
     */
    public static final String IME_ID = PKG + "/.LatinIME";

    /**
     * 1 = no keyboard installed, 2 = installed, 3 = also enabled, 4 = also the current keyboard.
     */
    public static void setStatus(int status) {
        Context context = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        ContentResolver resolver = context.getContentResolver();
        ComponentName main = new ComponentName(PKG, PKG + ".MainActivity");
        // Removing first makes each call start from no keyboard, whatever an earlier call in the
        // same run installed.
        pm.removeActivity(main);
        pm.removePackage(PKG);
        // From status 2, the package is installed with a MAIN/LAUNCHER activity, so a launch
        // intent for it resolves.
        if (status >= 2) {
            PackageInfo info = new PackageInfo();
            info.packageName = PKG;
            pm.installPackage(info);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addActivityIfNotPresent(main);
            pm.addIntentFilterForActivity(main, filter);
        }
        // Lower statuses write an empty string rather than skipping the write, so values left by
        // an earlier call are cleared.
        Settings.Secure.putString(resolver, Settings.Secure.ENABLED_INPUT_METHODS, status >= 3 ? IME_ID : "");
        Settings.Secure.putString(resolver, Settings.Secure.DEFAULT_INPUT_METHOD, status >= 4 ? IME_ID : "");
    }

    /**
     * Only static use is intended; no instances.
     */
    private TestKeyboard() {
    }
}
