/*
 * Hosts the unlock screen: it shows the amz_activity_startup layout and acts as the
 * PasswordCheckListener for its UnlockAppView. onCreate calls init after setContentView. init does
 * nothing here, and UnlockAppOnResumeActivity overrides it to run initView, which binds the view,
 * the listener and its banner ads.
 */
package com.dalvania.email.securemail.ui.applock.unlockapp;

import android.os.Bundle;
import android.view.View;

import com.dalvania.email.securemail.ApplicationModules;
import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.data.DataManager;
import com.dalvania.email.securemail.ui.applock.custom.passwordview.PasswordCheckListener;
import com.dalvania.email.securemail.ui.applock.custom.passwordview.UnlockAppView;
import com.dalvania.email.securemail.ui.applock.setup.forgotpass.ForgotPassActivity;
import com.dalvania.email.securemail.ui.base.BaseActivity;

public class StartupActivity extends BaseActivity implements PasswordCheckListener {

    private UnlockAppView mUnlockAppView;
    public DataManager mDataManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.amz_activity_startup);

        init();
    }

    public void init() {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * findViewById needs the layout from onCreate, so initView must run after setContentView.
     */
    public void initView() {
        mDataManager = ApplicationModules.getInstant().getDataManager();

        mUnlockAppView = (UnlockAppView) findViewById(R.id.view_unlock_app);
        mUnlockAppView.setOnPasswordCheckListener(this);
        mUnlockAppView.inflateBannerAds();
    }


    @Override
    public void onPasswordConfirmed(String password) {

    }

    /**
     * Goes through startActivityNow, so the in-app start bookkeeping of BaseActivity applies.
     */
    public void OnClickForgotPassword(View v) {
        startActivityNow(ForgotPassActivity.class);
    }

}
