/*
 * Switches a three-image guide overlay between two phases. layoutAndAnim repositions the text and
 * finger images, swaps their drawables, then starts a looping finger animation, so the finger
 * animates from its new margins. One ObjectAnimator field is shared by both phases: each anim
 * method cancels the running loop before replacing it, and destroyAnimator cancels it and drops
 * it.
 */
package com.bralerix.plugin.guide;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.santa.ikeyboard.cart_christmas.R;

/**
 * Lays out and animates the guide view.
 */

public class GuideView {
    /**
     * Root of the overlay. The three images are looked up in it once, in the constructor, so they
     * must be in its hierarchy or later calls fail on null.
     */
    private View mView;

    private ImageView mFingerView;
    private ImageView mLockView;
    private ImageView mGuideTxtView;

    /**
     * Holds whichever phase loop is running; null before the first phase and after
     * destroyAnimator.
     */
    private ObjectAnimator mAnimator;
    /**
     * Milliseconds for one sweep. With REVERSE repeat, a full there-and-back cycle takes 1800 ms
     * in phase one and 800 ms in phase two.
     */
    private int mAnimStepOneDuration = 900;
    private int mAnimStepTwoDuration = 400;

    protected GuideView(FrameLayout view) {

        mView = view;
        this.mFingerView = (ImageView) mView.findViewById(R.id.guide_step_finger);
        this.mLockView = (ImageView) mView.findViewById(R.id.guide_lock);
        this.mGuideTxtView = (ImageView) mView.findViewById(R.id.guide_step_txt);
    }

    /**
     * Any phase other than 1 or 2 falls through the switch and leaves the current layout and loop
     * untouched.
     */
    public void layoutAndAnim(int phase, Context context) {

        switch (phase) {
            case 1:

                layoutStepOne(context);
                setGuideStepOneContent();
                animStepOne();
                break;

            case 2:
                layoutStepTwo(context);
                setGuideStepTwoContent();
                animStepTwo();
                break;
        }
    }

    private void layoutStepOne(Context context) {
        mLockView.setVisibility(View.GONE);
        // The cast requires the text image's current params to be margin params. Only the top
        // margin is replaced; its other margins stay as they were.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mGuideTxtView.getLayoutParams();
        // getDimension already returns pixels and COMPLEX_UNIT_PX passes the value through
        // unchanged, so the cast only truncates, e.g. 30.75 becomes 30.
        params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX
                , context.getResources().getDimension(R.dimen.guide_step_one_txt_margin_top)
                , context.getResources().getDisplayMetrics());
        mGuideTxtView.setLayoutParams(params);
        // A fresh params object anchors the finger to the top-end corner and discards any margins
        // phase two set on it.
        params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX
                , context.getResources().getDimension(R.dimen.guide_step_one_finger_margin_top)
                , context.getResources().getDisplayMetrics());
        params.leftMargin = params.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX
                , context.getResources().getDimension(R.dimen.guide_step_one_finger_margin_horizontal)
                , context.getResources().getDisplayMetrics());
        mFingerView.setLayoutParams(params);
    }

    private void setGuideStepOneContent() {
        mGuideTxtView.setImageResource(R.drawable.guide_step_one_txt);
        mFingerView.setImageResource(R.drawable.guide_step_one_finger);
    }

    private void setGuideStepTwoContent() {
        mGuideTxtView.setImageResource(R.drawable.guide_step_two_txt);
        mFingerView.setImageResource(R.drawable.guide_step_two_finger);
    }

    private void layoutStepTwo(Context context) {
        mLockView.setVisibility(View.VISIBLE);
        // One horizontal margin is computed once and shared by the text's right edge and both
        // finger sides, keeping them aligned.
        int marginH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX
                , context.getResources().getDimension(R.dimen.guide_step_two_finger_margin_horizontal)
                , context.getResources().getDisplayMetrics());
        ViewGroup.MarginLayoutParams guideTxtParams = (ViewGroup.MarginLayoutParams) mGuideTxtView.getLayoutParams();
        guideTxtParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX
                , context.getResources().getDimension(R.dimen.guide_step_two_txt_margin_top)
                , context.getResources().getDisplayMetrics());
        guideTxtParams.rightMargin = marginH;
        mGuideTxtView.setLayoutParams(guideTxtParams);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX
                , context.getResources().getDimension(R.dimen.guide_step_two_finger_margin_top)
                , context.getResources().getDisplayMetrics());
        params.rightMargin = marginH;
        params.leftMargin = marginH;
        mFingerView.setLayoutParams(params);
    }

    public void animStepTwo() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // clearAnimation only stops a view Animation; the property animator is stopped by the
        // cancel above.
        mFingerView.clearAnimation();
        // Both holders run on one animator, moving the finger 40 px right and 40 px up together, a
        // diagonal swipe, then back.
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0.0f, -40f);
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0.0f, 40f);
        mAnimator = ObjectAnimator.ofPropertyValuesHolder(mFingerView, pvhX, pvhY);
        mAnimator.setDuration(mAnimStepTwoDuration);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mAnimator.start();
    }

    public void animStepOne() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mFingerView.clearAnimation();
        // Phase 2 may have left the finger raised; this phase moves it sideways only.
        mFingerView.setTranslationY(0f);
        // Slides the finger 200 px toward the start side and back. The explicit 0 start value
        // snaps X back even if a cancelled loop left it offset.
        mAnimator = ObjectAnimator.ofFloat(mFingerView, View.TRANSLATION_X, 0.0f, -200f);
        mAnimator.setDuration(mAnimStepOneDuration);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mAnimator.start();
    }

    public void destroyAnimator() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mFingerView.clearAnimation();
        // Clearing the field lets the next anim call skip cancel; the finger keeps whatever
        // translation it had when cancelled.
        mAnimator = null;
    }
}
