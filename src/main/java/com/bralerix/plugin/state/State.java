package com.bralerix.plugin.state;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;

import com.common.util.GooglePlay;
import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.manager.App;

/**
 * One activate step for a keyboard status (1 not installed .. 4 current). action's flag tells
 * ThemeActivity whether the next resume runs the ad step: 142 (theme applied), 144 (keyboard set
 * up), 141 (store page: no ad step).
 */
public class State {
    private final int mStatus;
    private final String mImePackage;
    private boolean mAdShown;

    public State(int status, String imePackage) {
        mStatus = status;
        mImePackage = imePackage;
    }

    /**
     * Runs the step for mStatus and returns the flag for ThemeActivity. Any status other than 1, 2
     * or 3 counts as current.
     */
    public int action(Activity activity) {
        switch (mStatus) {
            case 1:
                GooglePlay.startGooglePlayByKochava(mImePackage, activity, "kikatheme");
                return 141;
            case 2:
                activity.startActivity(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS));
                return 144;
            case 3:
                ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showInputMethodPicker();
                return 144;
            default:
                // The keyboard answers an applied theme with result 2.
                Intent intent = activity.getPackageManager().getLaunchIntentForPackage(mImePackage);
                // With no launch intent for the keyboard nothing is started, yet 142 is still
                // returned.
                if (intent != null) {
                    intent.putExtra("theme_package_name", activity.getPackageName());
                    activity.startActivityForResult(intent, 102);
                }
                return 142;
        }
    }

    /** The activation ad, at most once per state; nothing shows when no ad is ready. */
    public void onAdShown() {
        // mAdShown lives in this State object, so a new State from StateManager can show the ad
        // again.
        if (mAdShown) {
            return;
        }
        mAdShown = true;
        Context context = App.getContext();
        AdManager adManager = AdManager.getInstance();
        if (BuildConfig.THEME_APPLY_USE_NATIVE_ADMOB_AD) {
            // false means no ad was ready, so the default native unit is tried next.
            if (!adManager.showAd(context, AdConstants.AdUnit.Native_Theme_Apply.ordinal())) {
                adManager.showAd(context, AdConstants.AdUnit.Native_Theme_Apply_Default.ordinal());
            }
        } else {
            adManager.showAd(context, AdConstants.AdUnit.Ins_active.ordinal());
        }
    }
}
