// Stand-in for the maker's common LOG helper: android.util.Log under a fixed tag, switched by Builder.
package com.common.util;

import android.util.Log;

public class LOG {
    private static final String TAG = "LOG";
    private static boolean sLogSwitch = true;

    public static void d(String msg) {
        if (sLogSwitch) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void e(Object msg) {
        if (sLogSwitch) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static class Builder {
        /** Takes effect at once: callers make no terminal call. */
        public Builder setLogSwitch(boolean on) {
            sLogSwitch = on;
            return this;
        }
    }
}
