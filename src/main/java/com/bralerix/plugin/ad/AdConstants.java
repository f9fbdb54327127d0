package com.bralerix.plugin.ad;

public class AdConstants {
    /**
     * Ad slots; the ordinal is the id AdManager takes, the name the string resource that holds
     * the unit id.
     */
    public enum AdUnit {
        /**
         * Order and names matter: reordering changes every id callers pass, and renaming breaks
         * the lookup of the string resource.
         */
        Ins_splash, Native_Theme_Apply, Native_Theme_Apply_Default, Banner_main, Ins_active
    }

    /** Network and format of a loaded ad. */
    public enum AdType {
        Facebook, AdmobNative, AdmobInterstitial
    }
}
