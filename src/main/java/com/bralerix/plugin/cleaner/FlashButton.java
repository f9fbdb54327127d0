/*
 * Draws a bitmap streak that sweeps left to right over the button in repeating cycles.
 * startAnimation drives a ValueAnimator whose updates move the left offset and redraw.
 * onSizeChanged supplies the travel distance, and onDraw paints the bitmap at that offset over the
 * normal button. Detaching from the window stops the loop at the next repeat.
 */
package com.bralerix.plugin.cleaner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.santa.ikeyboard.cart_christmas.R;

public class FlashButton extends AppCompatButton {

    /**
     * INFINITE by default; it must be set before startAnimation to take effect.
     */
    private int repeatCount = ValueAnimator.INFINITE;
    private boolean isAnimRunning;
    private Bitmap flashBgBitmap;
    private float left;
    private float flashTravel;
    private Paint mPaint;

    public FlashButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        Drawable drawable = context.getResources().getDrawable(R.drawable.mg);
        flashBgBitmap = drawableToBitmap(drawable);
        // The streak starts fully off the left edge, one bitmap width out.
        left = -flashBgBitmap.getWidth();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(0xFFFFFFFF);

    }

    public void startAnimation() {
        isAnimRunning = true;
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                // Only the first 30% of each 1450 cycle moves the streak; for the rest it stays
                // where it stopped, which gives a pause between sweeps. Example: width 300 and
                // bitmap 50 give flashTravel 400, so fraction 0.1 puts left at -50 + 400 * 0.3 =
                // 70, and near 0.3 it approaches -50 + 360 = 310, past the right edge.
                if (animation.getAnimatedFraction() < 0.3f) {
                   left = -flashBgBitmap.getWidth() + flashTravel * animation.getAnimatedFraction() * 3f;
                    invalidate();
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                // Checked only at cycle boundaries, so a stop request lets the current sweep
                // finish first.
                if (!isAnimRunning) {
                    animation.cancel();
                }
            }

        });
        animator.setRepeatCount(repeatCount);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setDuration(1450).setInterpolator(new LinearInterpolator());
        animator.start();
    }

    /**
     * Sets the number of repetitions; the default, ValueAnimator.INFINITE, repeats forever.
     * @param repeatCount
     */
    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w > 0 && h > 0) {
            // Travel covers the width plus two bitmap widths. Until a non-zero size arrives it
            // stays 0, and the streak never leaves its start.
            flashTravel = w + flashBgBitmap.getWidth() * 2;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the endless loop once the view is removed, at the next cycle boundary.
        isAnimRunning = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(flashBgBitmap, left, 0, mPaint);
    }

    public Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        // A BitmapDrawable's own bitmap is returned. Other drawables are rasterized at their
        // intrinsic size, using RGB_565 only when opaque. A drawable without an intrinsic size
        // reports -1, which createBitmap rejects.
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            int w = drawable.getIntrinsicWidth();
            int h = drawable.getIntrinsicHeight();
            Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                    : Bitmap.Config.RGB_565;
            bitmap = Bitmap.createBitmap(w, h, config);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
        }
        return bitmap;
    }
}
