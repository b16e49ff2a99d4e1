package com.dalvania.email.securemail.ui.mail.detail.contact.view;

import com.dalvania.email.securemail.data.models.Account;
import com.dalvania.email.securemail.ui.base.BaseMvpView;

/**
 * This interface represents a MvpView. Every view must implement this interface.
 *
 * Interface representing a MvpView in a model view presenter (MVP) pattern.
 * It's a mechanism that helps you write testable code.
 */

public interface DetailContactMvpView extends BaseMvpView {

    /**
     * loads for account mailbox information
     */
    void loadAccountMailInfo(Account account);

    /**
     * load advertisement view
     */
    void loadBannerAds();
}
