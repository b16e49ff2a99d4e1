/*
 * Declares the callbacks a compose-mail screen receives: the outcome of sending, saving to draft,
 * and pre-filling from an email that is being replied to, shared or loaded as a draft. It also
 * covers validation results, with one callback per empty field, the attachment size limit, the
 * signed-in account and banner ads.
 */
package com.dalvania.email.securemail.ui.compose.view;

import com.dalvania.email.securemail.data.models.Account;
import com.dalvania.email.securemail.data.models.Email;
import com.dalvania.email.securemail.ui.base.BaseMvpView;

public interface ComposeMailMvpView extends BaseMvpView {
    void sentMailSuccess();

    void sentMailFailure(String msg);

    void saveMailToDraft();

    void loadEmailNeedReply(Email email, int typeReply);

    void loadEmailSharing(Email email);

    void requestSignin();

    void needSentToThisAccount(Account account);

    void loadDraftEmail(Email curDraft);

    void validateComplete();

    void validateFailure(String field);

    void emptyReceiveMail();

    void emptySubjectMail();

    void emptyComposeMail();

    void exceedsAttachmentSize(String maxSizeAllow);

    void showMyAccountInfo(Account signedAcc);

    void loadBannerAds();
}
