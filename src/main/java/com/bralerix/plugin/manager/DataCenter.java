package com.bralerix.plugin.manager;

import com.google.gson.Gson;

/**
 * Shared data: one Gson and the group id of the loaded theme list.
 */
public class DataCenter {

    private static DataCenter sInstance;
    private final Gson mGson = new Gson();
    public String groupId;

    public static synchronized DataCenter getInstance() {
        if (sInstance == null) {
            sInstance = new DataCenter();
        }
        return sInstance;
    }

    public Gson getGson() {
        return mGson;
    }
}
