// Stand-in for the loading library's LoadingIndicatorView: a turning arc.
package im.amomo.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class LoadingIndicatorView extends View {
    private static final long TURN_MS = 1000;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    public LoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        mPaint.setColor(0xFF888888);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    /**
     * The angle follows the clock. Each frame asks for the next one, and only a shown, attached view
     * is drawn, so hiding or detaching the view stops the turning.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f - mPaint.getStrokeWidth();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mOval.set(cx - r, cy - r, cx + r, cy + r);
        float angle = SystemClock.uptimeMillis() % TURN_MS * 360f / TURN_MS;
        canvas.drawArc(mOval, angle, 270, false, mPaint);
        postInvalidateOnAnimation();
    }
}
