// Stand-in for the maker's common SharedPreferenceUtil: the default SharedPreferences.
package com.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPreferenceUtil {
    @SuppressWarnings("deprecation")
    public static SharedPreferences getDefault(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
