// Stand-in for the maker's common PackageUtils: the current keyboard and version codes.
package com.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

public class PackageUtils {
    /** The package of the current keyboard (Settings.Secure DEFAULT_INPUT_METHOD), or null. */
    public static String getActivatedIMEPackageName(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        int slash = id.indexOf('/');
        return slash < 0 ? id : id.substring(0, slash);
    }

    public static int getVersionCode(Context context) {
        return getVersionCodeByPkgName(context, context.getPackageName());
    }

    /** The package's version code, -1 when it is unknown. */
    @SuppressWarnings("deprecation")
    public static int getVersionCodeByPkgName(Context context, String pkg) {
        if (pkg != null) {
            try {
                return context.getPackageManager().getPackageInfo(pkg, 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                // unknown
            }
        }
        return -1;
    }
}
