/*
 * Defines the callbacks a mail-list screen receives from its presenter: cached and remote loads,
 * paging, refresh, search, per-mail actions and their failures.
 */
package com.dalvania.email.securemail.ui.mail.view;

import com.dalvania.email.securemail.data.local.database.TypeSaveToCache;
import com.dalvania.email.securemail.data.models.Email;
import com.dalvania.email.securemail.data.models.ErrorObj;
import com.dalvania.email.securemail.ui.base.BaseMvpView;
import com.dalvania.email.securemail.ui.custom.AllTypeMailDialog;
import com.dalvania.email.securemail.ui.custom.SearchMailObj;
import com.dalvania.email.securemail.ui.mail.ActionWithMail;

import java.util.List;

public interface MailMvpView extends BaseMvpView {
    /**
     * The flag tells the view whether the failed load was the cache read or the remote fetch.
     */
    void onGetMailFailured(boolean isCache, ErrorObj errorObj);

    void onRefreshSwitchNewAccount();

    /**
     * The only member that returns a value, so the presenter can ask which folder the screen is
     * showing.
     */
    String curFolderShowing();

    /**
     * The cache type travels with the list so the view knows how the fetched mails were, or should
     * be, stored.
     */
    void loadEmails(List<Email> listMail, TypeSaveToCache typeSaveToCache);

    void loadCacheEmails(List<Email> listMail);

    void loadCacheFilterMails(List<Email> listMail);

    void loadMoreMails(List<Email> listMail,TypeSaveToCache typeSaveToCache);

    void loadBannerAds();

    void getBodyMailFromRemoteSuccess(Email email);

    void onRefreshMail(AllTypeMailDialog.TypeMailFilter typeMailFilter, boolean refreshFromRemote);

    /**
     * The flag chooses between searching locally and going to the server.
     */
    void handleSearch(SearchMailObj searchMailObj, boolean isGetFromRemote);

    void handleSearchFromRemote(SearchMailObj searchMailObj);

    void onLoadMoreFailured();

    void onShowRefreshView(boolean isShow);

    void onActionWithMailSuccess(ActionWithMail actionWithMail, Email mail);

    void onActionWithMailFailure(ErrorObj errorObj);

    void closeCurrentSwipeItemOpenning();

    void hideSnackBar();

    void notAvaiableNetwork();
}
