// Stand-in for the keyboard library's StateHolder: one read of a keyboard's set-up state.
package com.kikatech.theme;

public class StateHolder {
    private final int mStatus;
    private final String mPackageName;

    StateHolder(int status, String packageName) {
        mStatus = status;
        mPackageName = packageName;
    }

    /** 1 not installed, 2 installed not enabled, 3 enabled not current, 4 current. */
    public int getStatus() {
        return mStatus;
    }

    public String getPackageName() {
        return mPackageName;
    }
}
