package com.bralerix.plugin.ad;

/**
 * AdManager's record of one ad slot: the caller's listener, whether the ad was clicked and the
 * network it came from.
 */
public class Ad {
    private final int mId;
    private SimpleAdListener mAdListener = new SimpleAdListener();
    /**
     * AdManager resets this to false whenever the main ad loads, and track sends it as "clicked".
     */
    private boolean mState;
    /**
     * This is an AdType name as a string, and null until a load sets it.
     */
    private String mAdType;

    public Ad(int id) {
        mId = id;
    }

    public int getId() {
        return mId;
    }

    /** Never null: a null listener is replaced by a no-op. */
    public SimpleAdListener getAdListener() {
        return mAdListener;
    }

    public void setAdListener(SimpleAdListener adListener) {
        mAdListener = adListener == null ? new SimpleAdListener() : adListener;
    }

    /** True once the ad was clicked. */
    public boolean getState() {
        return mState;
    }

    public void setState(boolean clicked) {
        mState = clicked;
    }

    public String getAdType() {
        return mAdType;
    }

    public void setAdType(String adType) {
        mAdType = adType;
    }
}
