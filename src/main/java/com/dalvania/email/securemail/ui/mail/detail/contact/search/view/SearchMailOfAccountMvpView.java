package com.dalvania.email.securemail.ui.mail.detail.contact.search.view;

import android.support.design.widget.Snackbar;

import com.dalvania.email.securemail.data.models.Account;
import com.dalvania.email.securemail.data.models.Email;
import com.dalvania.email.securemail.ui.base.BaseMvpView;

import java.util.List;

/**
 * This interface represents a MvpView. Every view must implement this interface.
 *
 * Interface representing a MvpView in a model view presenter (MVP) pattern.
 * It's a mechanism that helps you write testable code.
 */

public interface SearchMailOfAccountMvpView extends BaseMvpView {

    void showLoadingView(boolean isShow);

    void loadEmails(List<Email> listEmail);

    void loadCacheEmails(List<Email> listEmail);

    void accountNeedSearch(Account account);

    /**
     * Each result carries the email's list position, so the view can act on the same entry the
     * action started from.
     */
    void onMarkEmailSpamSuccess(Email email, int pos);

    void onUnDoMailSuccess(Email email, int pos);

    /**
     * The view is expected to attach this callback to the snackbar it shows for this result.
     */
    void onDeleteEmailSuccess(Email email, int pos, Snackbar.Callback callback);

    void onMoveToFolderSuccess(Email oldEmail, Snackbar.Callback callback);

    void onActionWithMailSuccess(Email email);

    void loadBannerAds();
}
