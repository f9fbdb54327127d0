// Stand-in for the Google Mobile Ads SDK's VideoOptions: a value holder.
package com.google.android.gms.ads;

public class VideoOptions {
    boolean mStartMuted;

    public static class Builder {
        private final VideoOptions mOptions = new VideoOptions();

        public Builder setStartMuted(boolean startMuted) {
            mOptions.mStartMuted = startMuted;
            return this;
        }

        public VideoOptions build() {
            return mOptions;
        }
    }
}
