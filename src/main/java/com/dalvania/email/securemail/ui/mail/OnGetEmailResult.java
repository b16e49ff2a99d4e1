/*
 * Callbacks through which a mail helper delivers mail lists from the local cache or the server,
 * including first loads, further pages, filters and searches, along with failures and single-body
 * loads.
 */
package com.dalvania.email.securemail.ui.mail;

import com.dalvania.email.securemail.data.models.Email;
import com.dalvania.email.securemail.data.models.ErrorObj;

import java.util.List;

public interface OnGetEmailResult {
    void onNextPageIsEmptyMail();
    void onFromCacheSuccess(List<Email> mListMails);
    void onSuccess(List<Email> mListMails);
    void onFailured(ErrorObj errorObj);
    void onLoadMoreSuccess(List<Email> mListMails);
    void onLoadMoreFailured(ErrorObj errorObj);
    void onFailureFromCached(ErrorObj errorObj);
    void onFilterSuccess(List<Email> emails);
    void onSearchSuccess(List<Email> emails);
    void onFilterFromCacheSuccess(List<Email> emailList);
    /**
     * Lets the loader ask the listener whether the network is available.
     */
    boolean isConnectNetwork();
    void onGetBodyMailSuccess(Email email);
}
