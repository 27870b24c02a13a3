/*
 * Paints a grey full ring and, over it, a round-capped arc whose sweep is the share of the current
 * value in the maximum. Both setters store the value and call invalidate(), so onDraw uses it on
 * the next frame.
 */
package com.welrerel.uulive.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring that fills clockwise from the top as the current value approaches the maximum.
 */
public class RoundProgress extends View {
    private final Paint mBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mMaxValue = 100;
    private int mCurrentValue = 0;

    public RoundProgress(Context context) {
        this(context, null);
    }

    public RoundProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The stroke is 4 dp, and both paints share it so the arc lies exactly on the ring.
        float strokeWidth = 4 * context.getResources().getDisplayMetrics().density;
        mBackPaint.setStyle(Paint.Style.STROKE);
        mBackPaint.setStrokeWidth(strokeWidth);
        mBackPaint.setColor(Color.parseColor("#E6E6F0"));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(strokeWidth);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(Color.parseColor("#FF6664"));
    }

    public void setMaxValue(int maxValue) {
        mMaxValue = maxValue;
        invalidate();
    }

    /**
     * Values above the maximum draw a full ring; values below 0 an empty one.
     */
    public void setCurrentValue(int currentValue) {
        mCurrentValue = currentValue;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting the oval by half the stroke keeps the stroke inside the largest centred
        // square; in a 200 by 100 view with an 8 px stroke it spans x 54 to 146 and y 4 to 96.
        float half = mBackPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        mOval.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawArc(mOval, 0, 360, false, mBackPaint);
        // A maximum of 0 or less draws no arc, which also avoids dividing by zero.
        if (mMaxValue > 0 && mCurrentValue > 0) {
            // Starting at -90 puts the start at the top; a value of 25 out of 100 sweeps 90
            // degrees.
            float sweep = 360f * Math.min(mCurrentValue, mMaxValue) / mMaxValue;
            canvas.drawArc(mOval, -90, sweep, false, mProgressPaint);
        }
    }
}
