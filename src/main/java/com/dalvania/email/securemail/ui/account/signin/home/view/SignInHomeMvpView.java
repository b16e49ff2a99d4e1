/*
 * Callbacks for the sign-in home screen: banner ads, adding an account, and sign-in loading state.
 */
package com.dalvania.email.securemail.ui.account.signin.home.view;

import com.dalvania.email.securemail.ui.base.BaseMvpView;

public interface SignInHomeMvpView extends BaseMvpView {
    void loadBannerAds();

    void onAddNewAccount();

    void showLoadingViewSignIn(boolean loading);

}
