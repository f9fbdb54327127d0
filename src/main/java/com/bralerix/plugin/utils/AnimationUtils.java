package com.bralerix.plugin.utils;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

public class AnimationUtils {
    /**
     * Starts a small up-and-down float on the view, forever when repeat is set.
     */
    public static ObjectAnimator registerFloatingViewAnimator(View view, boolean repeat) {
        // -6 dp in px, upward: at density 3 the view rises 18 px and settles again within 1200 ms.
        float rise = -6 * view.getResources().getDisplayMetrics().density;
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 0, rise, 0);
        animator.setDuration(1200);
        if (repeat) {
            animator.setRepeatCount(ValueAnimator.INFINITE);
        }
        animator.start();
        return animator;
    }
}
