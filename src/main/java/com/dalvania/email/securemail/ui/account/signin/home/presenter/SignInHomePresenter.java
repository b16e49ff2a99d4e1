/*
 * Presenter for the sign-in home screen. It reads the attached view's context and the launch
 * intent to decide whether to load banner ads and whether to start adding a new account. The
 * helper it receives is only stored.
 */
package com.dalvania.email.securemail.ui.account.signin.home.presenter;

import android.content.Intent;

import com.dalvania.email.securemail.ui.account.signin.home.model.SignInHomeHelper;
import com.dalvania.email.securemail.ui.account.signin.home.view.SignInHomeMvpView;
import com.dalvania.email.securemail.ui.base.BasePresenter;
import com.dalvania.email.securemail.utils.NetworkUtil;

/**
 * The presenter layer of sign-in home activity
 */
public class SignInHomePresenter extends BasePresenter<SignInHomeMvpView> {
    // variables
    private SignInHomeHelper mSignInHelper;

    // constructor
    public SignInHomePresenter(SignInHomeHelper signInHelper) {
        this.mSignInHelper = signInHelper;
    }

    /**
     * load ads banner only when internet is connected
     */
    public void checkForLoadBannerAds() {
        // The view must already be attached, because its context is read for the connectivity
        // check before any ads are requested.
        if (NetworkUtil.isConnectInternet(getMvpView().getContext())) {
            getMvpView().loadBannerAds();
        }
    }

    /**
     * check is add new account
     */
    public void checkIsAddNewAccount(Intent intent) {
        // Only an extra that is present and explicitly true calls onAddNewAccount. A null intent,
        // a missing extra or a false value leaves the view untouched.
        if (intent != null && intent.hasExtra("ADD_NEW_ACCOUNT")) {
            if (intent.getBooleanExtra("ADD_NEW_ACCOUNT", false)) {
                getMvpView().onAddNewAccount();
            }
        }
    }
}
