// Stand-in for the maker's common GooglePlay helper. The attribution service behind the real one is
// not rebuilt: it opens the package's store page through PackageUtil.
package com.common.util;

import android.app.Activity;
import android.content.Context;

public class GooglePlay {
    public static void startGooglePlayByKochava(String pkg, Context context, String source) {
        PackageUtil.gotoGooglePlay(context, pkg, source);
    }

    public static void startGooglePlayByKochava(String pkg, Activity activity) {
        PackageUtil.gotoGooglePlay(activity, pkg, null);
    }
}
