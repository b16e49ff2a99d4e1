/*
 * Screen where the user requests a verification code and enters it to reset a forgotten lock
 * password. Button taps and the keyboard's Done action go to ForgotPassPresenter. The presenter
 * answers through the view callbacks: one opens ResetPassActivity and the other closes this
 * screen. A layout listener keeps the scroll view pinned to the bottom while the soft keyboard is
 * open.
 */
package com.dalvania.email.securemail.ui.applock.setup.forgotpass;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.ui.applock.custom.ViewToolBar;
import com.dalvania.email.securemail.ui.applock.setup.forgotpass.presenter.ForgotPassPresenter;
import com.dalvania.email.securemail.ui.applock.setup.forgotpass.view.ForgotPassMvpView;
import com.dalvania.email.securemail.ui.base.BaseActivity;

public class ForgotPassActivity extends BaseActivity
        implements ViewToolBar.ItfToolbarClickListener, ForgotPassMvpView, TextView.OnEditorActionListener {

    @BindView(R.id.activity_forgot_pass)
    ScrollView viewRoot;
    @BindView(R.id.edt_code_to_reset_pass)
    EditText mEdtCodeToResetPass;
    private ViewToolBar mToolbar;
    private ForgotPassPresenter mPresenter;

    /**
     * The order matters. setContentView must come before ButterKnife.bind in initView, and
     * initListener needs the EditText that bind assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.amz_activity_forgot_pass);
        mPresenter = new ForgotPassPresenter();
        mPresenter.attachView(this);
        initView();
        initListener();
    }

    private void initListener() {
        mEdtCodeToResetPass.setOnEditorActionListener(this);
    }

    private void initView() {
        ButterKnife.bind(this);
        mToolbar = new ViewToolBar(this, viewRoot);
        mToolbar.setItfToolbarClickListener(this);
        mToolbar.showTextTitle(getString(R.string.forgot_password));
        // Runs on every layout pass. For example, with a root height of 1920 and a scroll view
        // height of 1100, the difference is 820, which is over 100, so the view scrolls to the
        // bottom. When the keyboard closes, the difference shrinks and the view scrolls to the
        // top.
        viewRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A large height difference means the soft keyboard is open
                int heightDiff = viewRoot.getRootView().getHeight() - viewRoot.getHeight();
                viewRoot.fullScroll(heightDiff > 100 ? View.FOCUS_DOWN : View.FOCUS_UP);
            }
        });
    }

    @Override
    public void onClickImgLeft() {
        onBackPressed();
    }

    @Override
    public void onClickImgRight() {

    }

    /**
     * Public, takes a View and returns void, which is the signature Android requires for an XML
     * onClick handler.
     */
    public void onClickSendVerifyCode(View view){
        mPresenter.sendVerifyCode();
    }

    /**
     * Passes the entered text as-is, possibly empty, to the presenter, which decides whether to
     * call processToResetPass.
     */
    public void onClickResetPassword(View view){
        mPresenter.onClickResetPassword(mEdtCodeToResetPass.getText().toString());
    }

    /**
     * Starts the reset screen without finishing this one, so pressing back returns here.
     */
    @Override
    public void processToResetPass() {
        Intent intent = new Intent(this, ResetPassActivity.class);
        startActivity(intent);
    }

    /**
     * Only closes this screen and returns to whatever activity is below it.
     */
    @Override
    public void gotoDiySetupActivity() {
        finish();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if(actionId == EditorInfo.IME_ACTION_DONE){
            onClickResetPassword(null);
            return true;
        }
        return false;
    }
}
