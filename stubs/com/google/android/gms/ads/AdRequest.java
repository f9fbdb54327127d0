// Stand-in for the Google Mobile Ads SDK's AdRequest: a request value, plus the test switch that
// makes every load of the stand-ins fail.
package com.google.android.gms.ads;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {
    private static boolean sFailLoads;
    /**
     * No load here reads these, whereas the SDK serves test ads to the listed devices.
     */
    final List<String> mTestDevices = new ArrayList<>();

    /** Test switch: while on, every load fails with code 3 (no fill). */
    public static void failLoads(boolean fail) {
        sFailLoads = fail;
    }

    /** The failure code of a load for the unit id (1 when it is empty), or -1 when it gets an ad. */
    static int failCode(String adUnitId) {
        return TextUtils.isEmpty(adUnitId) ? 1 : sFailLoads ? 3 : -1;
    }

    public static class Builder {
        private final AdRequest mRequest = new AdRequest();

        public Builder addTestDevice(String deviceId) {
            mRequest.mTestDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return mRequest;
        }
    }
}
