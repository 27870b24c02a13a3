/*
 * Draws a horizontally centred row of equal dots, one per page, with the dot whose index equals
 * the current position in a highlight colour and the rest in a translucent colour. Callers set the
 * count and the position, and each setter redraws. Dot radius and gap are fixed in dp. The view
 * asks for just enough height for one dot plus vertical padding.
 */
package com.welrerel.uulive.widget.receviewbanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of page dots centred in the view; the dot at the current position is drawn highlighted.
 */
public class BannerIndicator extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mSpace;
    private int mNumber = 0;
    private int mPosition = 0;

    public BannerIndicator(Context context) {
        this(context, null);
    }

    public BannerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        // Dots are 3 dp in radius, so 6 dp across, with 8 dp gaps between them.
        mRadius = 3 * density;
        mSpace = 8 * density;
    }

    /**
     * Number of dots. One page or none shows no dots.
     */
    public void setNumber(int number) {
        mNumber = number;
        invalidate();
    }

    public void setPosition(int position) {
        mPosition = position;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is one dot's diameter plus padding, and the added 1 makes up for truncation to
        // int. At density 1 with no padding this gives 6 + 1 = 7 px.
        int desiredHeight = (int) (mRadius * 2 + getPaddingTop() + getPaddingBottom()) + 1;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A count of zero, one or less draws nothing.
        if (mNumber <= 1) {
            return;
        }
        // Width of the row: every diameter plus a gap between each pair. For 3 dots at density 1,
        // this is 3*6 + 2*8 = 34 px.
        float total = mNumber * mRadius * 2 + (mNumber - 1) * mSpace;
        // Centre of the first dot. In a 100 px wide view the row starts at (100 - 34) / 2 = 33, so
        // the centres fall at 36, 50 and 64.
        float x = (getWidth() - total) / 2 + mRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < mNumber; i++) {
            // Only the dot at mPosition gets the highlight, so a position outside 0 to mNumber - 1
            // leaves every dot plain.
            mPaint.setColor(i == mPosition ? Color.parseColor("#FFC657") : Color.parseColor("#66FFFFFF"));
            canvas.drawCircle(x, y, mRadius, mPaint);
            x += mRadius * 2 + mSpace;
        }
    }
}
