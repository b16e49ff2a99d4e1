/*
 * Ten-digit keypad that collects a four-digit passcode and reports progress to any number of
 * OnPasswordListener objects. Each digit tap appends to mSelectedNumbers. It fires onPasswordStart
 * on the first digit, onPasswordInput with the new length, and onPasswordDetected once the length
 * reaches four. The cancel button clears the digits and then notifies a single cancel listener.
 * Icons come from a PasscodeTheme: the default passcode theme at first, rebuilt when setTheme
 * supplies one with a different id.
 */
package com.dalvania.email.securemail.ui.applock.custom.passwordview.passcode;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.ui.applock.custom.passwordview.OnPasswordListener;
import com.dalvania.email.securemail.ui.applock.data.entity.BasePassTheme;
import com.dalvania.email.securemail.ui.applock.data.entity.PasscodeTheme;
import com.dalvania.email.securemail.ui.applock.data.theme.PwThemeHelper;

import java.util.ArrayList;

public class PasscodeView extends RelativeLayout implements View.OnClickListener {
    /**
     * Detection fires only when the digit count equals this value exactly.
     */
    private static final int LIMIT_PASSCODE_LENGTH = 4;

    /**
     * Index i holds the button for digit i; the click listeners and icons use the same index, so a
     * tap reports i as the digit.
     */
    public int[] imgIds = {
        R.id.img_passcode_view_number_0,
        R.id.img_passcode_view_number_1,
        R.id.img_passcode_view_number_2,
        R.id.img_passcode_view_number_3,
        R.id.img_passcode_view_number_4,
        R.id.img_passcode_view_number_5,
        R.id.img_passcode_view_number_6,
        R.id.img_passcode_view_number_7,
        R.id.img_passcode_view_number_8,
        R.id.img_passcode_view_number_9,
    };

    // Views
    private ImageView[] mImgNumbers;
    private ImageView mImgDelete;
    private ImageView mImgCancel;

    // Data
    ArrayList<OnPasswordListener> mOnPasswordListener = new ArrayList<>();
    /**
     * Digits in tap order; only reset clears them, including the reset done on cancel.
     */
    ArrayList<Integer> mSelectedNumbers;

    // Callback
    private OnClickCancelListener mOnClickCancelListener;

    private PasscodeTheme mTheme;

    public PasscodeView(Context context) {
        super(context);
        init();
    }

    public PasscodeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.amz_layout_passcode_view, this);

        // Init views
        mImgDelete = findViewById(R.id.img_passcode_view_delete);
        mImgCancel = findViewById(R.id.img_passcode_view_cancel);

        mImgNumbers = new ImageView[imgIds.length];

        for (int i = 0; i < imgIds.length; i++) {
            mImgNumbers[i] = findViewById(imgIds[i]);
        }

        // The delete button starts hidden, and nothing in this class makes it visible.
        mImgDelete.setVisibility(INVISIBLE);

        // Init data
        mSelectedNumbers = new ArrayList<>();

        // Init theme
        mTheme = (PasscodeTheme) PwThemeHelper.getInstance()
                .getTheme(BasePassTheme.DEFAULT_THEM_ID, BasePassTheme.TYPE_PASSCODE);

        // initIcon reads mTheme, so the default theme must already be loaded here.
        initListener();
        initIcon();
    }

    // The last icon of the theme (index imgIds.length) belongs to the cancel button
    private void initIcon() {
        // Runs imgIds.length + 1 times, so each icon array of the theme needs at least 11 entries.
        for (int i = 0; i <= imgIds.length; i++) {
            StateListDrawable sd = new StateListDrawable();
            // StateListDrawable uses the first state set that matches. Pressed and focused
            // therefore come before the empty set, which matches every state and serves as the
            // default.
            sd.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(mTheme.imgActiveIconIds[i]));
            sd.addState(new int[]{android.R.attr.state_focused}, getResources().getDrawable(mTheme.imgActiveIconIds[i]));
            sd.addState(new int[]{}, getResources().getDrawable(mTheme.imgIconIds[i]));

            if (i < imgIds.length) {
                mImgNumbers[i].setImageDrawable(sd);
            } else {
                mImgCancel.setImageDrawable(sd);
            }

        }
    }

    private void initListener() {
        for (int i = 0; i < imgIds.length; i++) {
            // Copied into a final local so that each anonymous listener keeps its own digit.
            final int finalI = i;

            findViewById(imgIds[i]).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickNumber(finalI);
                }
            });
        }

        mImgDelete.setOnClickListener(this);
        mImgCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_passcode_view_delete:
                onClickDelete();
                break;

            case R.id.img_passcode_view_cancel:
                onClickCancel();

                break;
        }
    }

    /**
     * Tapping 1, 2, 3, 4 sends start once and input with 1, 2, 3 and 4, then sends detected with
     * "[1, 2, 3, 4]", the list's toString. The list is not cleared here, so a fifth tap gives
     * length 5 and no new detection until reset.
     */
    private void onClickNumber(int number) {
        if (mSelectedNumbers.isEmpty()) {
            for (OnPasswordListener listener : mOnPasswordListener) {
                listener.onPasswordStart();
            }
        }

        mSelectedNumbers.add(number);

        for (OnPasswordListener listener : mOnPasswordListener) {
            listener.onPasswordInput(mSelectedNumbers.size());
        }

        if (mSelectedNumbers.size() == LIMIT_PASSCODE_LENGTH) {
            for (OnPasswordListener listener : mOnPasswordListener) {
                listener.onPasswordDetected(mSelectedNumbers.toString());
            }

        }
    }

    private void onClickDelete() {

    }

    private void onClickCancel() {
        // Digits are cleared before the listener runs, so it sees an empty passcode.
        reset();
        if (mOnClickCancelListener != null)
            mOnClickCancelListener.onClickCancel();
    }

    public void reset() {
        mSelectedNumbers.clear();
    }

    public void setTheme(PasscodeTheme theme) {
        // A theme with the same id keeps the current icons and skips the rebuild.
        if (theme.getId() != mTheme.getId()) {
            mTheme = theme;
            initIcon();
            invalidate();
        }
    }

    /**
     * Listeners are called in the order added, and the same listener added twice is called twice.
     */
    public void addOnPasswordListener(OnPasswordListener listener) {
        mOnPasswordListener.add(listener);
    }

    public void setOnClickCancelListener(OnClickCancelListener listener) {
        mOnClickCancelListener = listener;
    }

    public interface OnClickCancelListener {
        void onClickCancel();
    }

}
