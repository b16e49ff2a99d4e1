package com.dalvania.email.securemail.ui.custom;

import android.content.Context;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;

/**
 * AutoCompleteTextView that tells its listener each time a filtering pass has finished, whether
 * or not it found suggestions.
 */
public class MyAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    private OnFilterPerformListener mOnFilterPerformListener;

    public MyAutoCompleteTextView(Context context) {
        super(context);
    }

    public MyAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnFilterPerformListener(OnFilterPerformListener listener) {
        mOnFilterPerformListener = listener;
    }

    @Override
    public void onFilterComplete(int count) {
        super.onFilterComplete(count);
        if (mOnFilterPerformListener != null) {
            mOnFilterPerformListener.onFilterPerformed();
        }
    }

    public interface OnFilterPerformListener {
        void onFilterPerformed();
    }
}
