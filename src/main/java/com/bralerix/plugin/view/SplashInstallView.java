/*
 * The presenter drives the pulse: it calls startAnimation on resume and cancelAnimation on pause
 * and destroy. startAnimation cancels first, so at most one animator runs.
 */
package com.bralerix.plugin.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.santa.ikeyboard.cart_christmas.R;

/**
 * Root of splash_install_view; pulses its install button while the page waits.
 */
public class SplashInstallView extends FrameLayout {

    private ObjectAnimator mAnimator;

    public SplashInstallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAnimation() {
        cancelAnimation();
        // Scales from 1 to 1.1 over 600 ms, and REVERSE brings it back over another 600 ms, a 1.2
        // s cycle repeated until cancelled.
        mAnimator = ObjectAnimator.ofPropertyValuesHolder(findViewById(R.id.btn_install),
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.1f)).setDuration(600);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mAnimator.start();
    }

    public void cancelAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            // Clearing the field makes a second cancel do nothing.
            mAnimator = null;
        }
    }
}
