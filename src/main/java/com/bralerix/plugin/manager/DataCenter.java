package com.bralerix.plugin.manager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.smartcross.app.model.PushMsgContentSmartCrossList;

/**
 * Shared data: one Gson and the group id of the loaded theme list.
 */
public class DataCenter {

    private static DataCenter sInstance;
    /**
     * A Gson instance can be shared across threads, so one serves all callers.
     */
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

    /**
     * Reads a push's "data" extra; data that is missing or does not parse gives null.
     */
    public PushMsgContentSmartCrossList parsePush(String data) {
        try {
            // Null input gives null without an exception; malformed JSON throws a
            // JsonParseException subtype, which is caught below.
            return mGson.fromJson(data, PushMsgContentSmartCrossList.class);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
