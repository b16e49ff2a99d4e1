/*
 * Pairs a status text line with an IndicatorView and shows only one of them. While the text is
 * non-empty the dots are hidden and reset; when the text becomes empty they reappear. The dots are
 * driven by a PasscodeView attached through setupWithPassCodeView, and theme and reset calls pass
 * straight through to the indicator.
 */
package com.dalvania.email.securemail.ui.applock.custom.passwordview.passcode;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.ui.applock.custom.passwordview.IndicatorView;
import com.dalvania.email.securemail.ui.applock.data.entity.PasscodeTheme;

public class PasscodeStatusView extends RelativeLayout{
    private IndicatorView mIndicatorView;
    private TextView mTvState;


    public PasscodeStatusView(Context context) {
        super(context);

        init(null);
    }

    /**
     * Both constructors inflate the layout and set the fields.
     */
    public PasscodeStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(attrs);
    }

    /**
     * attrs is not read. The text watcher is added only after inflation, so that mTvState already
     * exists.
     */
    private void init(AttributeSet attrs) {
        init();
        initListener();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.amz_layout_passcode_status_view, this);
        mTvState = (TextView) findViewById(R.id.tv_passcode_status_view_state);
        mIndicatorView = (IndicatorView) findViewById(R.id.indicator_view_passcode_status);
    }

    private void initListener() {
        mTvState.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every setText, including an empty one such as setText(""), which makes
                // the dots visible again.
                if (s.length() != 0) {
                    mIndicatorView.setVisibility(INVISIBLE);
                    // Resetting while hidden means the dots show in the normal colour when the
                    // text is cleared.
                    mIndicatorView.reset();
                } else {
                    mIndicatorView.setVisibility(VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void setText(CharSequence text) {
        mTvState.setText(text);
    }

    public void setTextColor(int color) {
        mTvState.setTextColor(color);
    }

    public void setupWithPassCodeView(PasscodeView passcodeView) {
        mIndicatorView.setupWithPasscodeView(passcodeView);
    }

    public void setTheme(PasscodeTheme theme) {
        mIndicatorView.setTheme(theme);
    }

    /**
     * Repaints the dots in the normal colour and leaves the status text as it is.
     */
    public void reset() {
        mIndicatorView.reset();
    }
}
