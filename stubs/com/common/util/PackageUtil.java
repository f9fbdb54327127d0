// Stand-in for the maker's common PackageUtil: store pages and installed packages.
package com.common.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

public class PackageUtil {
    /** Opens the package's store page; the source is not passed on (no attribution here). */
    public static void gotoGooglePlay(Context context, String pkg, String source) {
        gotoGP(context, "https://play.google.com/store/apps/details?id=" + pkg);
    }

    public static void gotoGP(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("PackageUtil", "no app opens " + url);
        }
    }

    public static boolean isPackageInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
