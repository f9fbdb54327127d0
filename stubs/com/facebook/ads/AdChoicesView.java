// Stand-in for the Facebook ads SDK's AdChoicesView: a small "AdChoices" label.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class AdChoicesView extends TextView {
    /**
     * nativeAd and expandable are ignored here, unlike the SDK's view, which opens the ad's
     * AdChoices page.
     */
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
        setText("AdChoices");
        setTextSize(10);
        setTextColor(Color.WHITE);
        setBackgroundColor(0x99000000);
    }
}
