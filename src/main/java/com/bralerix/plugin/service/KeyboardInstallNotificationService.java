/*
 * Wraps one boolean in the default shared preferences, read and written by the two static methods.
 * It reads false until set. Writes go through apply, so they reach disk asynchronously but the
 * next read sees them at once.
 */
package com.bralerix.plugin.service;

import android.content.Context;

import com.common.util.SharedPreferenceUtil;

/**
 * Keeps whether the keyboard-install dialog has been shown.
 */
public class KeyboardInstallNotificationService {

    private static final String KEY_INSTALL_DIALOG_SHOWN = "key_keyboard_install_dialog_shown";

    public static boolean getKeyboardInstallDialogSharedPreference(Context context) {
        return SharedPreferenceUtil.getDefault(context).getBoolean(KEY_INSTALL_DIALOG_SHOWN, false);
    }

    public static void setKeyboardInstallDialogSharedPreference(Context context, boolean shown) {
        SharedPreferenceUtil.getDefault(context).edit().putBoolean(KEY_INSTALL_DIALOG_SHOWN, shown).apply();
    }
}
