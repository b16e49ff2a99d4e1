/*
 * Routes mail operations for the current account, which is fetched from AccountHelper on every
 * call, to MailcoreHelper or GmailHelper according to the account type string "GOOGLE". Listing,
 * searching, filter searches, moving, flag marking, sending, draft sending and attachment download
 * go to MailcoreHelper for any account type. Label changes, deletion and task cancellation reach
 * GmailHelper only for Google accounts. Results return through ApiListener callbacks. Where a
 * method checks the current account and finds none, it returns without calling the listener;
 * onAccountChanged instead reports a failure.
 */
package com.dalvania.email.securemail.data.remote.mail;

import android.content.Context;

import com.dalvania.email.securemail.BaseApplication;
import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.data.models.Account;
import com.dalvania.email.securemail.data.models.AddressSentMailObj;
import com.dalvania.email.securemail.data.models.Email;
import com.dalvania.email.securemail.data.models.ErrorObj;
import com.dalvania.email.securemail.data.models.message.MessageAttachmentFile;
import com.dalvania.email.securemail.data.remote.api.core.ApiListener;
import com.dalvania.email.securemail.data.remote.mail.google.GmailHelper;
import com.dalvania.email.securemail.data.remote.mail.google.GmailUtils;
import com.dalvania.email.securemail.data.remote.mail.mailcore.MailcoreHelper;
import com.dalvania.email.securemail.ui.account.AccountHelper;
import com.dalvania.email.securemail.ui.custom.AllTypeMailDialog;
import com.dalvania.email.securemail.ui.mail.OnGetEmailResult;
import com.dalvania.email.securemail.utils.DebugLog;
import com.dalvania.email.securemail.utils.MyTextUtils;

import java.util.ArrayList;
import java.util.List;

public class MailHelper {
    /**
     * Label names as plain strings; markEmail(String) and getParamsLabelMails pass these through
     * to the label-change path.
     */
    public interface label {
        String UNREAD = "UNREAD";
        String STARRED = "STARRED";
        String IMPORTANT = "IMPORTANT";
        String INBOX = "INBOX";
        String TRASH = "TRASH";
        String DRAFT = "DRAFT";
        String SEEN = "SEEN";
        String SENT = "SENT";
        String SPAM = "SPAM";
    }


    public static final String PAGE_TOKEN_FIRST_PAGE = "0";
    public static int MAX_MAIL_ITEMS = 20;
    public static int MAX_MAIL_ITEMS_SEARCH = 200;

    /**
     * Sentinel compared by isAlreadyGetAllMails against the first extra result string a listener
     * receives.
     */
    public static String ALREADY_GET_ALL_MAILS = "already_get_all_mails";

    private static MailHelper instance;
    /**
     * Taken from the application instance when the singleton is built, so it is not tied to any
     * screen's lifecycle.
     */
    private Context mContext = BaseApplication.getInstance();

    /**
     * Lazily creates the single shared instance on the first call.
     */
    public static MailHelper getInstance() {
        if (instance == null) {
            instance = new MailHelper();
        }

        return instance;
    }

    public Account getCurrentAccount() {
        return AccountHelper.getInstance(mContext).getCurrentAccount();
    }

    /**
     * With no current account, the name passed in is returned unchanged.
     */
    public String getFolderLabel(String realFolder) {
        Account account = getCurrentAccount();
        if (account != null) {
            return account.getFolderLabel(realFolder);
        }
        return realFolder;
    }

    /**
     * Reverse of getFolderLabel, with the same fallback: the label is returned as is when there is
     * no account.
     */
    public String getRealFolder(String folderLabel) {
        if (getCurrentAccount() != null) {
            return getCurrentAccount().getRealFolderName(folderLabel);
        }
        return folderLabel;
    }

    /**
     * A null account fails at once through listener.onFailure. For a Google account, GmailHelper
     * is also switched to it. Every non-null account is then passed to MailcoreHelper, and that
     * call alone delivers the listener's result.
     */
    public void onAccountChanged(Account account, ApiListener<Boolean> listener) {
        if (account == null) {
            listener.onFailure(new ErrorObj(BaseApplication.getInstance().getString(R.string.there_is_no_account)));
            return;
        }

        switch (account.getAccountType()) {

            case "GOOGLE":
                DebugLog.logD("Signing in google account : ", account.getAccountEmail());
                GmailHelper.getInstance().updateCurrentAccount(account);
                break;
        }

        // Sync email for all account
        getMailCoreHelper().updateCurrentAccount(account, listener);
    }

    public MailcoreHelper getMailCoreHelper() {
        return MailcoreHelper.getInstance(mContext);
    }

    /**
     * Lists a folder with an empty label list; the call chain ends in the final overload with an
     * empty query, so it lists the folder rather than searching it.
     */
    public void getListEmails(String currentFolder, int morePage, ApiListener<ArrayList<Email>> apiListener) {
        ArrayList<String> labelMails = new ArrayList<>();
        getListEmails(currentFolder, labelMails, morePage, apiListener);
    }

    /**
     * Converts the list to an array and passes an empty query, so this overload always lists and
     * never searches.
     */
    public void getListEmails(String labelFolder, ArrayList<String> labelMails, int morePage, ApiListener<ArrayList<Email>> apiListener) {
        String[] labelFolderToArrayString = labelMails.toArray(new String[labelMails.size()]);
        getListEmails(labelFolder, labelFolderToArrayString, morePage, "", apiListener);
    }

    /**
     * A null or empty argument gives false; otherwise only the first string counts. For example,
     * ("already_get_all_mails", "x") gives true, and ("x", "already_get_all_mails") gives false.
     */
    public static boolean isAlreadyGetAllMails(String... result) {
        if (result == null || result.length == 0) {
            return false;
        }
        return result[0].equals(ALREADY_GET_ALL_MAILS);
    }

    public void getListEmails(String labelFolder, String[] labelMails, int morePage, String querySearch,
                              ApiListener<ArrayList<Email>> apiListener) {
        // With no current account nothing runs and apiListener is never called. The folder label
        // is turned into the real folder name before the lookup. A query text searches the folder
        // by sender, recipient or subject instead of listing it.
        Account account = getCurrentAccount();
        if (account != null) {
            String folder = account.getRealFolderName(labelFolder);
            if (!MyTextUtils.isEmpty(querySearch)) {
                // morePage is not passed on; a search always asks MailcoreHelper for offset 0.
                getMailCoreHelper().searchEmails(folder, querySearch, 0, apiListener);
            } else {
                // Only the listing path forwards morePage, which lets the caller request further
                // pages of the same folder.
                getMailCoreHelper().runGetListMails(folder, morePage, apiListener);
            }
        }
    }

    /**
     * Wraps the nullable OnGetEmailResult in an ApiListener so that MailcoreHelper results reach
     * onFilterSuccess or onFailured. The folder title is passed as is, without getRealFolderName.
     * A filter other than UN_READ, FLAGGED or WITH_ATTACHMENTS starts no search, so no callback is
     * ever called.
     */
    public void getMailFromRemoteFilter(AllTypeMailDialog.TypeMailFilter typeMailFilter, OnGetEmailResult onGetEmailResult,
                                        String titleCurrentFolderMail) {
        DebugLog.logD("Entered getMailFromRemoteFilter");
        ApiListener<ArrayList<Email>> apiListener = new ApiListener<ArrayList<Email>>() {
            @Override
            public void onSuccess(ArrayList<Email> emails, String... additionResult) {
                DebugLog.logD("getMailFromRemoteFilter onSuccess: " + emails.size());
                if (onGetEmailResult != null) {
                    onGetEmailResult.onFilterSuccess(emails);
                }
            }

            @Override
            public void onFailure(ErrorObj errorObj) {
                DebugLog.logD("getMailFromRemoteFilter onFailure: " + errorObj.getErrorMsg());
                if (onGetEmailResult != null) {
                    onGetEmailResult.onFailured(errorObj);
                }
            }
        };

        if (typeMailFilter == AllTypeMailDialog.TypeMailFilter.UN_READ) {
            getMailCoreHelper().searchUnreadEmails(titleCurrentFolderMail, apiListener);
        } else if (typeMailFilter == AllTypeMailDialog.TypeMailFilter.FLAGGED) {
            getMailCoreHelper().searchFlaggedEmails(titleCurrentFolderMail, apiListener);
        } else if (typeMailFilter == AllTypeMailDialog.TypeMailFilter.WITH_ATTACHMENTS) {
            getMailCoreHelper().searchEmailWithAttachments(titleCurrentFolderMail, apiListener);
        }
    }

    /**
     * Takes the query before the folder, which is the reverse of the overload below, and wraps the
     * single filter into a one-element array.
     */
    public void searchEmails(String searchQuery, String folder, int morePage, String filter, ApiListener<ArrayList<Email>> apiListener) {
        String[] labelMails = new String[]{filter};
        searchEmails(folder, labelMails, morePage, searchQuery, apiListener);
    }

    /**
     * Passes straight to getListEmails. A non-empty query searches, while an empty query falls
     * back to listing the folder.
     */
    public void searchEmails(String labelFolder, String[] labelMails, int morePage, String querySearch,
                             ApiListener<ArrayList<Email>> apiListener) {
        getListEmails(labelFolder, labelMails, morePage, querySearch, apiListener);
    }

    public void moveEmail(Email email, String fromFolder, String toFolder, ApiListener<String> listener) {
        getMailCoreHelper().moveEmail(email, fromFolder, toFolder, listener);
    }

    /**
     * true adds the label and false removes it, and the other slot stays "". For example, (e,
     * STARRED, true) calls changeEmailLabel(e, "", "STARRED", cb). Note that changeEmailLabel
     * takes the remove label before the add label.
     */
    public void markEmail(Email email, String label, boolean returnMarkWhenChange, ApiListener<String> callback) {
        String addLabel = "";
        String removeLabel = "";
        if (returnMarkWhenChange) {
            addLabel = label;
        } else {
            removeLabel = label;
        }
        changeEmailLabel(email, removeLabel, addLabel, callback);
    }

    /**
     * The int flag goes to MailcoreHelper unchanged, for every account type and without an account
     * check.
     */
    public void markEmail(Email email, int flag, boolean returnMarkWhenChange, ApiListener<String> callback) {
        getMailCoreHelper().markEmail(email, flag, returnMarkWhenChange, callback);
    }

    @Deprecated
    public void changeEmailLabel(Email email, String removeLabel, String addLabel, ApiListener<String> callback) {
        // GmailUtils receives add before remove, the reverse of this method's parameters. It runs
        // for every call, including when there is no current account.
        GmailUtils.changeEmailLabel(email, addLabel, removeLabel);

        Account account = getCurrentAccount();
        if (account != null) {
            switch (account.getAccountType()) {
                // Only Google accounts reach a callback; for any other type, or with no account,
                // callback is never called.
                case "GOOGLE":
                    GmailHelper.getInstance().changeEmailLabel(email, removeLabel, addLabel, callback);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Wraps the single email in a one-element list so deletion follows the batch path.
     */
    public void deleteEmail(Email email, ApiListener<Boolean> callback) {
        ArrayList<Email> list = new ArrayList<>();
        list.add(email);

        deleteEmails(list, callback);
    }

    /**
     * Deletion is handled only for Google accounts; for other types, or with no account, callback
     * is never called.
     */
    public void deleteEmails(ArrayList<Email> listEmail, ApiListener<Boolean> callback) {
        Account account = getCurrentAccount();
        if (account != null) {
            switch (account.getAccountType()) {
                case "GOOGLE":
                    GmailHelper.getInstance().deleteEmails(listEmail, callback);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Builds a one-element To list; CC and BCC are passed as null.
     */
    public void sendEmail(String receptions, String subject, String bodyText, List<String> filePaths,
                          ApiListener<Long> callback) {
        ArrayList<String> toReceptions = new ArrayList<>();
        toReceptions.add(receptions);

        sendEmail(toReceptions, null, null, subject, bodyText, filePaths, callback);
    }

    /**
     * Every account type takes the default branch, so MailcoreHelper sends the mail with the
     * current account's address as sender. With no account, nothing is sent and callback is never
     * called.
     */
    public void sendEmail(ArrayList<String> receptionTos, ArrayList<String> listCc, ArrayList<String> listBcc, String subject, String bodyText,
                          List<String> filePaths, ApiListener<Long> callback) {
        Account account = getCurrentAccount();
        if (account != null) {
            switch (account.getAccountType()) {

                default:
                    getMailCoreHelper().sendEmail(receptionTos, listCc, listBcc, account.getAccountEmail(), subject, bodyText, filePaths, callback);
                    break;
            }
        }
    }

    /**
     * Same routing as sendEmail: every account type goes to MailcoreHelper, with the account
     * address as sender and the draft email passed along.
     */
    public void sendDraftEmail(Email email, AddressSentMailObj receive, String subject, String bodyText,
                               List<String> filePaths,
                               ApiListener<Long> callback) {
        Account account = getCurrentAccount();
        if (account != null) {
            switch (account.getAccountType()) {

                default:
                    getMailCoreHelper().sendEmailFromDraft(email, receive, account.getAccountEmail(), subject, bodyText, filePaths, callback);
                    break;
            }
        }
    }


    /**
     * MailcoreHelper writes the attachment to savedPath for any account type; with no account,
     * listener is never called.
     */
    public void getAttachments(Email email, MessageAttachmentFile attachmentFile, String savedPath, ApiListener<Boolean> listener) {
        Account account = getCurrentAccount();
        if (account != null) {
            switch (account.getAccountType()) {

                default:
                    getMailCoreHelper().getAttachments(email, attachmentFile, savedPath, listener);
                    break;
            }
        }
    }

    /**
     * UN_READ maps to UNREAD and FLAGGED maps to IMPORTANT, not STARRED. Other filters are skipped
     * and repeats are kept, so (UN_READ, WITH_ATTACHMENTS, UN_READ) gives [UNREAD, UNREAD]. No
     * arguments give an empty list.
     */
    public static ArrayList<String> getParamsLabelMails(AllTypeMailDialog.TypeMailFilter... typeChoose) {
        ArrayList<String> labelMails = new ArrayList<>();
        for (AllTypeMailDialog.TypeMailFilter typeNameMail : typeChoose) {
            if (AllTypeMailDialog.TypeMailFilter.UN_READ == typeNameMail) {
                labelMails.add(label.UNREAD);
            } else if (AllTypeMailDialog.TypeMailFilter.FLAGGED == typeNameMail) {
                labelMails.add(label.IMPORTANT);
            }
        }
        return labelMails;
    }

    /**
     * This and the three cancel methods below act only on GmailHelper tasks for Google accounts;
     * nothing running in MailcoreHelper is cancelled here.
     */
    public void cancelAllGetDataTasks() {
        Account account = getCurrentAccount();
        if (account != null) {
            switch (account.getAccountType()) {
                case "GOOGLE":
                    GmailHelper.getInstance().cancelAllGetDataTasks();
                    break;
                default:
                    break;
            }
        }
    }

    public void cancelGetListEmailsTask() {
        Account account = getCurrentAccount();
        if (account != null) {
            switch (account.getAccountType()) {
                case "GOOGLE":
                    GmailHelper.getInstance().cancelGetListEmailsTask();
                    break;
                default:
                    break;
            }
        }
    }

    public void cancelGetAttachmentTask() {
        Account account = getCurrentAccount();
        if (account != null) {
            switch (account.getAccountType()) {
                case "GOOGLE":
                    GmailHelper.getInstance().cancelGetAttachmentTask();
                    break;
                default:
                    break;
            }
        }
    }

    public void cancelDeleteEmailsTask() {
        Account account = getCurrentAccount();
        if (account != null) {
            switch (account.getAccountType()) {
                case "GOOGLE":
                    GmailHelper.getInstance().cancelDeleteEmailsTask();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each step reads the current account again, so a change of account partway through changes
     * which branch the later steps take.
     */
    public void cancelAllTasks() {
        cancelAllGetDataTasks();
        cancelDeleteEmailsTask();
        cancelGetAttachmentTask();
        cancelGetListEmailsTask();
    }
}
