/*
 * A vertical layout shows a list of items as chips (MyLetterTextView) and wraps them into rows
 * that fit its width. setData builds one chip per item, then calculateWidth places all chips in a
 * hidden temporary layout so they get measured. On the next global layout, each chip records its
 * width, the temporary layout is removed, and createHashtag packs the chips greedily into
 * RowLettterMailView rows. mListItems and mListRows are shared by these steps and rebuilt on every
 * setData call. A tap on any chip goes to the registered listener.
 */
package com.dalvania.email.securemail.ui.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.data.models.Account;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Multi hash tag view.
 */

public class MultiLetterMailsView extends LinearLayout {

    private String TAG = "MultiLetterMailsView";

    public interface OnClickHashtagListener<T> {
        void onClickItem(T view);
    }

    public interface DataTransform<T> {
        CharSequence getText(T data);

        boolean isLock(T data);
    }

    /**
     * Chips in display order. mListRows holds the rows currently added as children.
     */
    private List<MyLetterTextView> mListItems;
    private boolean mIsDeleteMode;
    private OnClickHashtagListener mOnClickHashtagListener;

    private DataTransform mTransformer;

    /**
     * Index of the last row in mListRows, or -1 when there are none. addNewRow increments it
     * together with each add, so the two stay in step.
     */
    private int mCurrentRow = -1;
    /**
     * Width of this view captured after layout, used as the limit for each row.
     */
    private int mWidth;

    private List<RowLettterMailView> mListRows;

    public MultiLetterMailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        extractAttributes(attrs);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);
        initData();
    }

    private void extractAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().getTheme()
                .obtainStyledAttributes(attrs, R.styleable.MultiLetterMailsView, 0, 0);

        try {
            // Reads the attribute at index 0 of the MultiLetterMailsView styleable, defaulting to
            // false. The recycle in finally runs even if reading throws.
            mIsDeleteMode = typedArray.getBoolean(0, false);
        } finally {
            typedArray.recycle();
        }
    }

    private void initData() {
        mListItems = new ArrayList<>();
        mListRows = new ArrayList<>();
    }

    private <T> void setListenerHashtagItem(final MyLetterTextView item) {
        // The field is read at tap time, so a listener registered after setData still receives
        // taps.
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickHashtagListener != null) {
                    mOnClickHashtagListener.onClickItem(item);
                }
            }
        });
    }

    private <T> void deleteItemInList(T t){
        for (MyLetterTextView item : mListItems) {
            if (item.equals(t)) {
                // The break is needed because continuing a for-each loop after removing from the
                // list can throw ConcurrentModificationException.
                mListItems.remove(item);
                break;
            }
        }
    }

    private void clearRowHashtag() {
        for (RowLettterMailView row : mListRows) {
            removeView(row);
        }
        mListRows.clear();
        mCurrentRow = -1;

        // A view that still has a parent cannot be added to another one, so chips are detached
        // before they are reused in new rows.
        for (MyLetterTextView item : mListItems) {
            if (item.getParent() != null)
                ((ViewGroup) item.getParent()).removeView(item);
        }
    }

    private void addNewRow() {
        mCurrentRow++;
        RowLettterMailView row = new RowLettterMailView(getContext());
        mListRows.add(row);
        addView(row);
    }

    public List<MyLetterTextView> getListItems() {
        return mListItems;
    }

    private void calculateWidth() {
        // INVISIBLE, unlike GONE, still takes part in measuring and layout, so the chips get real
        // widths without being seen.
        final RelativeLayout tempLayout = new RelativeLayout(getContext());
        tempLayout.setVisibility(View.INVISIBLE);
        for (MyLetterTextView item : mListItems) {
            tempLayout.addView(item);
        }

        addView(tempLayout);

        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @SuppressLint("NewApi")
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself first so the packing runs once. The API
                        // check picks the method name each platform level provides.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }

                        mWidth = getWidth();
                        // Each chip's width must be captured while it is still laid out in the
                        // temporary layout, before it is detached.
                        for (MyLetterTextView item : mListItems) {
                            // get size for each item in list
                            item.setSize();
                            // remove each item from tempLayout
                            if (item.getParent() != null) {
                                ((ViewGroup) item.getParent()).removeView(item);
                            }
                        }

                        // remove temp layout
                        removeView(tempLayout);

                        createHashtag();
                    }
                });
    }

    private void createHashtag() {
        addNewRow();
        int currentRowSize = 0;
        for (MyLetterTextView item : mListItems) {
            setListenerHashtagItem(item);
            // Greedy packing: with mWidth 300 and chips of 120, 150 and 80, the first two share a
            // row (used 270), and 80 exceeds the 30 left, so it opens a new row with size 80. A
            // chip wider than mWidth opens a new row and sits alone there.
            if (item.getSize() > mWidth - currentRowSize) {
                addNewRow();
                currentRowSize = item.getSize();
            } else {
                currentRowSize += item.getSize();
            }
            mListRows.get(mCurrentRow).addView(item);
        }
    }

    /**
     * Account elements get their own text; any other type gets the transformer's text, or none
     * without a transformer. An empty list removes every child and skips measuring.
     */
    public <T> void setData(@NonNull List<T> list) {
        mListItems.clear();
        clearRowHashtag();
        if (list.isEmpty()) {
            removeAllViews();
            return;
        }
        for (T item : list) {
            final MyLetterTextView letterTextView = new MyLetterTextView(getContext());
            if (item instanceof Account) {
                letterTextView.setText((Account) item);
            } else if (mTransformer != null) {
                // String.valueOf turns a null result from the transformer into the text "null".
                letterTextView.setText(String.valueOf(mTransformer.getText(item)));
            }

            letterTextView.enableMarginRightBottom(true);
            mListItems.add(letterTextView);
        }

        // Rows are only built after the next layout pass, so the chips appear asynchronously.
        calculateWidth();
    }

    public <T> void setData(@NonNull List<T> list, @NonNull MultiLetterMailsView.DataTransform<T> transformer) {
        // The transformer stays set for later setData(list) calls.
        mTransformer = transformer;
        setData(list);
    }

    public <T> void setData(T[] array, @NonNull MultiLetterMailsView.DataTransform<T> transformer) {
        // A null array becomes an empty list, which clears every child view.
        List<T> list = (array == null) ? new ArrayList<T>() : Arrays.asList(array);
        setData(list, transformer);
    }

    public void setTransformer(MultiLetterMailsView.DataTransform transformer) {
        mTransformer = transformer;
    }

    public void setOnClickHashTagItemListener(OnClickHashtagListener listener) {
        mOnClickHashtagListener = listener;
    }
}
