/*
 * Presenter that builds an Account from the contact name and email extras of the launching intent
 * and hands it to the view for display. Its helper is stored but never used. With a null intent
 * nothing is sent, so the view never receives an account.
 */
package com.dalvania.email.securemail.ui.mail.detail.contact.presenter;

import android.content.Intent;

import com.dalvania.email.securemail.data.models.Account;
import com.dalvania.email.securemail.ui.base.BasePresenter;
import com.dalvania.email.securemail.ui.mail.detail.contact.model.DetailContactHelper;
import com.dalvania.email.securemail.ui.mail.detail.contact.view.DetailContactMvpView;

public class DetailContactPresenter extends BasePresenter<DetailContactMvpView> {
    private static final String TAG = "DetailContactPresenter";
    private DetailContactHelper mDetailContactHelper;

    public DetailContactPresenter(DetailContactHelper mDetailContactHelper) {
        this.mDetailContactHelper = mDetailContactHelper;
    }

    public void getAccountMailFromIntent(Intent mIntent) {
        if (mIntent != null) {
            // getStringExtra returns null when the extra is absent, so the Account can carry a
            // null name or email.
            String displayName = mIntent.getStringExtra("display_contacts");
            String addressMail = mIntent.getStringExtra("email_contacts");
            // Only the full name and the email are set. Every other field keeps the Account
            // defaults.
            Account com_acc = new Account();
            com_acc.setFullName(displayName);
            com_acc.setAccountEmail(addressMail);
            // Requires an attached view. The activity attaches it in initMvp before calling this
            // method.
            getMvpView().loadAccountMailInfo(com_acc);
        }
    }
}
