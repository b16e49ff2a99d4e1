package com.dalvania.email.securemail.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

/**
 * Thin horizontal progress strip. While refreshing, bands in the scheme colours slide from left to
 * right across the whole width; otherwise nothing is drawn.
 */
public class HorizontalRefreshLayout extends View {
    private static final long CYCLE_MS = 2000;

    private final Paint mPaint = new Paint();
    private int[] mColors = new int[0];
    private boolean mRefreshing;
    private long mStartTime;

    public HorizontalRefreshLayout(Context context) {
        super(context);
    }

    public HorizontalRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Takes colour resource ids, for example android.R.color.holo_blue_bright.
     */
    public void setColorScheme(@ColorRes int colorRes1, @ColorRes int colorRes2,
                               @ColorRes int colorRes3, @ColorRes int colorRes4) {
        mColors = new int[]{
                ContextCompat.getColor(getContext(), colorRes1),
                ContextCompat.getColor(getContext(), colorRes2),
                ContextCompat.getColor(getContext(), colorRes3),
                ContextCompat.getColor(getContext(), colorRes4)};
        invalidate();
    }

    public void setRefreshing(boolean refreshing) {
        if (mRefreshing != refreshing) {
            mRefreshing = refreshing;
            mStartTime = AnimationUtils.currentAnimationTimeMillis();
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        if (!mRefreshing || mColors.length == 0 || width == 0) {
            return;
        }
        long elapsed = (AnimationUtils.currentAnimationTimeMillis() - mStartTime) % CYCLE_MS;
        float offset = width * elapsed / (float) CYCLE_MS;
        float bandWidth = width / (float) mColors.length;
        for (int i = 0; i < mColors.length; i++) {
            // Each band starts one band further right and wraps around at the right edge.
            float left = (offset + i * bandWidth) % width;
            mPaint.setColor(mColors[i]);
            canvas.drawRect(left, 0, Math.min(left + bandWidth, width), getHeight(), mPaint);
            if (left + bandWidth > width) {
                canvas.drawRect(0, 0, left + bandWidth - width, getHeight(), mPaint);
            }
        }
        postInvalidateOnAnimation();
    }
}
