/*
 * Shows a two-step guide overlay on the theme screen at most once per install, tracked by a
 * boolean in the default shared preferences. The first tap on the inflated view moves mPhase from
 * 1 to 2; the next tap hides the view and stops its animation.
 */
package com.bralerix.plugin.guide;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.ViewStubCompat;
import android.view.View;
import android.widget.FrameLayout;

import com.common.util.SharedPreferenceUtil;

/**
 * The first-run guide over the theme screen, once per install: phase 1, phase 2 after a tap, gone
 * after the next tap.
 */
public class GuideHelper {
    private static final String PREF_GUIDE_SHOWN = "pref_guide_shown";

    private GuideView mGuideView;
    private int mPhase;

    public void show(ViewStubCompat stub) {
        final Context context = stub.getContext();
        SharedPreferences spf = SharedPreferenceUtil.getDefault(context);
        if (spf.getBoolean(PREF_GUIDE_SHOWN, false)) {
            return;
        }
        // The flag is written before the guide is inflated, so leaving in the middle of the guide
        // still counts it as shown.
        spf.edit().putBoolean(PREF_GUIDE_SHOWN, true).apply();
        final View view = stub.inflate();
        mGuideView = new GuideView((FrameLayout) view);
        mGuideView.layoutAndAnim(mPhase = 1, context);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPhase == 1) {
                    mGuideView.layoutAndAnim(mPhase = 2, context);
                } else {
                    view.setVisibility(View.GONE);
                    mGuideView.destroyAnimator();
                }
            }
        });
    }
}
