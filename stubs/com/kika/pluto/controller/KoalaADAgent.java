// Stand-in for the ad agent library's KoalaADAgent: the agent is not rebuilt; init only logs.
package com.kika.pluto.controller;

import android.content.Context;
import android.util.Log;

public class KoalaADAgent {
    public static void init(Context context) {
        Log.i("KoalaADAgent", "init: the ad agent is not rebuilt here");
    }
}
