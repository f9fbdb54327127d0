// Stand-in for the maker's common ResUtils: resources found by name.
package com.common.util;

import android.content.Context;

public class ResUtils {
    /** The string resource with that name, or null when there is none. */
    public static String getString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }
}
