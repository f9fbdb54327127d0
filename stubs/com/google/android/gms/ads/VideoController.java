// Stand-in for the Google Mobile Ads SDK's VideoController: the stand-in ads have no video.
package com.google.android.gms.ads;

public class VideoController {
    public boolean hasVideoContent() {
        return false;
    }
}
