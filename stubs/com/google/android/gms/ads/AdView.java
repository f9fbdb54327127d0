// Stand-in for the Google Mobile Ads SDK's AdView (banner): a load answers on the main looper and,
// when it gets an ad, shows a small placeholder naming the unit.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private String mAdUnitId;
    private AdListener mAdListener = new AdListener() {
    };
    private boolean mDestroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    /**
     * The request is ignored and no banner is fetched, and unlike the SDK no ad size is needed; a
     * success only shows a text placeholder naming the unit.
     */
    public void loadAd(AdRequest request) {
        final int code = AdRequest.failCode(mAdUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mDestroyed) {
                return;
            }
            if (code >= 0) {
                mAdListener.onAdFailedToLoad(code);
                return;
            }
            TextView placeholder = new TextView(getContext());
            placeholder.setText("Ad " + mAdUnitId);
            placeholder.setTextColor(0xFF212121);
            placeholder.setBackgroundColor(0xFFE0E0E0);
            placeholder.setGravity(Gravity.CENTER);
            placeholder.setPadding(16, 16, 16, 16);
            removeAllViews();
            addView(placeholder);
            mAdListener.onAdLoaded();
        });
    }

    public void destroy() {
        mDestroyed = true;
        removeAllViews();
    }
}
