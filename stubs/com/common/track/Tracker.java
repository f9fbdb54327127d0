// Stand-in for the maker's analytics Tracker: each event is written as one log line (tag "Tracker"):
// its String arguments joined by spaces, then the extras map when there is one.
package com.common.track;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

public class Tracker {
    /** Nothing to set up: events only go to the log. */
    public static void init(Context context, String appKey, String appSecret) {
    }

    public static void onEvent(Context context, String event) {
        log(null, event);
    }

    public static void onEvent(Context context, String event, String item) {
        log(null, event, item);
    }

    public static void onEvent(Context context, String event, String item, Map<String, String> extra) {
        log(extra, event, item);
    }

    public static void onCountEvent(Context context, String event, Map<String, String> extra) {
        log(extra, event);
    }

    public static void onEventRealTime(Context context, String event, String item, Map<String, String> extra) {
        log(extra, event, item);
    }

    public static void onEventRealTime(Context context, String event, String type, String item, Map<String, String> extra) {
        log(extra, event, type, item);
    }

    private static void log(Map<String, String> extra, String... args) {
        String msg = TextUtils.join(" ", args);
        Log.i("Tracker", extra == null ? msg : msg + " " + extra);
    }
}
