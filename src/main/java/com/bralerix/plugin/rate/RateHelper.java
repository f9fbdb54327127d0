/*
 * Gates the dialog on one flag in the default shared preferences. The first call sets the flag and
 * shows the dialog; every later call returns false without showing anything. The positive button
 * opens this app's own store page, and the listener passed in runs however the dialog is closed.
 */
package com.bralerix.plugin.rate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.common.util.PackageUtil;
import com.common.util.SharedPreferenceUtil;
import com.santa.ikeyboard.cart_christmas.R;

/** The rating dialog, at most once per install. */
public class RateHelper {
    private static final String PREF_RATE_SHOWN = "pref_rate_shown";

    private final Context mContext;

    public RateHelper(Context context) {
        mContext = context;
    }

    /** Returns whether the dialog showed. */
    public boolean show(Activity activity, DialogInterface.OnDismissListener listener) {
        SharedPreferences spf = SharedPreferenceUtil.getDefault(mContext);
        if (spf.getBoolean(PREF_RATE_SHOWN, false)) {
            return false;
        }
        // The flag is written before the dialog shows, so a dialog dismissed without any choice
        // still counts as shown.
        spf.edit().putBoolean(PREF_RATE_SHOWN, true).apply();
        new AlertDialog.Builder(activity)
                .setMessage(R.string.rate_msg)
                .setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PackageUtil.gotoGooglePlay(mContext, mContext.getPackageName(), "rate");
                    }
                })
                .setNegativeButton(R.string.btn_not, null)
                .setOnDismissListener(listener)
                .show();
        return true;
    }
}
