/*
 * Draws the image clipped to a rounded rectangle whose corner radius is a fixed 6 dp, converted to
 * pixels once at construction. The clip path is rebuilt on each size change and used by every
 * later draw, so drawing relies on onSizeChanged having run first.
 */
package com.welrerel.uulive.widget.img;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * ImageView whose picture is clipped to rounded corners.
 */
public class RoundImageView extends AppCompatImageView {
    /**
     * Corner radius in density-independent pixels; at density 2 it becomes 12 px.
     */
    private static final float RADIUS_DP = 6f;

    /**
     * Shared by onSizeChanged, which fills it, and onDraw, which clips to it, so no path is
     * allocated per frame.
     */
    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();
    private float mRadius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRadius = RADIUS_DP * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The rectangle covers the whole view, from (0, 0) to (w, h), and ignores padding.
        mRect.set(0, 0, w, h);
        // Reset first so the new rounded rectangle replaces the old one instead of being added as
        // a second shape.
        mClipPath.reset();
        mClipPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before any size is known the path is empty, and clipping to it would hide everything, so
        // the image is drawn unclipped.
        if (mRect.isEmpty()) {
            super.onDraw(canvas);
            return;
        }
        // Saving and restoring to the returned count keeps the clip from reaching anything drawn
        // after this view.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
