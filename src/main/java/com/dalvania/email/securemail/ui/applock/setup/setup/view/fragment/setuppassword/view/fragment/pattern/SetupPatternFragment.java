/*
 * Screen for choosing an unlock pattern. The PatternView reports each drawn pattern here, and this
 * fragment passes it to SetupPatternPresenter. The presenter checks the pattern and calls back the
 * view methods below to set the status text and reset the drawing. The first acceptable pattern
 * (at least four points, parsed from the JSON password string) moves the presenter to confirming.
 * A matching second drawing is handed to the PasswordCheckListener given through
 * setPasswordCheckListener. onCreateView must run before any drawing callback, since it creates
 * the presenter and registers the listener.
 */
package com.dalvania.email.securemail.ui.applock.setup.setup.view.fragment.setuppassword.view.fragment.pattern;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.ui.applock.custom.ScaledImageView;
import com.dalvania.email.securemail.ui.applock.custom.passwordview.OnPasswordListener;
import com.dalvania.email.securemail.ui.applock.custom.passwordview.PasswordCheckListener;
import com.dalvania.email.securemail.ui.applock.custom.passwordview.pattern.PatternView;
import com.dalvania.email.securemail.ui.applock.data.entity.BasePassTheme;
import com.dalvania.email.securemail.ui.applock.data.entity.PatternTheme;
import com.dalvania.email.securemail.ui.applock.setup.setup.view.fragment.setuppassword.view.fragment.BaseSetupPasswordFragment;

public class SetupPatternFragment extends BaseSetupPasswordFragment
        implements SetupPatternMvpView, OnPasswordListener {

    private PatternView mPatternView;
    private TextView mTvState;
    private SetupPatternPresenter mPresenter;
    private PasswordCheckListener mPasswordCheckListener;
    private ScaledImageView mImgDefaultIcon;

    public SetupPatternFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.amz_fragment_setup_pattern, container, false);

        // The presenter is created and attached before initListener registers this fragment with
        // the PatternView, so the first pattern callback finds a presenter that already has its
        // view.
        mPresenter = new SetupPatternPresenter();
        mPresenter.attachView(this);

        initView(view);

        // Registration needs mPatternView, which initView has just bound; calling this before
        // initView would hit a null view.
        initListener();

        mPresenter.initData();

        return view;
    }

    private void initView(View view) {
        mPatternView = (PatternView) view.findViewById(R.id.pv_setup_pattern);
        mTvState = (TextView) view.findViewById(R.id.tv_state_setup_pattern);
        mImgDefaultIcon = (ScaledImageView) view.findViewById(R.id.img_setup_pattern_default_icon);
    }

    private void initListener() {
        mPatternView.setOnPasswordListener(this);
    }

    @Override
    public void onPatternNotAcceptable() {
        mTvState.setText(getText(R.string.warning_pattern_not_acceptable));
        // Each rejection or mismatch clears the drawn pattern so the user can draw again, while
        // the presenter keeps its state and saved pattern.
        mPatternView.reset();
    }

    @Override
    public void switchToConfirmingState() {
        mTvState.setText(getText(R.string.draw_pattern_again));
        mPatternView.reset();
    }

    @Override
    public void onPatternConfirmed(String password) {

        // With no listener set, a confirmed pattern is not passed on.
        if (mPasswordCheckListener != null)
            mPasswordCheckListener.onPasswordConfirmed(password);
    }

    @Override
    public void onPatternNotMatched() {
        mTvState.setText(getText(R.string.pattern_not_matched));
        mPatternView.reset();
    }

    @Override
    public void refreshLayout() {
        // The presenter's refresh resets its state to STATE_INITIALIZING before calling this, so
        // the prompt goes back to the first-drawing text.
        mPatternView.reset();
        mTvState.setText(getText(R.string.draw_locker_pattern));
    }

    @Override
    public void updateStateText(int state) {
        // Called when each drawing starts; it clears the status text whatever state is passed.
        mTvState.setText("");
    }

    @Override
    public void setPassTheme(PatternTheme theme) {
        // A null theme changes nothing; the view null checks allow a theme to arrive before
        // onCreateView has bound the views.
        if (theme != null) {
            if (mPatternView != null)
                mPatternView.setTheme(theme);
            // getTextColor goes through getResources().getColor, so it must return a color
            // resource id.
            if (mTvState != null)
                mTvState.setTextColor(getResources().getColor(theme.getTextColor()));
            // The default icon shows only for the theme with DEFAULT_THEM_ID.
            if (mImgDefaultIcon != null)
                setDefaultIconVisibility(theme.getId() == BasePassTheme.DEFAULT_THEM_ID);
        }
    }

    @Override
    public void onRefresh() {
        // Guarded because the presenter exists only after onCreateView.
        if (mPresenter != null)
            mPresenter.refresh();
    }

    @Override
    public void setPasswordCheckListener(PasswordCheckListener listener) {
        mPasswordCheckListener = listener;
    }

    @Override
    public void onPasswordDetected(String password) {
        mPresenter.onPatternDetected(password);
    }

    @Override
    public void onPasswordStart() {
        mPresenter.onPatternStart();
    }

    @Override
    public void onPasswordInput(int numberOfPointInput) {

    }

    @Override
    public void setDefaultIconVisibility(boolean showDefaultIcon) {
        // INVISIBLE keeps the icon's space in the layout, so the pattern does not shift when the
        // icon is hidden; mImgDefaultIcon must be bound first.
        mImgDefaultIcon.setVisibility(showDefaultIcon ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getCurrentState() {
        // STATE_INITIALIZING while the first pattern is drawn, STATE_CONFIRMING while confirming.
        // Valid only after onCreateView has made the presenter.
        return mPresenter.getCurrentState();
    }

    @Override
    public void initMvp() {

    }
}
