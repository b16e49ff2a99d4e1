/*
 * Wraps one IMAP session and one SMTP session for the current account and exposes mail actions as
 * asynchronous calls that report through ApiListener. Login builds both sessions from the account
 * type, fetching a Google OAuth token on a background thread for the GOOGLE type. It then lists
 * the server folders, maps the special-use ones onto the account and reactivates queued offline
 * operations. Mark, delete and move first change the local database; these, send and draft save
 * queue themselves in the database when offline. Most server failures judged a token expiry run
 * init and then repeat the same call. List loading and search share one operation list, so
 * starting either cancels whatever list or search is still running.
 */
package com.dalvania.email.securemail.data.remote.mail.mailcore;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.libmailcore.AuthType;
import com.libmailcore.IMAPAppendMessageOperation;
import com.libmailcore.IMAPCopyMessagesOperation;
import com.libmailcore.IMAPFetchContentOperation;
import com.libmailcore.IMAPFetchFoldersOperation;
import com.libmailcore.IMAPFetchMessagesOperation;
import com.libmailcore.IMAPFolder;
import com.libmailcore.IMAPFolderInfoOperation;
import com.libmailcore.IMAPMessage;
import com.libmailcore.IMAPMessageRenderingOperation;
import com.libmailcore.IMAPOperation;
import com.libmailcore.IMAPSearchExpression;
import com.libmailcore.IMAPSearchOperation;
import com.libmailcore.IMAPSession;
import com.libmailcore.IndexSet;
import com.libmailcore.MailException;
import com.libmailcore.MessageBuilder;
import com.libmailcore.OperationCallback;
import com.libmailcore.Range;
import com.libmailcore.SMTPOperation;
import com.libmailcore.SMTPSession;
import com.dalvania.email.securemail.ApplicationModules;
import com.dalvania.email.securemail.BaseApplication;
import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.data.local.database.DbListener;
import com.dalvania.email.securemail.data.local.database.mail.MailDbHelper;
import com.dalvania.email.securemail.data.models.Account;
import com.dalvania.email.securemail.data.models.AddressSentMailObj;
import com.dalvania.email.securemail.data.models.Email;
import com.dalvania.email.securemail.data.models.EmailProvidersWrapper;
import com.dalvania.email.securemail.data.models.ErrorObj;
import com.dalvania.email.securemail.data.models.message.MessageAttachmentFile;
import com.dalvania.email.securemail.data.remote.api.core.ApiListener;
import com.dalvania.email.securemail.data.remote.mail.MailHelper;
import com.dalvania.email.securemail.data.remote.mail.google.GmailHelper;
import com.dalvania.email.securemail.ui.account.AccountHelper;
import com.dalvania.email.securemail.ui.custom.SearchMailObj;
import com.dalvania.email.securemail.utils.Configs;
import com.dalvania.email.securemail.utils.DebugLog;
import com.dalvania.email.securemail.utils.FileUtils;
import com.dalvania.email.securemail.utils.MyTextUtils;
import com.dalvania.email.securemail.utils.NetworkUtil;
import com.dalvania.email.securemail.utils.ValidateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Shared instance kept in a static field; getInstance creates it on first use, and the sessions it
 * holds serve every caller until an update replaces them. Each server call creates a MailCore
 * operation from the current session, starts it, and routes its callback back to an ApiListener.
 */
@SuppressWarnings("ResultOfMethodCallIgnored")
public class MailcoreHelper {


    private final String TAG = MailcoreHelper.class.getSimpleName();

    /**
     * Replaced by a new object, not reconfigured, on every updateIMAPSession or custom-host
     * update; each operation below is created from whichever session is current when it starts.
     */
    private IMAPSession mIMAPSession;
    /**
     * Rebuilt by updateSMTPSession or the custom-host update; sendEmail reads it at send time, so
     * a send started after a re-init uses the new credentials.
     */
    private SMTPSession mSMTPSession;

    /**
     * List, page-fetch and search operations in flight; cancelGetListMailsOps cancels and clears
     * all of them, and each list or search call does that before adding its own, so results from
     * an earlier load are stopped.
     */
    private List<IMAPOperation> mGetListMailOps = new ArrayList<>();
    // flags, headers, structure, internal date, full headers, subject and extra headers
    private int mRequestKindGetListMessage = 575;
    /**
     * Holds the instance built by the first getInstance call; later calls return it whatever
     * context they pass.
     */
    private static MailcoreHelper instance = null;

    /**
     * Only appends whose target folder has the DRAFT label are added here;
     * cancelCurrentSavingDraftMail cancels them and starts a new list.
     */
    private List<IMAPAppendMessageOperation> mAppendMessageOperations = new ArrayList<>();
    /**
     * From getInstance this is the application context; it is used to reach the account, database
     * and MailcoreUtils helpers.
     */
    private Context mContext;
    /**
     * Number of finished attachments in the current batch download; reset at the start of each
     * batch and compared with the batch's last index to decide when to report once.
     */
    private int mCallApiDownloadFinish = 0;

    /**
     * Most recent single-attachment fetch, kept so cancelGetAttachment can cancel it; each new
     * single fetch overwrites it.
     */
    private IMAPFetchContentOperation mGetAttachmentsOps;
    /**
     * One slot per attachment of the current batch; slot i holds the fetch for attachment i, and
     * slots of attachments already downloaded stay null.
     */
    private IMAPFetchContentOperation[] mListOpsGetAttachments;

    /**
     * Start time for search timing logs; set when a flag-based search is built and reset when the
     * search operation succeeds.
     */
    long time;

    /**
     * Starts building the sessions as soon as the object exists; the outcome goes to a listener
     * that ignores it, so callers that need to know when login finishes call init.
     */
    public MailcoreHelper(Context context) {
        mContext = context;
        if(mIMAPSession == null){
            updateIMAPSession(getCurrentAccount(), new ApiListener<Boolean>() {
                @Override
                public void onSuccess(Boolean result, String... additionResult) {

                }

                @Override
                public void onFailure(ErrorObj errorObj) {

                }
            });
        }
    }

    /**
     * Rebuilds both sessions for the current account and forwards the result to listener. Every
     * token-expiry retry in this class goes through here, so a failing init stops the retried call
     * with init's error. An exception thrown while starting the update becomes an empty ErrorObj.
     */
    public void init(final ApiListener<Boolean> listener) {
        try {
            updateIMAPSession(getCurrentAccount(), new ApiListener<Boolean>() {
                @Override
                public void onSuccess(Boolean result, String... additionResult) {
                    if (listener != null) {
                        listener.onSuccess(result);
                    }
                }

                @Override
                public void onFailure(ErrorObj errorObj) {
                    if (errorObj != null && errorObj.getErrorMsg() != null) {
                        DebugLog.logD("init mailcore failed", errorObj.getErrorMsg());
                        // The phrase is matched as a substring of the server message; only then is
                        // the token-expired broadcast scheduled, while the listener hears the
                        // failure in every case.
                        if (errorObj.getErrorMsg().contains("Unable to authenticate with the current session")) {
                            sendBroadCastTokenExpired();
                        }
                    }

                    if (listener != null) {
                        listener.onFailure(errorObj);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if(listener != null) {
                listener.onFailure(new ErrorObj());
            }
        }
    }

    /**
     * Read from AccountHelper on every call, so switching the current account there affects the
     * next operation, although the sessions keep the old credentials until an update.
     */
    public Account getCurrentAccount() {
        return AccountHelper.getInstance(mContext).getCurrentAccount();
    }

    /**
     * The first call fixes the context for the life of the process; later calls ignore their
     * argument.
     */
    public static MailcoreHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MailcoreHelper(context.getApplicationContext());
        }

        return instance;
    }

    public static MailcoreHelper getInstance() {
        if (instance == null) {
            instance = new MailcoreHelper(BaseApplication.getInstance());
        }

        return instance;
    }

    /**
     * Labels match the limits checked in validateSizeAttachFiles: 4 MB for OUTLOOK and HOTMAIL, 25
     * MB for GOOGLE and any other type.
     */
    public String maxSizeAttachFiles() {
        String accountType = getCurrentAccount().getAccountType();
        return "GOOGLE".equals(accountType) ? "25 MB"
                : "OUTLOOK".equals(accountType) ? "4 MB" : "HOTMAIL".equals(accountType) ? "4MB" : "25 MB";
    }

    /**
     * validate size of attach files
     */
    public boolean validateSizeAttachFiles(long sizeOfAttachFiles) {
        // A total equal to the limit passes; only sizes strictly above it fail. An OUTLOOK account
        // with exactly FileUtils.getSizeOfMb(4) bytes returns true, and one byte more returns
        // false.
        boolean result = true;
        String accountType = getCurrentAccount().getAccountType();

        if ("GOOGLE".equals(accountType)) {
            if(sizeOfAttachFiles > FileUtils.getSizeOfMb(25)) {
                result = false;
            }
        }

        else if ("OUTLOOK".equals(accountType)) {
            if(sizeOfAttachFiles > FileUtils.getSizeOfMb(4)) {
                result = false;
            }
        }

        else if ("HOTMAIL".equals(accountType)) {
            if(sizeOfAttachFiles > FileUtils.getSizeOfMb(4)) {
                result = false;
            }
        }

        else {
            if(sizeOfAttachFiles > FileUtils.getSizeOfMb(25)) {
                result = false;
            }
        }

        return result;
    }

    /**
     * Same as updateIMAPSession; the hosts come from the account type or its provider rather than
     * from the caller.
     */
    public void updateCurrentAccount(final Account myAccount, final ApiListener<Boolean> listener) {
        updateIMAPSession(myAccount, listener);
    }

    /**
     * Builds both sessions from caller-given hosts and ports, then lists folders like the standard
     * login. IMAP always uses TLS; SMTP uses STARTTLS when isSTARTTLS is set and TLS otherwise.
     */
    public void updateCurrentAccount(final Account myAccount, String imapHostName, int imapPort, String smtpHostName, int smtpPort, boolean isSTARTTLS, final ApiListener<Boolean> listener) {

            // With custom hosts, IMAP and SMTP get the password with no explicit auth type.
            mIMAPSession = new IMAPSession();
            mIMAPSession.setUsername(myAccount.getAccountEmail());
            mIMAPSession.setPort(imapPort);
            mIMAPSession.setConnectionType(4); // TLS
            mIMAPSession.setHostname(imapHostName);
            mIMAPSession.setPassword(myAccount.getPassword());

            mSMTPSession = new SMTPSession();
            mSMTPSession.setUsername(myAccount.getAccountEmail());
            mSMTPSession.setPassword(myAccount.getPassword());
            mSMTPSession.setConnectionType(isSTARTTLS ? 2 : 4); // STARTTLS : TLS
            mSMTPSession.setHostname(smtpHostName);
            mSMTPSession.setPort(smtpPort);

        // The listener is reached through getFoldersNameOnLogin, which fails with not-supported
        // when the account has no provider, even though these hosts did not need one.
        getFoldersNameOnLogin(myAccount, listener);
    }


    /**
     * Builds a fresh IMAP session on port 993 with TLS, then per account type sets host and
     * credentials, builds the SMTP session and lists folders. A null account fails at once. GOOGLE
     * is the one asynchronous branch: its listener is reached only after the token arrives, while
     * the other branches start the folder fetch at once.
     */
    public void updateIMAPSession(final Account myAccount, final ApiListener<Boolean> listener) {
        if(myAccount == null) {
            listener.onFailure(new ErrorObj());
            return;
        }

        mIMAPSession = new IMAPSession();
        mIMAPSession.setUsername(myAccount.getAccountEmail());
        mIMAPSession.setPort(993);
        mIMAPSession.setConnectionType(4); // TLS

        // Matched as exact, case-sensitive strings, so the type stored on the account must use
        // these spellings to get a host.
        switch (myAccount.getAccountType()) {
            case "GOOGLE":

                mIMAPSession.setHostname("imap.gmail.com");
                mIMAPSession.setAuthType(AuthType.AuthTypeXOAuth2);

                // GOOGLE checks connectivity first because it needs the token service before
                // anything else; the password types do not check here and fail later at the folder
                // fetch.
                if (!NetworkUtil.isConnectInternet()) {
                    listener.onFailure(new ErrorObj(BaseApplication.getInstance().getString(R.string.msg_please_check_internet_connect)));
                    return;
                }

                // getToken blocks on the network, so it runs in doInBackground; onPostExecute then
                // continues on the main thread with the token.
                new AsyncTask<Void, Void, String>() {
                    // Field of this task only; any exception in doInBackground, including a null
                    // credential, sets it false so onPostExecute reports the token failure.
                    boolean isSuccess = true;
                    @Override
                    protected String doInBackground(Void... voids) {
                        String token = "";
                        try {
                            GoogleAccountCredential credential = GmailHelper.getInstance().getCredential();
                            token = credential.getToken();
                            // The same token string reaches the SMTP session later, through
                            // updateSMTPSession in onPostExecute.
                            mIMAPSession.setOAuth2Token(token);

                            DebugLog.logD("Gmail token received");

                        } catch (Exception e) {
                            isSuccess = false;
                            DebugLog.logD("Failed to get Gmail token", e);
                        }
                        return token;
                    }

                    @Override
                    protected void onPostExecute(String token) {

                        // Folders are listed only when a listener exists, but the SMTP session is
                        // rebuilt with the token in either case.
                        if (isSuccess) {
                            if(listener != null) {
                                getFoldersNameOnLogin(myAccount, listener);
                            }
                            updateSMTPSession(myAccount, AuthType.AuthTypeXOAuth2, token);

                        } else {
                            if(listener != null) {
                                listener.onFailure(new ErrorObj(BaseApplication.getInstance().getString(R.string.failed_to_get_google_access_token)));
                            }

                        }
                    }
                }.execute();

                break;

            case "OUTLOOK":
                mIMAPSession.setHostname("imap-mail.outlook.com");
                mIMAPSession.setPassword(myAccount.getPassword());
                // OUTLOOK gives SMTP SASL PLAIN with an empty token; HOTMAIL uses the same hosts
                // but passes SASLNone, so its SMTP session gets only the password.
                updateSMTPSession(myAccount, AuthType.AuthTypeSASLPlain, "");
                getFoldersNameOnLogin(myAccount, listener);
                break;

            case "HOTMAIL":
                mIMAPSession.setHostname("imap-mail.outlook.com");
                mIMAPSession.setPassword(myAccount.getPassword());
                updateSMTPSession(myAccount, AuthType.AuthTypeSASLNone, "");
                getFoldersNameOnLogin(myAccount, listener);
                break;

            case "YAHOO":

                // YAHOO takes its IMAP host from the account's provider; with no provider it fails
                // with not-supported before any server call.
                EmailProvidersWrapper.Provider provider = myAccount.getProvider();
                if(provider == null) {
                    listener.onFailure(new ErrorObj(BaseApplication.getInstance().getString(R.string.not_supported)));
                    return;
                }

                mIMAPSession.setHostname(provider.getImapHostName());
                mIMAPSession.setPassword(myAccount.getPassword());
                updateSMTPSession(myAccount, AuthType.AuthTypeSASLLogin, "");
                getFoldersNameOnLogin(myAccount, listener);
                break;

            case "YANDEX":
                mIMAPSession.setHostname("imap.yandex.com");
                mIMAPSession.setPassword(myAccount.getPassword());
                updateSMTPSession(myAccount, AuthType.AuthTypeSASLPlain, "");
                getFoldersNameOnLogin(myAccount, listener);
                break;

        }
    }

    /**
     * Loads the provider's default folder names into the account, then lists the server folders
     * and overwrites inbox, sent, drafts, spam and trash names from each folder's flags. A folder
     * sets at most one name, tested in the order inbox, sent, drafts, spam, trash; when two
     * folders carry the same flag, the later one in the list wins. Success goes through
     * onLoginSuccess, failure passes the server message.
     */
    private void getFoldersNameOnLogin(final Account myAccount, final ApiListener<Boolean> listener) {
        EmailProvidersWrapper.Provider provider = myAccount.getProvider();
        if(provider == null) {
            listener.onFailure(new ErrorObj(BaseApplication.getInstance().getString(R.string.not_supported)));
            return;
        }

        // Defaults go in first so that any special folder the server does not flag keeps the
        // provider's name.
        provider.initAccountFolders(myAccount);


        final IMAPFetchFoldersOperation operation = mIMAPSession.fetchAllFoldersOperation();
        operation.start(new OperationCallback() {
            @Override
            public void succeeded() {
                List<IMAPFolder> folders = operation.folders();
                List<String> moreFolders = new ArrayList<>();
                // A null folder list is treated as empty: the defaults stay and login still
                // succeeds.
                for (int i = 0; folders != null && i < folders.size(); i++) {
                    long flags = folders.get(i).flags();
                    DebugLog.logD("folder name : "+ folders.get(i).path()+", flag = "+flags);

                    if ((flags & 0x10) > 0) { // inbox
                        myAccount.setFolderNameInbox(folders.get(i).path());
                    }
                    else if ((flags & 0x20) > 0) { // sent mail
                        myAccount.setFolderNameSent(folders.get(i).path());
                    }
                    else if ((flags & 0x200) > 0) { // drafts
                        myAccount.setFolderNameDraft(folders.get(i).path());
                    }
                    else if ((flags & 0x400) > 0) { // spam
                        myAccount.setFolderNameSpam(folders.get(i).path());
                    }else if ((flags & 0x100) > 0) { // trash
                        myAccount.setFolderNameTrash(folders.get(i).path());
                    }else {
                        moreFolders.add(folders.get(i).path());
                    }
                }


                if(listener != null) {
                    onLoginSuccess(listener);
                }
            }

            @Override
            public void failed(MailException e) {
                DebugLog.logD("getFoldersNameOnLogin failed", e.getMessage());
                if(listener != null) {
                    listener.onFailure(new ErrorObj(e.getMessage()));
                }
            }
        });
    }


    /**
     * Rebuilds the SMTP session for the account. GOOGLE, OUTLOOK and HOTMAIL use STARTTLS on
     * Configs.SMTP_PORT, YAHOO reads connection type, port and host from its provider, and YANDEX
     * uses TLS on 465.
     */
    private void updateSMTPSession(final Account myAccount, int authType, String accessToken) {
        mSMTPSession = new SMTPSession();
        mSMTPSession.setUsername(myAccount.getAccountEmail());

        // Every type gets the password. Every type but SASLNone also gets the auth type plus the
        // token, and the callers here pass an empty token for all but Google.
        mSMTPSession.setPassword(myAccount.getPassword());
        if(authType != AuthType.AuthTypeSASLNone) {
            mSMTPSession.setAuthType(authType);
            mSMTPSession.setOAuth2Token(accessToken);
        }

        switch (myAccount.getAccountType()) {

            case "GOOGLE":
                mSMTPSession.setConnectionType(2); // STARTTLS
                mSMTPSession.setPort(Configs.SMTP_PORT);
                mSMTPSession.setHostname("smtp.gmail.com");
                break;

            case "OUTLOOK":
                mSMTPSession.setConnectionType(2); // STARTTLS
                mSMTPSession.setPort(Configs.SMTP_PORT);
                mSMTPSession.setHostname("smtp-mail.outlook.com");
                break;

            case "HOTMAIL":

                mSMTPSession.setConnectionType(2); // STARTTLS
                mSMTPSession.setPort(Configs.SMTP_PORT);
                mSMTPSession.setHostname("smtp-mail.outlook.com");
                break;

            case "YAHOO":

                EmailProvidersWrapper.Provider provider = myAccount.getProvider();
                mSMTPSession.setConnectionType(provider.getSMTPConnectionType());
                mSMTPSession.setPort(provider.getSMTPPort());
                mSMTPSession.setHostname(provider.getSMTPHostName());

                break;

            case "YANDEX":
                mSMTPSession.setConnectionType(4); // TLS
                mSMTPSession.setPort(465);
                mSMTPSession.setHostname("smtp.yandex.com");
                break;
        }
    }

    /**
     * Queued offline operations are reactivated before the caller hears of success, so they are
     * released as soon as the folders are known.
     */
    private void onLoginSuccess(ApiListener<Boolean> listener) {
       getMailDbHelper().activeOfflineOperationsInDB();
        listener.onSuccess(true);
    }

    /**
     * Returns whichever session the last update built; a reference kept past a later update still
     * points at the old session.
     */
    public IMAPSession getIMAPSession() {
        return mIMAPSession;
    }

    public SMTPSession getSMTPSession() {
        return mSMTPSession;
    }

    /**
     * Uses MailHelper.MAX_MAIL_ITEMS as the page size.
     */
    public void runGetListMails(String folder, int more, ApiListener<ArrayList<Email>> listener) {
        runGetListMails(folder, more, MailHelper.MAX_MAIL_ITEMS, listener);
    }

    /**
     * Loads page `more` (1-based) of `count` messages, newest first. It reads the folder's message
     * count, derives a sequence-number range and hands it to getListEmails. A token-expiry failure
     * re-inits and restarts the whole call, including the count.
     */
    public void runGetListMails(final String folder, final int more,  final int count, final ApiListener<ArrayList<Email>> listener) {
        DebugLog.logD("start get list mail");
        final long start = System.currentTimeMillis();
        // Cancels any list or search still running, so only this load remains in mGetListMailOps.
        cancelGetListMailsOps();
        final IMAPFolderInfoOperation folderOperation = mIMAPSession.folderInfoOperation(folder);
        mGetListMailOps.add(folderOperation);
        folderOperation.start(new OperationCallback() {
            @Override
            public void succeeded() {
                DebugLog.logD("get list mail, time to connect to server : "+ (System.currentTimeMillis() - start));
                int countMail = folderOperation.info().messageCount();

                if ("INBOX".equalsIgnoreCase(folder)) {
                    // The inbox count is saved under INBOX_MESSAGE_COUNT through the data manager,
                    // for any folder name equal to INBOX ignoring case.
                    ApplicationModules.getInstant().getDataManager().saveInt("INBOX_MESSAGE_COUNT", countMail);
                }

                DebugLog.logD("MailcoreHelper", "get folderOperation on succeeded : "+countMail, folder, String.valueOf(count));

                // An empty folder returns an empty list without the ALREADY_GET_ALL_MAILS tag.
                if (countMail == 0) {
                    listener.onSuccess(new ArrayList<Email>());
                } else {
                    // Pages are counted from the newest message, and page `more` skips the
                    // (more-1)*count newest. With 120 messages and count = 50, page 1 takes
                    // 71..120, page 2 takes 21..70 and page 3 takes the remaining 20, 1..20.
                    int numberOfMailAlreadyGet = (more-1) * count;
                    int length = Math.min(countMail -  numberOfMailAlreadyGet, count); // the number to get is the min one each time, example:we need to get 50 mail from the beginning, the first time get 50 mail, 2nd time get more
                    // start is the lowest sequence number of the page. Past the end, with 120
                    // messages, count 50 and page 4: already = 150, length = min(-30, 50) = -30,
                    // start = 120 - 150 + 30 + 1 = 1, and length - 1 = -31 makes getListEmails
                    // answer with an empty list tagged ALREADY_GET_ALL_MAILS.
                    int start = countMail -  numberOfMailAlreadyGet -length + 1;

                    // A MailCore Range covers its location plus `length` further numbers, as
                    // lastIndexes also counts, so length - 1 is passed: for page 1 of 120
                    // messages, Range(71, 49) spans 71..120, exactly 50 messages.
                    getListEmails(folder, start, length -1, listener);
                }
            }

            @Override
            public void failed(MailException e) {
                if (MailcoreUtils.isTokenExpired(e.getMessage())) {
                    init(new ApiListener<Boolean>() {
                        @Override
                        public void onSuccess(Boolean result, String... additionResult) {
                            runGetListMails(folder, more, count, listener);
                        }

                        @Override
                        public void onFailure(ErrorObj errorObj) {
                            listener.onFailure(errorObj);
                        }
                    });
                } else {
                    DebugLog.logD("email : "+mIMAPSession.username());
                    DebugLog.logD("host : "+mIMAPSession.hostname());
                    DebugLog.logD("authType : "+mIMAPSession.authType());

                    DebugLog.d(TAG, "get count mail on failed: "+ folder + " " + e.getMessage());
                    listener.onFailure(new ErrorObj(e.getMessage()));
                }

            }
        });
    }

    /**
     * Each non-null operation is cancelled, and the list is cleared afterwards whether or not any
     * were running.
     */
    public void cancelGetListMailsOps() {
        DebugLog.logD("cancelGetListMailsOps size ", mGetListMailOps.size());
        for (IMAPOperation operation : mGetListMailOps) {
            if (operation != null) {
                operation.cancel();
            }
        }
        mGetListMailOps.clear();
    }

    public MailcoreUtils getMailCoreUtils() {
        return MailcoreUtils.getInstance(mContext);
    }

    /**
     * Fetches one message by UID from the account's real name for folder and converts it. No
     * account, a server error, or an empty conversion result all fail; this call has no
     * token-expiry retry.
     */
    public void getEmailByUId(final String folder, final long uid, final ApiListener<Email> listener) {
        Account account = getCurrentAccount();

        String tempFolder = folder;
        if (account != null) {
            tempFolder = account.getRealFolderName(folder);

        } else {
            listener.onFailure(new ErrorObj());
            return;
        }

        // Lists, search and body fetches all ask for mRequestKindGetListMessage.
        final IMAPFetchMessagesOperation ops = mIMAPSession.fetchMessagesByUIDOperation(tempFolder, mRequestKindGetListMessage, IndexSet.indexSetWithIndex(uid));

        final String finalFolder = tempFolder;
        ops.start(new OperationCallback() {
            @Override
            public void succeeded() {
                getMailCoreUtils().toEmailList(ops.messages(), finalFolder, new ApiListener<ArrayList<Email>>() {
                    @Override
                    public void onSuccess(ArrayList<Email> result, String... additionResult) {
                        if(result == null || result.isEmpty()) {
                            listener.onFailure(new ErrorObj());

                        } else {
                            listener.onSuccess(result.get(0));
                        }

                    }

                    @Override
                    public void onFailure(ErrorObj errorObj) {
                        listener.onFailure(errorObj);
                    }
                });
            }

            @Override
            public void failed(MailException e) {
                listener.onFailure(new ErrorObj(e.getMessage()));
            }
        });
    }

    /**
     * Fetches messages with sequence numbers start..start+length and converts them. A negative
     * length means nothing remains: the listener gets an empty list tagged ALREADY_GET_ALL_MAILS
     * with no server call. Called directly, it also cancels the folder-count operation that
     * runGetListMails left in the list, which has already finished by then.
     */
    public void getListEmails(final String folder, final int start, final int length, final ApiListener<ArrayList<Email>> listener) {
        final long startTime = System.currentTimeMillis();
        cancelGetListMailsOps();
        DebugLog.D(TAG, "getListEmails: start = " + start + ", length = " + length + "|" + folder);

        DebugLog.logD("mIMAPSession.username : "+mIMAPSession.username());

        if (length < 0) {
            listener.onSuccess(new ArrayList<Email>(), MailHelper.ALREADY_GET_ALL_MAILS);
            return;
        }

        // Range(start, length) spans start..start+length; Range(1, 19) fetches messages 1..20.
        IndexSet indexSet = IndexSet.indexSetWithRange(new Range(start, length));

        final IMAPFetchMessagesOperation fetchMessagesOp = mIMAPSession.fetchMessagesByNumberOperation(folder, mRequestKindGetListMessage, indexSet);
        mGetListMailOps.add(fetchMessagesOp);

        fetchMessagesOp.start(new OperationCallback() {
            @Override
            public void succeeded() {
                DebugLog.d("MailcoreHelper", "getListEmails on succeeded");
                getMailCoreUtils().toEmailList(fetchMessagesOp.messages(), folder, new ApiListener<ArrayList<Email>>() {
                    @Override
                    public void onSuccess(ArrayList<Email> result, String... additionResult) {
                        DebugLog.logD("get list mail, time to get 50 emails : "+(System.currentTimeMillis() - startTime));
                        // start of 1 means the oldest message is in this page, so the tag tells
                        // the caller no further page exists; any higher start returns the list
                        // untagged.
                        if (start > 1) {
                            listener.onSuccess(result);
                        }
                        else {
                            listener.onSuccess(result, MailHelper.ALREADY_GET_ALL_MAILS); // already get all mails
                        }

                    }

                    @Override
                    public void onFailure(ErrorObj errorObj) {

                    }
                });
            }

            @Override
            public void failed(MailException e) {
                if (MailcoreUtils.isTokenExpired(e.getMessage())) {
                    init(new ApiListener<Boolean>() {
                        @Override
                        public void onSuccess(Boolean result, String... additionResult) {
                            // The retry reuses the same sequence numbers, so messages arriving
                            // during the re-init shift which messages the range covers.
                            getListEmails(folder, start, length, listener);
                        }

                        @Override
                        public void onFailure(ErrorObj errorObj) {
                            listener.onFailure(errorObj);
                        }
                    });
                } else {
                    DebugLog.d(TAG, "getListEmails on failed, folder = " + folder + e.getMessage());
                    listener.onFailure(new ErrorObj(e.getMessage()));
                    e.printStackTrace();
                }

            }
        });
    }

    @Deprecated
    public void markEmail(long emailUid, String folder, int flag, boolean isActivated, final ApiListener<String> listener) {
        // Builds a minimal Email carrying only UID, id and folder, so the local mark and the log
        // lines see no subject or flags.
        Email email = new Email();
        email.setUId(emailUid);
        email.setId(String.valueOf(emailUid));
        email.setFolder(folder);
        markEmail(email, flag, isActivated, listener);
    }

    /**
     * mark a list of email
     */
    public void markEmails(List<Email> listEmails, int flag, boolean isActivated) {

        // A null or empty list is a no-op.
        if(ValidateUtils.isNullOrEmpty(listEmails)) {
            return;
        }

        for (Email email : listEmails) {
            // Each mark runs on its own with no listener, so failures are only logged; an offline
            // batch queues one entry per message.
            markEmail(email, flag, isActivated, null);
        }
    }

    /**
     * @param listener optional, may be null
     */
    public void markEmail(final Email email, final int flag, final boolean isActivated, @Nullable final ApiListener<String> listener) {
        // The flag is applied locally first, so the UI shows it even when the server call later
        // fails. Offline the change is queued and the listener still gets a connectivity failure.
        // The server store is by UID in email.getFolder() as given, without getRealFolderName.
        getMailDbHelper().markEmail(email, flag, isActivated);

        if(!NetworkUtil.isConnectInternet()) {
            getMailDbHelper().addToQueueMarkEmail(email, flag, isActivated);
            if(listener != null) {
                listener.onFailure(new ErrorObj(R.string.msg_please_check_internet_connect));
            }

        } else {
            DebugLog.logD("Prepare marking email : ", String.valueOf(email.getUId()), email.getSubject(), " | ", String.valueOf(email.getFlags()), " | ", String.valueOf(flag), " ", String.valueOf(isActivated), email.getFolder());
            IndexSet indexSet = new IndexSet(); // create an index set
            // Marking is by UID, not sequence number, so the target stays the same message even if
            // the folder changes between list load and mark.
            indexSet.addIndex(email.getUId()); // add the email's UID
            // store kind: 0 = add flag, 1 = remove flag
            IMAPOperation markEmailOperation = mIMAPSession.storeFlagsByUIDOperation(email.getFolder(), indexSet, isActivated ? 0 : 1, flag);
            markEmailOperation.start(new OperationCallback() {
                @Override
                public void succeeded() {
                    if(listener != null) listener.onSuccess("");
                    DebugLog.logD("mark email success: " + flag + " | " + isActivated);
                }

                @Override
                public void failed(MailException e) {
                    if (MailcoreUtils.isTokenExpired(e.getMessage())) {
                        init(new ApiListener<Boolean>() {
                            @Override
                            public void onSuccess(Boolean result, String... additionResult) {
                                // The retry re-runs the local mark as well, which sets the same
                                // flag state again.
                                markEmail(email, flag, isActivated, listener);
                            }

                            @Override
                            public void onFailure(ErrorObj errorObj) {
                                if(listener != null) {
                                    listener.onFailure(errorObj);
                                }

                            }
                        });
                    } else {
                        DebugLog.logD("mark email failed: " + flag + " | " + isActivated, String.valueOf(email.getUId()), e.getMessage());
                        if(listener != null) {
                            listener.onFailure(new ErrorObj(e.getMessage()));
                        }
                    }

                }
            });
        }
    }

    /**
     * send email from Draft folder or draft message
     */
    public void sendEmailFromDraft(Email mailDraftSaving, AddressSentMailObj addressSentMailObj, String from, String subject, String body, List<String> attachmentFiles, ApiListener<Long> listener) {
        getMailDbHelper().cancelSavingDraftOfflineInDB(mailDraftSaving);
        // The draft is deleted only after the send succeeds.
        sendEmail(addressSentMailObj.getToAddress(), addressSentMailObj.getCcAddress(), addressSentMailObj.getBccAddress(), from, subject, body, attachmentFiles, new ApiListener<Long>() {
            @Override
            public void onSuccess(Long result, String... additionResult) {
                deleteEmail(mailDraftSaving, mailDraftSaving.getFolder(), getDefaultApiListener(""));
                listener.onSuccess(result, additionResult);
            }

            @Override
            public void onFailure(ErrorObj errorObj) {
                DebugLog.logD("send message failed");
                // Offline the send is queued, so the draft's deletion is queued too.
                if (!NetworkUtil.isConnectInternet()) {
                    deleteEmail(mailDraftSaving, mailDraftSaving.getFolder(), getDefaultApiListener(""));
                }
                listener.onFailure(errorObj);
            }
        });
    }

    public void sendEmail(ArrayList<String> receptions, ArrayList<String> listCC, ArrayList<String> listBCC, String from, String subject, String body, List<String> attachmentFiles, final ApiListener<Long> listener) {
        // Sends one message over SMTP. Offline it is queued and the listener gets a connectivity
        // failure. Online, after a successful send the listener gets either the UID of the Sent
        // copy from appendMessageToFolder or 0.
        DebugLog.logD("send email", receptions.size());

        if(!NetworkUtil.isConnectInternet()) {
            getMailDbHelper().addToQueueSendEmail(receptions, listCC, listBCC, from, subject, body, attachmentFiles);
            listener.onFailure(new ErrorObj(R.string.msg_please_check_internet_connect));

        } else {
            mSMTPSession.OAuth2Token();
            mSMTPSession.hostname();

            // The same builder is reused for the Sent copy, so the appended message carries the
            // same data as the one sent.
            final MessageBuilder messageBuilder = MailcoreUtils.buildMessageToSend(receptions, listCC, listBCC, from, subject, body, attachmentFiles);
            final SMTPOperation sendMessageOperation = mSMTPSession.sendMessageOperation(messageBuilder.data());
            sendMessageOperation.start(new OperationCallback() {
                @Override
                public void succeeded() {
                    Account myAccount = getCurrentAccount();

                    // TLS connections: keep a copy in the sent folder (flag 1 = seen)
                    if (myAccount != null && myAccount.getProvider().getSMTPConnectionType() == 4) {
                        appendMessageToFolder(myAccount.getFolderNameSent(), messageBuilder, 1, listener);
                    } else {
                        // 0 stands for "sent, no copy appended here".
                        listener.onSuccess(Long.valueOf(0));
                    }
                }

                @Override
                public void failed(MailException e) {

                    if (MailcoreUtils.isTokenExpired(e.getMessage())) {
                        init(new ApiListener<Boolean>() {
                            @Override
                            public void onSuccess(Boolean result, String... additionResult) {
                                // The retry rebuilds the message from the same arguments and sends
                                // it again; the first attempt failed, so nothing was sent twice.
                                sendEmail(receptions, listCC, listBCC, from, subject, body, attachmentFiles, listener);
                            }

                            @Override
                            public void onFailure(ErrorObj errorObj) {
                                listener.onFailure(errorObj);
                            }
                        });
                    } else {
                        DebugLog.logD("send message failed : " + e.getMessage());
                        listener.onFailure(new ErrorObj(e.getMessage()));
                    }
                }
            });
        }
    }


    /**
     * create new draft mail and delete old draft mail
     */
    public void updateDraftMail(long uidMailDraftSaving, AddressSentMailObj addressSentMailObj, String from, String subject, String body, List<String> attachments, final ApiListener<Long> listener) {
        // Wraps the UID in an Email whose folder is the account's real draft folder; with no
        // account it fails at once.
        Account account = getCurrentAccount();
        if(account == null) {
            listener.onFailure(new ErrorObj());
            return;
        }

        Email mailDraftSaving = new Email();
        mailDraftSaving.setUId(uidMailDraftSaving);
        mailDraftSaving.setFolder(account.getRealFolderName("DRAFT"));
        updateDraftMail(mailDraftSaving, addressSentMailObj, from, subject, body, attachments, listener);
    }


    /**
     * create new draft mail and delete old draft mail
     */
    public void updateDraftMail(final Email mailDraftSaving, final AddressSentMailObj addressSentMailObj, String from, String subject, final String body, final List<String> attachments, final ApiListener<Long> listener) {
        getMailDbHelper().cancelSavingDraftOfflineInDB(mailDraftSaving);
        // The old draft is deleted only after the new one has been appended.
        saveAsDraft(addressSentMailObj.getToAddress(), addressSentMailObj.getCcAddress(), addressSentMailObj.getBccAddress(), from, subject, body, attachments, new ApiListener<Long>() {
                    @Override
                    public void onSuccess(Long createdUID, String... additionResult) {
                        // Runs after the new draft exists on the server, so a failed save never
                        // removes the old draft; the delete's own result is discarded.
                        deleteEmail(mailDraftSaving, mailDraftSaving.getFolder(), getDefaultApiListener(""));
                        listener.onSuccess(createdUID);
                    }

                    @Override
                    public void onFailure(ErrorObj errorObj) {
                        // Offline the new draft is queued, so the old one's deletion is queued too.
                        if (!NetworkUtil.isConnectInternet()) {
                            deleteEmail(mailDraftSaving, mailDraftSaving.getFolder(), getDefaultApiListener(""));
                        }
                        listener.onFailure(errorObj);
                    }
                 });

    }

    public void saveAsDraft(@NonNull AddressSentMailObj addressSentMailObj, String from, String subject, String body, List<String> attachmentFiles, ApiListener<Long> listener) {
        // Unpacks the To, Cc and Bcc lists from addressSentMailObj.
        saveAsDraft(addressSentMailObj.getToAddress(), addressSentMailObj.getCcAddress(), addressSentMailObj.getBccAddress(), from, subject, body, attachmentFiles, listener);
    }

    /**
     * save mail to Draft folder
     */
    public void saveAsDraft(ArrayList<String> receptions, ArrayList<String> listCC, ArrayList<String> listBCC, String from, String subject, String body, List<String> attachmentFiles, final ApiListener<Long> listener) {
        // Offline the draft is queued and the listener gets a connectivity failure. Online it is
        // appended to the real draft folder, or to a folder literally named DRAFT when there is no
        // account, and the listener gets the new UID.
        if(!NetworkUtil.isConnectInternet()) {
            getMailDbHelper().addToQueueSaveAsDraft(receptions, listCC, listBCC, from, subject, body, attachmentFiles);
            listener.onFailure(new ErrorObj(R.string.msg_please_check_internet_connect));
        } else {
            final MessageBuilder messageBuilder = MailcoreUtils.buildMessageToSend(receptions, listCC, listBCC, from, subject, body, attachmentFiles);
            String folder = "DRAFT";
            if (getCurrentAccount() != null) {
                folder = getCurrentAccount().getRealFolderName(folder);
            }

            appendMessageToFolder(folder, messageBuilder, 16, listener); // 16 = draft flag
        }
    }

    /**
     * Uploads message data into folder with the given flags and passes the server-assigned UID
     * from ops.createdUID() to the listener. Appends into the folder labelled DRAFT are remembered
     * so cancelCurrentSavingDraftMail can stop them; Sent copies are not.
     */
    public void appendMessageToFolder(final String folder, final MessageBuilder messageBuilder, final int messageFlag, final ApiListener<Long> listener) {
        DebugLog.logD("appendMessageToFolder start");
        final IMAPAppendMessageOperation ops = mIMAPSession.appendMessageOperation(folder, messageBuilder.data(), messageFlag);

        Account myAccount = getCurrentAccount();
        // Tracking depends on the label of the folder, so a draft save is cancellable only when
        // the folder passed resolves to the DRAFT label.
        if (myAccount != null && "DRAFT".equalsIgnoreCase(myAccount.getFolderLabel(folder))) {
            mAppendMessageOperations.add(ops);
        }

        ops.start(new OperationCallback() {
            @Override
            public void succeeded() {
                DebugLog.logD("appendMessageToFolder success");
                if (listener != null) {
                    listener.onSuccess(ops.createdUID());
                }
            }

            @Override
            public void failed(MailException e) {
                if(MailcoreUtils.isTokenExpired(e.getMessage())) {
                    init(new ApiListener<Boolean>() {
                        @Override
                        public void onSuccess(Boolean result, String... additionResult) {
                            // The retry builds a new operation from the same builder; that new
                            // operation is tracked again only when the folder is the draft folder.
                            appendMessageToFolder(folder, messageBuilder, messageFlag, listener);
                        }

                        @Override
                        public void onFailure(ErrorObj errorObj) {
                            listener.onFailure(errorObj);
                        }
                    });
                } else {
                    DebugLog.logD("appendMessageToFolder failed, folder = " + folder);
                    if (listener != null) {
                        listener.onFailure(new ErrorObj(e.getMessage()));
                    }
                }

            }
        });
    }

    @Deprecated
    public void deleteEmail(long emailUid, final String folder, final ApiListener<String> listener) {
        Account account = getCurrentAccount();
        if(account == null) {
            listener.onFailure(new ErrorObj());
            return;
        }

        // Builds a minimal Email with UID, id and the resolved folder.
        Email email = new Email();
        email.setUId(emailUid);
        email.setId(String.valueOf(emailUid));
        email.setFolder(account.getRealFolderName(folder));

        deleteEmail(email, account.getRealFolderName(folder), listener);
    }

    public MailDbHelper getMailDbHelper(){
        return MailDbHelper.getInstance(mContext);
    }

    /**
     * Deletes on the server by flagging the message deleted through markEmail and then expunging
     * the folder. The local copy is removed first whatever the connectivity; offline the delete is
     * queued and the listener gets a connectivity failure.
     */
    public void deleteEmail(final Email email, final String folder, @Nullable final ApiListener<String> listener) {
        Account account = getCurrentAccount();
        if(account == null) {
            if(listener != null) {
                listener.onFailure(new ErrorObj());
            }
            return;
        }

        // folder is mapped through getRealFolderName before it is used for the queue, the log and
        // the expunge.
        final String finalFolder = account.getRealFolderName(folder);
        DebugLog.logD("MailcoreHelper", "deleteEmail", email.getSubject(), String.valueOf(email.getUId()), finalFolder);

        getMailDbHelper().deleteEmail(email);

        if(!NetworkUtil.isConnectInternet()) {
            getMailDbHelper().addToQueueDeleteEmail(email, finalFolder);
            if(listener != null) {
                listener.onFailure(new ErrorObj(R.string.msg_please_check_internet_connect));
            }
        } else {

            // 8 = deleted flag, then expunge the folder
            markEmail(email, 8, true, new ApiListener<String>() {
                @Override
                public void onSuccess(String result, String... additionResult) {
                    // Starts only after the deleted flag was stored; an IMAP expunge removes every
                    // message in the folder that carries that flag, not only this one.
                    final IMAPOperation ops = mIMAPSession.expungeOperation(finalFolder);

                    ops.start(new OperationCallback() {
                        @Override
                        public void succeeded() {
                            DebugLog.logD("delete Email success : " + email.getSubject(), String.valueOf(email.getUId()), finalFolder);
                            if(listener != null) {
                                listener.onSuccess("");
                            }
                        }

                        @Override
                        public void failed(MailException e) {
                            DebugLog.logD("delete Email failed : " + email.getSubject() + "|" + email.getUId());
                            if(MailcoreUtils.isTokenExpired(e.getMessage())) {
                                init(new ApiListener<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean result, String... additionResult) {
                                        // The retry re-runs the whole delete, including the local
                                        // removal and the flag store, before expunging again.
                                        deleteEmail(email, finalFolder, listener);
                                    }

                                    @Override
                                    public void onFailure(ErrorObj errorObj) {
                                        if(listener != null) {
                                            listener.onFailure(errorObj);
                                        }
                                    }
                                });
                            } else {
                                if(listener != null) {
                                    listener.onFailure(new ErrorObj(e.getMessage()));
                                }
                            }

                        }
                    });
                }

                @Override
                public void onFailure(ErrorObj errorObj) {
                    // Mark failures, including the connectivity failure markEmail reports when it
                    // queues the flag, end the delete here without an expunge.
                    if(listener != null) {
                        listener.onFailure(errorObj);
                    }
                }
            });
        }
    }

    @Deprecated
    public void moveEmail(long emailUid, String folderCurrent, String folderTo, final ApiListener<String> listener) {
        Email email = new Email();
        email.setUId(emailUid);
        email.setId(String.valueOf(emailUid));
        email.setFolder(folderCurrent);
        moveEmail(email, folderCurrent, folderTo, listener);
    }

    public void moveEmail(List<Email> listEmails, String folderCurrent, String folderTo) {
        // A null or empty list is a no-op; each move runs on its own with no listener.
        if(ValidateUtils.isNullOrEmpty(listEmails)) {
            return;
        }

        for (Email email : listEmails) {
            moveEmail(email, folderCurrent, folderTo, null);
        }
    }

    /**
     * move email to folderTo
     */
    public void moveEmail(final Email email, final String folderCurrent, final String folderTo, @Nullable final ApiListener<String> listener) {
        // Copies the message into folderTo and then deletes it from the source. Folder names are
        // resolved through getRealFolderName, so a move between two names for the same real folder
        // succeeds without server work. The local copy is removed before the server work, so it
        // leaves the list at once even if the copy later fails.
        DebugLog.logD("start move mail from " + folderCurrent + " to " + folderTo, String.valueOf(email.getUId()));
        Account myAccount = getCurrentAccount();
        if(myAccount == null) {
            if(listener != null) {
                listener.onFailure(new ErrorObj(""));
            }
            return;
        }

        final String finalFolderCurrent = myAccount.getRealFolderName(folderCurrent);
        final String finalFolderTo = myAccount.getRealFolderName(folderTo);

        if(finalFolderCurrent.equals(finalFolderTo)) {
            DebugLog.logD("move to the same folder, do nothing");
            if(listener != null) {
                listener.onSuccess("");
            }
            return;
        }

        getMailDbHelper().deleteEmail(email);

        if(!NetworkUtil.isConnectInternet()) {
            // The queued entry holds the resolved folder names, so it replays against the real
            // folders.
            getMailDbHelper().addToQueueMoveMail(email, finalFolderCurrent, finalFolderTo);
            if(listener != null) {
                listener.onFailure(new ErrorObj(R.string.msg_please_check_internet_connect));
            }
        } else {
            // A move is an IMAP COPY into folderTo followed by deleteEmail on the source below.
            // The delete starts only after the copy has succeeded.
            final IMAPCopyMessagesOperation operation = mIMAPSession.copyMessagesOperation(myAccount.getRealFolderName(finalFolderCurrent), IndexSet.indexSetWithIndex(email.getUId()), myAccount.getRealFolderName(finalFolderTo));
            operation.start(new OperationCallback() {
                @Override
                public void succeeded() {
                    DebugLog.logD("copy mail success", finalFolderCurrent, finalFolderTo);

                    // The caller's listener is handed to deleteEmail, so it hears of success only
                    // after the source copy is expunged.
                    deleteEmail(email, finalFolderCurrent, listener);
                }

                @Override
                public void failed(MailException e) {
                    if (MailcoreUtils.isTokenExpired(e.getMessage())) {
                        init(new ApiListener<Boolean>() {
                            @Override
                            public void onSuccess(Boolean result, String... additionResult) {
                                // The retry passes names already resolved, which moveEmail
                                // resolves again, and it removes the local copy again before
                                // retrying the copy.
                                moveEmail(email, finalFolderCurrent, finalFolderTo, listener);
                            }

                            @Override
                            public void onFailure(ErrorObj errorObj) {
                                if(listener != null) {
                                    listener.onFailure(errorObj);
                                }
                            }
                        });
                    } else {
                        DebugLog.logD("copy mail failed");
                        if(listener != null) {
                            listener.onFailure(new ErrorObj(e.getMessage()));
                        }
                    }

                }
            });
        }
    }

    public void cancelCurrentSavingDraftMail() {
        // Cancels each append not yet cancelled; finished ones are left as they are.
        for (int i = 0; i < mAppendMessageOperations.size(); i++) {
            if (!mAppendMessageOperations.get(i).isCancelled()) {
                mAppendMessageOperations.get(i).cancel();
            }
        }

        // A new list replaces the old one, so only appends started after this call are tracked.
        mAppendMessageOperations = new ArrayList<>();
    }

    public void cancelGetAttachment() {
        // Only the latest single-attachment fetch is cancelled; fetches of a batch in
        // mListOpsGetAttachments keep running. The file-saving task in MailcoreUtils is cancelled
        // in either case.
        if (mGetAttachmentsOps != null && !mGetAttachmentsOps.isCancelled()) {
            mGetAttachmentsOps.cancel();
        }

        MailcoreUtils.cancelSavingFileToDirectoryTask();
    }

    public void getAttachments(Email email, String attachFileName, String attachFileId, String outputDirectory, ApiListener<Boolean> listener) {
        // Wraps the name and part id into an attachment object for the single-attachment download.
        MessageAttachmentFile attachmentFile = new MessageAttachmentFile(attachFileName, attachFileId);

        getAttachments(email, attachmentFile, outputDirectory, listener);
    }

    /**
     * fetch the data of the attachment and save it to directoryToSave with the attachment's name
     */
    public void getAttachments(final Email email, final MessageAttachmentFile attachmentFile, final String directoryToSave, final ApiListener<Boolean> listener) {
        // encoding 3 = base64
        final IMAPFetchContentOperation ops = mIMAPSession.fetchMessageAttachmentByUIDOperation(email.getFolder(), email.getUId(), attachmentFile.getPartId(), 3);
        // Overwriting the field means only the newest single fetch can be cancelled; an earlier
        // one keeps running.
        mGetAttachmentsOps = ops;
        mGetAttachmentsOps.start(new OperationCallback() {
            @Override
            public void succeeded() {
                // The name is cut to its last path segment, so the file is written directly inside
                // directoryToSave.
                MailcoreUtils.saveFileToDirectory(ops.data(), directoryToSave, attachmentFileName(attachmentFile.getName()), listener);
            }

            @Override
            public void failed(MailException e) {
                if(MailcoreUtils.isTokenExpired(e.getMessage())) {
                    init(new ApiListener<Boolean>() {
                        @Override
                        public void onSuccess(Boolean result, String... additionResult) {
                            // The retry fetches the same part by UID again and overwrites
                            // mGetAttachmentsOps with the new operation.
                            getAttachments(email, attachmentFile, directoryToSave, listener);
                        }

                        @Override
                        public void onFailure(ErrorObj errorObj) {
                            listener.onFailure(errorObj);
                        }
                    });
                } else {
                    DebugLog.logD("operation failed : "+e.getMessage());
                    e.printStackTrace();
                    listener.onFailure(new ErrorObj(e.getMessage()));
                }
            }
        });
    }

    /**
     * Downloads every attachment not yet downloaded into directoryToSave, all fetches running at
     * once, and calls onSuccess(true, tag) once, when the last one finishes. Fetch and save
     * failures count as finished, so the batch still reports success; only a failed re-init after
     * token expiry calls onFailure. A null or empty list succeeds at once.
     */
    public void getAttachments(final Email email, final ArrayList<MessageAttachmentFile> attachmentFiles, final String directoryToSave, final ApiListener<Boolean> listener) {
        if(attachmentFiles == null || attachmentFiles.isEmpty()) {
            listener.onSuccess(true);
            return;
        }

        // The check comes before the increment, so the completion that sees the counter equal to
        // indexEnd is the last one. With 3 attachments indexEnd is 2; completions see 0, 1 and 2,
        // and only the third reports.
        final int indexEnd = attachmentFiles.size() - 1;
        mCallApiDownloadFinish = 0;
        mListOpsGetAttachments = new IMAPFetchContentOperation[attachmentFiles.size()];
        for (int i = 0; i < attachmentFiles.size(); i++) {
            final MessageAttachmentFile attachmentFile = attachmentFiles.get(i);

            // An attachment with a saved path counts as finished at once; if all were already
            // downloaded, the last loop pass reports with the first tag.
            if(!MyTextUtils.isEmpty(attachmentFile.getPathDownloaded())) {
                if(mCallApiDownloadFinish >= indexEnd) {
                    // Each tag marks which path finished last: already downloaded, saved, save
                    // failed, or fetch failed.
                    listener.onSuccess(true, "vexmail_0");
                }
                mCallApiDownloadFinish++;
                continue;
            }

            mListOpsGetAttachments[i] = mIMAPSession.fetchMessageAttachmentByUIDOperation(email.getFolder(), email.getUId(), attachmentFile.getPartId(), 3);

            final int finalI = i;
            final String fileName = attachmentFileName(attachmentFile.getName());
            mListOpsGetAttachments[i].start(new OperationCallback() {
                @Override
                public void succeeded() {
                    MailcoreUtils.saveFileToDirectory(mListOpsGetAttachments[finalI].data(), directoryToSave, fileName, new ApiListener<Boolean>() {
                        @Override
                        public void onSuccess(Boolean result, String... additionResult) {
                            // Records where the file was saved, so a later batch over the same
                            // objects skips it.
                            attachmentFile.setPathDownloaded(FileUtils.absolutePathOfFile(directoryToSave, fileName));
                            if(mCallApiDownloadFinish >= indexEnd) {
                                listener.onSuccess(true, "vexmail_1");
                            }
                            mCallApiDownloadFinish++;
                        }

                        @Override
                        public void onFailure(ErrorObj errorObj) {
                            if(mCallApiDownloadFinish >= indexEnd) {
                                listener.onSuccess(true, "vexmail_2");
                            }
                            mCallApiDownloadFinish++;
                        }
                    });
                }

                @Override
                public void failed(MailException e) {
                    if(MailcoreUtils.isTokenExpired(e.getMessage())) {
                        init(new ApiListener<Boolean>() {
                            @Override
                            public void onSuccess(Boolean result, String... additionResult) {
                                // The retry restarts the whole batch, resetting the counter and
                                // the array; attachments saved before then already carry a path
                                // and are skipped.
                                getAttachments(email, attachmentFiles, directoryToSave, listener);
                            }

                            @Override
                            public void onFailure(ErrorObj errorObj) {
                                listener.onFailure(errorObj);
                            }
                        });
                    } else {
                        DebugLog.logD("operation failed : "+e.getMessage());
                        if(mCallApiDownloadFinish >= indexEnd) {
                            listener.onSuccess(true, "vexmail_3");
                        }
                        mCallApiDownloadFinish++;
                    }
                }
            });
        }

    }


    /**
     * keep only the last path segment of an attachment's name
     */
    private static String attachmentFileName(String name) {
        // A null name gives null. Otherwise the later of the last '/' or '\' decides where the
        // name starts: "a/b\c.pdf" gives "c.pdf", and a name with neither gives separator -1 and
        // is returned whole.
        if (name == null) {
            return null;
        }
        int separator = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return name.substring(separator + 1);
    }

    /**
     * keep only the last max indexes of a set
     */
    private static IndexSet lastIndexes(IndexSet indexes, int max) {
        // Walks the ranges from the end of allRanges and keeps up to max indexes. With ranges
        // 1..10 and 20..29 and max 15: the last range gives count 10, all of 20..29, remaining 5;
        // the first range gives count 5, Range(6, 4), which is 6..10.
        IndexSet result = new IndexSet();
        List<Range> ranges = indexes.allRanges();
        int remaining = max;
        for (int i = ranges.size() - 1; i >= 0 && remaining > 0; i--) {
            Range range = ranges.get(i);
            long count = Math.min(range.length + 1, remaining);
            result.addRange(new Range(range.location + range.length - count + 1, count - 1));
            remaining -= count;
        }
        return result;
    }

    public void searchEmails(@NonNull  String folder, final SearchMailObj searchMailObj, final ApiListener<ArrayList<Email>> listener) {
        // A Google account searching for unread mail is answered from the local database, with no
        // server query; every other search is sent to the server.
        DebugLog.logD("searching mail : ", folder, searchMailObj.getQuerySearch(), " | ", String.valueOf(searchMailObj.getDate()));
        final Account myAccount = getCurrentAccount();
        if(searchMailObj.isUnread() && myAccount != null && myAccount.getAccountType().equals("GOOGLE")) {

            getMailDbHelper().getListSearchEmail(searchMailObj, new DbListener<List<Email>>() {
                @Override
                public void onSuccess(List<Email> result) {
                    ArrayList<Email> arrayList = new ArrayList<>();
                    if(result != null) {
                        for (Email email : result) {
                            arrayList.add(email);
                        }
                    }

                    listener.onSuccess(arrayList);
                }

                @Override
                public void onFailure(String message) {

                }
            });
        } else {
            // The search's own folder takes priority when it is non-empty, otherwise folder is
            // used; either one is then mapped to the account's real name.
            searchEmails(getCorrectNameFolder(!MyTextUtils.isEmpty(searchMailObj.getFolderSearch())? searchMailObj.getFolderSearch() : folder), searchMailObj.getQuerySearch(), searchMailObj.getDate(), searchMailObj.getIMAPSearchKind(), searchMailObj.isUnread(), searchMailObj.isFlagged(), listener);
        }
    }

    private void searchEmails(@NonNull String folder, String searchString, Date date, final int searchKind, boolean isUnread, boolean isFlagged, final ApiListener<ArrayList<Email>> listener) {
        time = System.currentTimeMillis();
        // Unread and flagged are passed as 1 when set and -1 when not; the query-only overload
        // passes 0 for both and no date.
        IMAPSearchExpression searchExpression = MailcoreUtils.buildSearchExpression(searchString, date, searchKind, !isUnread ? -1 : 1 , !isFlagged ? -1 : 1);

        searchEmails(folder, searchExpression, listener);
    }

    /**
     * search with 1 param - querySearch
     */
    public void searchEmails(@NonNull String folder, String querySearch, final int searchKind, final ApiListener<ArrayList<Email>> listener) {
        IMAPSearchExpression searchExpression = MailcoreUtils.buildSearchExpression(querySearch, null, searchKind, 0, 0);
        searchEmails(folder, searchExpression, listener);

    }

    /**
     *
     * @param folder
     * @return correct name of Folder
     */
    public String getCorrectNameFolder(String folder) {
        // With no current account the name is returned unchanged.
        Account myAccount =  getCurrentAccount();
        return myAccount != null ? myAccount.getRealFolderName(folder) : folder;
    }


    /**
     * Execute IMAPSearchOperation for a search expression for  the folder,
     * if success, executing IMAPFetchMessagesOperation for the operation's uids
     */
    private void searchEmails(@NonNull String folder, final IMAPSearchExpression searchExpression, final ApiListener<ArrayList<Email>> listener) {
        // Runs the search for UIDs, then fetches at most MailHelper.MAX_MAIL_ITEMS_SEARCH of them
        // with the same request kind as the lists. Both operations join mGetListMailOps, so a list
        // load or another search started meanwhile cancels them.
        cancelGetListMailsOps();
        DebugLog.D(TAG, "searchEmails: "+folder);
        final IMAPSearchOperation operation = mIMAPSession.searchOperation(folder, searchExpression);
        mGetListMailOps.add(operation);
        operation.start(new OperationCallback() {
            @Override
            public void succeeded() {
                time = System.currentTimeMillis();
                final int size = operation.uids().count();
                DebugLog.d(TAG, "searchEmails on succeeded : "+size+"|"+(System.currentTimeMillis() - time));
                if(size == 0) {
                    listener.onSuccess(new ArrayList<Email>());
                } else {
                    IndexSet indexSet;
                    // Past the cap, lastIndexes keeps the UIDs at the end of the set; a search
                    // with 300 hits and a cap of 100 fetches the last 100 UIDs.
                    if(size > MailHelper.MAX_MAIL_ITEMS_SEARCH) {
                        indexSet = operation.uids();
                        indexSet = lastIndexes(indexSet, MailHelper.MAX_MAIL_ITEMS_SEARCH);

                    } else {
                        indexSet = operation.uids();
                    }

                    // The fetch asks for the same kind as the lists.
                    final IMAPFetchMessagesOperation fetchMessageOps = mIMAPSession.fetchMessagesByUIDOperation(folder, mRequestKindGetListMessage, indexSet);

                    mGetListMailOps.add(fetchMessageOps);
                    fetchMessageOps.start(new OperationCallback() {

                        @Override
                        public void succeeded() {
                            getMailCoreUtils().toEmailList(fetchMessageOps.messages(), folder, new ApiListener<ArrayList<Email>>() {
                                @Override
                                public void onSuccess(ArrayList<Email> result, String... additionResult) {
                                    // Results are always tagged ALREADY_GET_ALL_MAILS, since
                                    // search has no further pages.
                                    listener.onSuccess(result, MailHelper.ALREADY_GET_ALL_MAILS);
                                    DebugLog.D(TAG, "SEARCH_FETCH_TIME: "+(System.currentTimeMillis() - time));

                                }

                                @Override
                                public void onFailure(ErrorObj errorObj) {

                                }
                            });
                        }


                        @Override
                        public void failed(MailException e) {
                            if(MailcoreUtils.isTokenExpired(e.getMessage())) {
                                init(new ApiListener<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean result, String... additionResult) {
                                        // The retry re-runs both steps, so the UID search runs
                                        // again before the fetch.
                                        searchEmails(folder, searchExpression, listener);
                                    }

                                    @Override
                                    public void onFailure(ErrorObj errorObj) {
                                        listener.onFailure(errorObj);
                                    }
                                });
                            } else {
                                DebugLog.d(TAG, "searchEmails on failed to get list message: " + e.getMessage() + "\n ");
                                listener.onFailure(new ErrorObj(e.getMessage()));
                                e.printStackTrace();
                            }

                        }
                    });
                }
            }

            @Override
            public void failed(MailException e) {
                if(MailcoreUtils.isTokenExpired(e.getMessage())) {
                    init(new ApiListener<Boolean>() {
                        @Override
                        public void onSuccess(Boolean result, String... additionResult) {
                            searchEmails(folder, searchExpression, listener);
                        }

                        @Override
                        public void onFailure(ErrorObj errorObj) {
                            listener.onFailure(errorObj);
                        }
                    });
                } else {
                    DebugLog.d(TAG, "searchEmails on failed, folder = " + folder + e.getMessage());
                    listener.onFailure(new ErrorObj(e.getMessage()));
                    e.printStackTrace();
                }

            }
        });
    }

    public void searchFlaggedEmails(@NonNull final String folder, final ApiListener<ArrayList<Email>> listener) {

        runGetListMails(folder, 1, MailHelper.MAX_MAIL_ITEMS_SEARCH, new ApiListener<ArrayList<Email>>() {
            @Override
            public void onFailure(ErrorObj errorObj) {
                listener.onFailure(errorObj);
            }

            @Override
            public void onSuccess(ArrayList<Email> result, String... additionResult) {
                ArrayList<Email> emails = new ArrayList<>();
                if(result != null && !result.isEmpty()) {
                    long startTime = System.currentTimeMillis();
                    for (Email email : result) {
                        if(email.isImportant()) {
                            emails.add(email);
                        }
                    }

                    getMailDbHelper().saveEmailsToDb(emails, folder, false, null);

                    DebugLog.logD("searchEmailWithAttachments check contain attachment time : ", String.valueOf(System.currentTimeMillis() - startTime));
                    listener.onSuccess(emails);

                } else {
                    listener.onSuccess(emails);
                }
            }
        });
    }

    public void searchUnreadEmails(@NonNull final String folder, final ApiListener<ArrayList<Email>> listener) {

        runGetListMails(folder, 1, MailHelper.MAX_MAIL_ITEMS_SEARCH, new ApiListener<ArrayList<Email>>() {
            @Override
            public void onFailure(ErrorObj errorObj) {
                listener.onFailure(errorObj);
            }

            @Override
            public void onSuccess(ArrayList<Email> result, String... additionResult) {
                ArrayList<Email> emails = new ArrayList<>();
                if(result != null && !result.isEmpty()) {
                    long startTime = System.currentTimeMillis();
                    for (Email email : result) {
                        if(email.isUnRead()) {
                            emails.add(email);
                        }
                    }

                    getMailDbHelper().saveEmailsToDb(emails, folder, false, null);

                    DebugLog.logD("searchEmailWithAttachments check contain attachment time : ", String.valueOf(System.currentTimeMillis() - startTime));
                    listener.onSuccess(emails);

                } else {
                    listener.onSuccess(emails);
                }
            }
        });
    }

    /**
     * get list email with attachment in folder of mailbox
     */
    public void searchEmailWithAttachments(String curFolderMail, final ApiListener<ArrayList<Email>> listener) {

        // Same window and steps as searchFlaggedEmails, keeping messages with isContainAttachment
        // and saving them under curFolderMail.
        runGetListMails(curFolderMail, 1, MailHelper.MAX_MAIL_ITEMS_SEARCH, new ApiListener<ArrayList<Email>>() {
            @Override
            public void onFailure(ErrorObj errorObj) {
                listener.onFailure(errorObj);
            }

            @Override
            public void onSuccess(ArrayList<Email> result, String... additionResult) {
                ArrayList<Email> emails = new ArrayList<>();
                if(result != null && !result.isEmpty()) {
                    long startTime = System.currentTimeMillis();
                    for (Email email : result) {
                        if(email.isContainAttachment()) {
                            emails.add(email);
                        }
                    }

                    getMailDbHelper().saveEmailsToDb(emails, curFolderMail, false, null);

                    DebugLog.logD("searchEmailWithAttachments check contain attachment time : ", String.valueOf(System.currentTimeMillis() - startTime));
                    listener.onSuccess(emails);

                } else {
                    listener.onSuccess(emails);
                }
            }
        });
    }



    /**
     * Returns a listener that ignores both outcomes; the argument only fixes T, so
     * getDefaultApiListener("") gives an ApiListener<String>.
     */
    public <T> ApiListener<T> getDefaultApiListener(T t) {
        return new ApiListener<T>() {
            @Override
            public void onSuccess(T result, String... additionResult) {

            }

            @Override
            public void onFailure(ErrorObj errorObj) {

            }
        };
    }

    private void sendBroadCastTokenExpired() {
        DebugLog.logD("sendBroadCastTokenExpired");
        // The Handler binds to the calling thread's Looper, and the broadcast with the
        // token-expired action is sent 500 ms later.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("ACTION_INIT_MAILCORE_ON_TOKEN_EXPIRED");
                BaseApplication.getInstance().sendBroadcast(intent);
            }
        }, 500);
    }

    /**
     * Fetches the message by UID, then has the session render its HTML body and passes that string
     * on. This call has no token-expiry retry.
     */
    public void getBodyMailById(final String folder, final long id, final ApiListener<String> listener) {
        final IMAPFetchMessagesOperation op1 = mIMAPSession.fetchMessagesByUIDOperation(folder, mRequestKindGetListMessage, IndexSet.indexSetWithIndex(id));

        op1.start(new OperationCallback() {
            @Override
            public void succeeded() {
                try {
                    // An empty result throws on get(0); the catch below turns that into a failure
                    // instead of a crash.
                    IMAPMessage message = op1.messages().get(0);

                    // get message op
                    IMAPMessageRenderingOperation messageOp = mIMAPSession.htmlBodyRenderingOperation(message, folder);
                    messageOp.start(new OperationCallback() {
                        @Override
                        public void succeeded() {
                            String htmlString = messageOp.result();
                            listener.onSuccess(htmlString);
                        }


                        @Override
                        public void failed(MailException e) {
                            listener.onFailure(new ErrorObj(e.getMessage()));
                        }
                    });
                } catch (Exception e) {
                    DebugLog.D(TAG, "getBodyMailById error: "+e.getMessage());
                    if(listener != null) {
                        listener.onFailure(new ErrorObj(e.getMessage()));
                    }
                }



            }

            @Override
            public void failed(MailException e) {
                if(listener != null) {
                    listener.onFailure(new ErrorObj(e.getMessage()));
                }
            }
        });
    }
}
