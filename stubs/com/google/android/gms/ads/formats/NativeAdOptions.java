// Stand-in for the Google Mobile Ads SDK's NativeAdOptions: a value holder.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

/**
 * This stub only stores these options, whereas the SDK applies them to the ads it loads.
 */
public class NativeAdOptions {
    boolean mRequestMultipleImages;
    VideoOptions mVideoOptions;
    int mAdChoicesPlacement;

    public static class Builder {
        private final NativeAdOptions mOptions = new NativeAdOptions();

        public Builder setRequestMultipleImages(boolean requestMultipleImages) {
            mOptions.mRequestMultipleImages = requestMultipleImages;
            return this;
        }

        public Builder setVideoOptions(VideoOptions videoOptions) {
            mOptions.mVideoOptions = videoOptions;
            return this;
        }

        public Builder setAdChoicesPlacement(int adChoicesPlacement) {
            mOptions.mAdChoicesPlacement = adChoicesPlacement;
            return this;
        }

        public NativeAdOptions build() {
            return mOptions;
        }
    }
}
