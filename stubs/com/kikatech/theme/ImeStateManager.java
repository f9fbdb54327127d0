// Stand-in for the keyboard library's ImeStateManager: the candidate keyboards' state, read from
// PackageManager and Settings.Secure on every call.
package com.kikatech.theme;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.common.util.PackageUtil;

public class ImeStateManager {
    private static final String[] CANDIDATES = {"com.qisiemoji.inputmethod", "com.emoji.ikeyboard"};
    private static ImeStateManager sInstance;
    private Context mContext;

    public static synchronized ImeStateManager getInstance() {
        if (sInstance == null) {
            sInstance = new ImeStateManager();
        }
        return sInstance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    /** The furthest set-up candidate (1 none installed .. 4 current keyboard), else the first. */
    public StateHolder getState(Context context) {
        Context c = context != null ? context : mContext;
        String enabled = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ENABLED_INPUT_METHODS);
        String current = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        StateHolder state = new StateHolder(1, CANDIDATES[0]);
        for (String pkg : CANDIDATES) {
            int status = !PackageUtil.isPackageInstalled(c, pkg) ? 1 : hasPackage(current, pkg) ? 4 : hasPackage(enabled, pkg) ? 3 : 2;
            if (status > state.getStatus()) {
                state = new StateHolder(status, pkg);
            }
        }
        return state;
    }

    /** The installed candidates, comma-separated. */
    public String getCandidates(Context context) {
        Context c = context != null ? context : mContext;
        StringBuilder sb = new StringBuilder();
        for (String pkg : CANDIDATES) {
            if (PackageUtil.isPackageInstalled(c, pkg)) {
                sb.append(sb.length() > 0 ? "," : "").append(pkg);
            }
        }
        return sb.toString();
    }

    /** Whether a ':'-separated list of "pkg/service" ids holds an id of that package. */
    private static boolean hasPackage(String ids, String pkg) {
        if (TextUtils.isEmpty(ids)) {
            return false;
        }
        for (String id : ids.split(":")) {
            int slash = id.indexOf('/');
            if ((slash < 0 ? id : id.substring(0, slash)).equals(pkg)) {
                return true;
            }
        }
        return false;
    }
}
