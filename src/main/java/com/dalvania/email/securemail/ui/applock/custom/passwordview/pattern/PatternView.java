package com.dalvania.email.securemail.ui.applock.custom.passwordview.pattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;
import com.dalvania.email.securemail.ApplicationModules;
import com.dalvania.email.securemail.ui.applock.custom.passwordview.OnPasswordListener;
import com.dalvania.email.securemail.ui.applock.data.entity.BasePassTheme;
import com.dalvania.email.securemail.ui.applock.data.entity.PatternTheme;
import com.dalvania.email.securemail.ui.applock.data.theme.PwThemeHelper;

import java.util.ArrayList;

/**
 * 3x3 unlock pattern grid. The listener is told when drawing starts, on every node joined, and on
 * finger-up with the pattern as the Gson text of its list of Points, in the order drawn. The drawn
 * pattern stays on screen until reset() or the next touch.
 */
public class PatternView extends View {
    private static final int SIZE = 3;

    private Drawable[] mIcons = new Drawable[SIZE * SIZE];
    private Drawable[] mActiveIcons = new Drawable[SIZE * SIZE];
    private Paint mLinePaint;
    private Path mLinePath = new Path();

    /**
     * Cell indexes (row * 3 + column) in the order they were joined.
     */
    private ArrayList<Integer> mSelectedCells = new ArrayList<>();
    private float mTouchX;
    private float mTouchY;
    private boolean mIsDrawing;

    private OnPasswordListener mOnPasswordListener;

    public PatternView(Context context) {
        super(context);
        init();
    }

    public PatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
        mLinePaint.setStrokeJoin(Paint.Join.ROUND);
        mLinePaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);

        applyTheme((PatternTheme) PwThemeHelper.getInstance().getTheme(BasePassTheme.DEFAULT_THEM_ID, BasePassTheme.TYPE_PATTERN));
    }

    public void setTheme(PatternTheme theme) {
        applyTheme(theme);
        invalidate();
    }

    private void applyTheme(PatternTheme theme) {
        for (int i = 0; i < SIZE * SIZE; i++) {
            mIcons[i] = getResources().getDrawable(theme.getImgIconIds()[i]);
            mActiveIcons[i] = getResources().getDrawable(theme.getImgActiveIconIds()[i]);
        }
        mLinePaint.setColor(getResources().getColor(theme.getLineColor()));
    }

    public void setOnPasswordListener(OnPasswordListener listener) {
        mOnPasswordListener = listener;
    }

    /**
     * Clears the drawn pattern.
     */
    public void reset() {
        mSelectedCells.clear();
        mIsDrawing = false;
        invalidate();
    }

    private float getCellSize() {
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / (float) SIZE;
    }

    private float getCenterX(int column) {
        float gridLeft = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - getCellSize() * SIZE) / 2;
        return gridLeft + getCellSize() * (column + 0.5f);
    }

    private float getCenterY(int row) {
        float gridTop = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - getCellSize() * SIZE) / 2;
        return gridTop + getCellSize() * (row + 0.5f);
    }

    /**
     * Returns the cell whose node is under (x, y), or -1. A node catches touches within a third of
     * the cell size from its centre.
     */
    private int findCell(float x, float y) {
        float radius = getCellSize() / 3;
        for (int i = 0; i < SIZE * SIZE; i++) {
            float dx = x - getCenterX(i % SIZE);
            float dy = y - getCenterY(i / SIZE);
            if (dx * dx + dy * dy <= radius * radius) {
                return i;
            }
        }
        return -1;
    }

    private void addCellAt(float x, float y) {
        int cell = findCell(x, y);
        if (cell != -1 && !mSelectedCells.contains(cell)) {
            mSelectedCells.add(cell);
            if (mOnPasswordListener != null) {
                mOnPasswordListener.onPasswordInput(mSelectedCells.size());
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mTouchX = event.getX();
        mTouchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                reset();
                mIsDrawing = true;
                if (mOnPasswordListener != null) {
                    mOnPasswordListener.onPasswordStart();
                }
                addCellAt(mTouchX, mTouchY);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addCellAt(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                addCellAt(mTouchX, mTouchY);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                addCellAt(mTouchX, mTouchY);
                mIsDrawing = false;
                invalidate();
                // A touch that joined no node is not a pattern
                if (!mSelectedCells.isEmpty() && mOnPasswordListener != null) {
                    mOnPasswordListener.onPasswordDetected(patternToString());
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                reset();
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Gson text of the joined points in drawing order, e.g. [{"row":0,"column":0},{"row":1,"column":1}].
     */
    private String patternToString() {
        ArrayList<Point> points = new ArrayList<>();
        for (int cell : mSelectedCells) {
            points.add(new Point(cell / SIZE, cell % SIZE));
        }
        return new Gson().toJson(points);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean isPatternVisible = ApplicationModules.getInstant().getDataManager().isPatternVisibleOnDrawing();

        if (isPatternVisible && !mSelectedCells.isEmpty()) {
            mLinePath.reset();
            for (int i = 0; i < mSelectedCells.size(); i++) {
                int cell = mSelectedCells.get(i);
                float x = getCenterX(cell % SIZE);
                float y = getCenterY(cell / SIZE);
                if (i == 0) {
                    mLinePath.moveTo(x, y);
                } else {
                    mLinePath.lineTo(x, y);
                }
            }
            if (mIsDrawing) {
                mLinePath.lineTo(mTouchX, mTouchY);
            }
            canvas.drawPath(mLinePath, mLinePaint);
        }

        int halfIcon = (int) (getCellSize() / 4);
        for (int i = 0; i < SIZE * SIZE; i++) {
            Drawable icon = isPatternVisible && mSelectedCells.contains(i) ? mActiveIcons[i] : mIcons[i];
            int cx = (int) getCenterX(i % SIZE);
            int cy = (int) getCenterY(i / SIZE);
            icon.setBounds(cx - halfIcon, cy - halfIcon, cx + halfIcon, cy + halfIcon);
            icon.draw(canvas);
        }
    }
}
