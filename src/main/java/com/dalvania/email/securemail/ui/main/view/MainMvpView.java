/*
 * Declares the calls the main screen's presenter makes on its view, on top of the BaseMvpView
 * contract. They cover loading and switching accounts, ads, the current theme, the navigation
 * title and sign-in and sign-out results.
 */
package com.dalvania.email.securemail.ui.main.view;

import com.dalvania.email.securemail.data.models.Account;
import com.dalvania.email.securemail.ui.base.BaseMvpView;

public interface MainMvpView extends BaseMvpView {
    void onLoadNextAccount(Account account);
    void loadUserInfo(Account curAccount);
    void loadBannerAds();
    void cancelCurrentMailcoreTask();
    void requestSignIn();
    void loadCurrTheme();
    void loadDefaultScreen();
    void showDialogAskToRemoveAds();

    void refreshUiCurrenItemNav(String titleToolbar, int indexItem);

    void onSwitchNewAccountSuccess();

    void signOutSuccess();
}
