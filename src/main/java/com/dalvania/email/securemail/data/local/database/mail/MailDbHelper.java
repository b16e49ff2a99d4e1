/*
 * Sits between callers and the SQLite stores for emails, suggested addresses and queued offline
 * operations, reached through one lazily created instance that holds the application context.
 * Email list reads and bulk saves run on AsyncTask's thread pool, and their results come back to
 * the main thread through DbListener in onPostExecute. Single-email lookups, marking, deleting and
 * queueing run on the caller's thread. Many reads first ask AccountHelper for the current account
 * and give an empty list, null or an empty body when there is none. Offline actions are stored as
 * rows by the addToQueue methods and later replayed against the mail server through MailcoreHelper
 * by activeOfflineOperationsInDB, for the current account only.
 */
package com.dalvania.email.securemail.data.local.database.mail;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.Nullable;

import com.dalvania.email.securemail.BaseApplication;
import com.dalvania.email.securemail.data.local.database.DbListener;
import com.dalvania.email.securemail.data.local.database.sqlite.SqliteDeleteEmailOperation;
import com.dalvania.email.securemail.data.local.database.sqlite.SqliteEmail;
import com.dalvania.email.securemail.data.local.database.sqlite.SqliteMarkEmailOperation;
import com.dalvania.email.securemail.data.local.database.sqlite.SqliteMoveEmailOperation;
import com.dalvania.email.securemail.data.local.database.sqlite.SqliteMyMessage;
import com.dalvania.email.securemail.data.local.database.sqlite.SqliteSaveAsDraftOperation;
import com.dalvania.email.securemail.data.local.database.sqlite.SqliteSendEmailOperation;
import com.dalvania.email.securemail.data.local.database.sqlite.SqliteSuggestAccount;
import com.dalvania.email.securemail.data.models.Account;
import com.dalvania.email.securemail.data.models.AccountToSuggestion;
import com.dalvania.email.securemail.data.models.AddressSentMailObj;
import com.dalvania.email.securemail.data.models.DeleteEmailOperationInDB;
import com.dalvania.email.securemail.data.models.Email;
import com.dalvania.email.securemail.data.models.ErrorObj;
import com.dalvania.email.securemail.data.models.MarkEmailOperationInDB;
import com.dalvania.email.securemail.data.models.MoveEmailOperationInDB;
import com.dalvania.email.securemail.data.models.SaveAsDraftOperationInDB;
import com.dalvania.email.securemail.data.models.SendEmailOperationInDB;
import com.dalvania.email.securemail.data.models.message.MessageAttachmentFile;
import com.dalvania.email.securemail.data.models.message.MyMessage;
import com.dalvania.email.securemail.data.remote.api.core.ApiListener;
import com.dalvania.email.securemail.data.remote.mail.mailcore.MailcoreHelper;
import com.dalvania.email.securemail.data.remote.mail.mailcore.MailcoreUtils;
import com.dalvania.email.securemail.ui.account.AccountHelper;
import com.dalvania.email.securemail.ui.custom.MoreConditionSearchView;
import com.dalvania.email.securemail.ui.custom.SearchMailObj;
import com.dalvania.email.securemail.utils.DebugLog;
import com.dalvania.email.securemail.utils.MyTextUtils;
import com.dalvania.email.securemail.utils.ValidateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.jsoup.Jsoup;

public class MailDbHelper {

    private final String TAG = this.getClass().getSimpleName();
    /**
     * Set by the first getInstance call; the constructor is public, so separate instances can
     * still be created directly.
     */
    private static MailDbHelper instance;
    private Context mContext;

    private static AsyncTask<Object, Object, List<Email>> mGetListEmailWithLabelsTask;
    private static AsyncTask<Object, Object, List<Email>> mGetListEmailInFolderTask;
    private static AsyncTask<Object, Object, Boolean> mSaveEmailToDbTask;


    public MailDbHelper(Context context) {
        // Keeps only the application context, because this object can outlive whatever Activity or
        // Service was passed in.
        mContext = context.getApplicationContext();
    }

    /**
     * The first caller's context decides the instance; contexts passed on later calls are ignored.
     */
    public static MailDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MailDbHelper(context);
        }
        return instance;
    }


    /**
     * Wraps the one email in a list and saves it without deleting older rows and without a
     * listener, so the caller cannot learn when the write finishes; a null email is skipped.
     */
    public void saveEmailToDb(Email email, String folder) {
        if (email != null) {
            DebugLog.logD("saveEmailToDb : ", email.getSubject());
            ArrayList<Email> emails = new ArrayList<>();
            emails.add(email);
            saveEmailsToDb(emails, folder, false, null);
        }
    }

    public SqliteEmail getSqliteEmail() {
        return SqliteEmail.getInstance(mContext);
    }

    public SqliteMyMessage getSqliteMyMessage() {
        return SqliteMyMessage.getInstance(mContext);
    }

    /**
     * Works in the background: an optional delete of the latest emails, then stamping every email
     * with the folder, then one updateOrInsert call. The passed list is changed off the main
     * thread, so callers should not modify it until the listener fires. The listener only ever
     * receives true, and no failure path calls onFailure.
     */
    public void saveEmailsToDb(final ArrayList<Email> emails, final String folder, final boolean deleteOldEmailsBeforeSaving, @Nullable final DbListener<Boolean> listener) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // The delete has to come before the insert, or the rows just written could be
                // removed again.
                if (deleteOldEmailsBeforeSaving) {
                    getSqliteEmail().delLastestEmails(emails);
                }
                for (Email email : emails) {
                    // Overwrites any folder the emails already had, so the whole batch lands in
                    // the given folder.
                    email.setFolder(folder);
                }
                getSqliteEmail().updateOrInsertEmails(emails);
                return null;
            }

            @Override
            protected void onPostExecute(Void aBoolean) {
                super.onPostExecute(aBoolean);
                if (listener != null) {
                    listener.onSuccess(true);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Builds one suggestion entry per address, in the order To, Bcc, Cc, skipping any list that is
     * null; for example 2 To, no Bcc and 1 Cc addresses give 3 entries. It runs on the caller's
     * thread, and any exception is logged and swallowed, so a failed write is invisible to the
     * caller.
     */
    public void insertAccountToSuggession(final AddressSentMailObj addressSentMailObj) {
        try {
            final List<AccountToSuggestion> mAccounts = new ArrayList<>();
            if (addressSentMailObj.getToAddress() != null) {
                for (String address : addressSentMailObj.getToAddress()) {
                    mAccounts.add(new AccountToSuggestion(address));
                }
            }
            if (addressSentMailObj.getBccAddress() != null) {
                for (String address : addressSentMailObj.getBccAddress()) {
                    mAccounts.add(new AccountToSuggestion(address));
                }
            }
            if (addressSentMailObj.getCcAddress() != null) {
                for (String address : addressSentMailObj.getCcAddress()) {
                    mAccounts.add(new AccountToSuggestion(address));
                }
            }
            SqliteSuggestAccount.getInstance(mContext).updateOrInsertAccounts(mAccounts);
        } catch (Exception e) {
            DebugLog.D(TAG, "insertAccountToSuggession: " + e.getMessage());
        }
    }

    /**
     * With no current account the listener gets an empty list at once, on the caller's thread.
     * Otherwise the display folder name is mapped through getRealFolderName before the background
     * query runs.
     */
    public void getListEmailAttachments(final String folderName, final DbListener<List<Email>> listener) {
        DebugLog.logD("getListEmailAttachments");
        final Account account = getCurrentAccount();
        if (account == null) {
            if (listener != null) {
                listener.onSuccess(new ArrayList<Email>());
            }
            DebugLog.logD("getListEmailAttachments failed, account = null");
        } else {
            final String realFolder = account.getRealFolderName(folderName);

            new AsyncTask<Void, Void, List<Email>>() {
                @Override
                protected List<Email> doInBackground(Void... voids) {
                    return getSqliteEmail().getListMailAttachments(realFolder);
                }

                @Override
                protected void onPostExecute(List<Email> emails) {
                    super.onPostExecute(emails);
                    if (listener != null) {
                        listener.onSuccess(emails);
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Same flow as getListEmailAttachments but loads every email of the mapped folder; the list is
     * passed on as the store returns it, without sorting.
     */
    public void getListEmailFromDb(final String folderName, @Nullable final DbListener<List<Email>> listener) {
        DebugLog.logD("getListEmailFromDb");
        final Account account = getCurrentAccount();
        if (account == null) {
            if (listener != null) {
                listener.onSuccess(new ArrayList<Email>());
            }
            DebugLog.logD("getListEmailFromDb failed, account = null");
        } else {
            final String realFolder = account.getRealFolderName(folderName);

            new AsyncTask<Void, Void, List<Email>>() {
                @Override
                protected List<Email> doInBackground(Void... voids) {
                    return getSqliteEmail().getListEmail(realFolder);
                }

                @Override
                protected void onPostExecute(List<Email> emails) {
                    super.onPostExecute(emails);
                    if (listener != null) {
                        listener.onSuccess(emails);
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public Account getCurrentAccount() {
        return AccountHelper.getInstance(mContext).getCurrentAccount();
    }


    /**
     * Unlike the overload above, folderName goes to the query as given, without getRealFolderName.
     * With no current account nothing runs and the listener is never called.
     */
    public void getListEmailFromDb(final String folderName, final int flag, final boolean isActive, final DbListener<List<Email>> listener) {
        DebugLog.logD("getListEmailFromDb", folderName, "flag", String.valueOf(flag));
        final Account account = getCurrentAccount();
        if (account != null) {
            new AsyncTask<Void, Void, List<Email>>() {
                @Override
                protected List<Email> doInBackground(Void... voids) {
                    return getSqliteEmail().getListEmail(flag, isActive, folderName);
                }

                @Override
                protected void onPostExecute(List<Email> emails) {
                    super.onPostExecute(emails);
                    if (listener != null) {
                        // Sorts by Email's natural ordering on the main thread, and only when
                        // there is a listener to receive the result.
                        Collections.sort(emails);
                        listener.onSuccess(emails);
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

    /**
     * Returns the cached copy only when it exists and its dateLong equals the given email's. For
     * example, cached 1000 against incoming 2000 gives null, so the caller treats the cache as
     * stale. The read runs on the caller's thread.
     */
    @Nullable
    public Email getEmailFromDB(Email email) {
        Email result = getEmailById(email.getId());
        if (result == null || result.getDateLong() != email.getDateLong()) {
            result = null;
        }
        return result;
    }

    /**
     * Gives null when there is no current account; otherwise it returns whatever SqliteEmail finds
     * for the id, on the caller's thread.
     */
    @Nullable
    public Email getEmailById(String id) {
        Email result = null;
        final Account account = getCurrentAccount();
        if (account != null) {
            result = getSqliteEmail().getEmailById(id);
        }
        return result;
    }

    /**
     * Gives an empty string when there is no current account, but can still give null from the
     * store, as the annotation allows.
     */
    @Nullable
    public String getBodyByEmail(Email email) {
        String body = "";
        Account account = getCurrentAccount();
        if (account != null) {
            body = getSqliteEmail().getBodyByIdMail(email);
        }
        return body;
    }

    public void updateBodyIfExistInCache(List<Email> emails) {
        getSqliteEmail().updateBodyIfExistInCache(emails);
    }

    /**
     * Cancels with interruption whichever task is held in the static field; an empty field is
     * skipped.
     */
    public void cancelSaveEmailsTask() {
        cancelTask(mSaveEmailToDbTask);
    }

    public void cancelGetListEmailsTask() {
        cancelTask(mGetListEmailInFolderTask);
        cancelTask(mGetListEmailWithLabelsTask);
    }

    private void cancelTask(final AsyncTask task) {
        if (task != null)
            task.cancel(true);
    }

    /**
     * Works only on local data: the account is looked up through BaseApplication rather than
     * mContext. When the passed email carries no messages, it is reloaded by id. The new flag
     * value comes from the first message and is written to both that message and the email before
     * updateEmail saves the row. Pushing the change to the server is done separately, through
     * addToQueueMarkEmail.
     */
    public void markEmail(final Email email, int flagEmail, boolean isActive) {
        Email emailGot = email;
        Account account = AccountHelper.getInstance(BaseApplication.getInstance()).getCurrentAccount();
        if (account != null) {
            if (ValidateUtils.isNullOrEmpty(email.getMyMessages())) {
                emailGot = getSqliteEmail().getEmailById(email.getId());
            }
            if (emailGot != null) {

                // Stops when the reloaded email has no messages, since the flags come from get(0).
                if (emailGot.getMyMessages().isEmpty())
                    return;

                DebugLog.logD("marking email : " + emailGot.getId() + " | " + emailGot.getFirstMessage().getFlags() + " | " + isActive);
                //------- change flag ------
                MyMessage message = emailGot.getMyMessages().get(0);
                int flag = message.getFlags();
                if (isActive) {
                    // Setting a flag ORs in its bits; for example flags 1 with mask 4 become 5.
                    flag |= flagEmail;
                } else {
                    // XOR flips bits rather than clearing them, so it runs only when
                    // isContentFlag(flag, flagEmail) holds. For example 5 ^ 4 gives 1, but applied
                    // to 1 it would give 5 and turn the flag on.
                    if (MailcoreUtils.isContentFlag(flag, flagEmail)) {
                        flag ^= flagEmail;
                    }
                }
                message.setFlags(flag);
                emailGot.setFlags(flag);
                getSqliteEmail().updateEmail(emailGot);
            }
        }
    }

    /**
     * Changes only the in-memory object, keeping the previous folder in oldFolder; nothing is
     * written to the database here.
     */
    public void moveEmail(final Email email, String folder) {
        email.setOldFolder(email.getFolder());
        email.setFolder(folder);
    }

    public void deleteEmail(final Email email) {
        getSqliteEmail().deleteEmail(email);
    }


    /**
     * Uses execute(), which runs on AsyncTask's serial executor, unlike the other background work
     * here, which uses the thread pool. Nothing reports completion.
     */
    public void insertAccountForSuggess(final List<AccountToSuggestion> list) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                SqliteSuggestAccount.getInstance(mContext).updateOrInsertAccounts(list);
                return null;
            }
        }.execute();
    }


    /**
     * Reads the whole folder named by getFolderSearch() without an account check or real-folder
     * mapping. Each email is then tested with MoreConditionSearchView.isMatchResult in the
     * background, and matches keep the store's order.
     */
    public void getListSearchEmail(final SearchMailObj moreConditions, final DbListener<List<Email>> listener) {
        new AsyncTask<Void, Void, List<Email>>() {
            @Override
            protected List<Email> doInBackground(Void... voids) {
                List<Email> matchedResult = new ArrayList<>();
                List<Email> listEmailLocal = SqliteEmail.getInstance(mContext).getListEmail(moreConditions.getFolderSearch());
                //search
                for (int i = 0; i < listEmailLocal.size(); i++) {
                    Email rawEmail = listEmailLocal.get(i);
                    DebugLog.logV("email_date", rawEmail.getDate(), rawEmail.getFirstMessage().getFromAddress());
                    if (MoreConditionSearchView.isMatchResult(moreConditions, rawEmail)) {
                        //add to matched list
                        matchedResult.add(rawEmail);
                        DebugLog.logD("search email matched : ", rawEmail.getDate());
                    }
                }
                return matchedResult;
            }

            @Override
            protected void onPostExecute(List<Email> result) {
                super.onPostExecute(result);
                if (listener != null) {
                    listener.onSuccess(result);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Stores one pending mark row on the caller's thread; activeOfflineOperationsInDB later
     * replays it against the server.
     */
    public void addToQueueMarkEmail(final Email email, final int flag, boolean isActive) {
        MarkEmailOperationInDB operationInDB = new MarkEmailOperationInDB(email, flag, isActive);
        SqliteMarkEmailOperation.getInstance(mContext).updateOrInsert(operationInDB);
    }

    /**
     * Stores one pending move row holding both folders, so the replay can name the source and
     * destination on the server.
     */
    public void addToQueueMoveMail(Email email, String oldFolder, String newFolder) {
        MoveEmailOperationInDB operationInDB = new MoveEmailOperationInDB(email, oldFolder, newFolder);
        SqliteMoveEmailOperation.getInstance(mContext).updateOrInsert(operationInDB);
    }

    /**
     * Stores one pending delete row for the email in the given folder; it is replayed with the
     * email's uid.
     */
    public void addToQueueDeleteEmail(Email email, String folder) {
        DeleteEmailOperationInDB operationInDB = new DeleteEmailOperationInDB(email, folder);
        SqliteDeleteEmailOperation.getInstance(mContext).updateOrInsert(operationInDB);
    }

    /**
     * Stores one pending send row holding every field needed to rebuild the message at replay
     * time.
     */
    public void addToQueueSendEmail(ArrayList<String> receptions
            , ArrayList<String> listCC
            , ArrayList<String> listBCC
            , String from
            , String subject
            , String bodyText
            , List<String> absolutePathFiles) {
        SendEmailOperationInDB operationInDB = new SendEmailOperationInDB(receptions, listCC, listBCC, from, subject, bodyText, absolutePathFiles);
        SqliteSendEmailOperation.getInstance(mContext).updateOrInsert(operationInDB);
    }

    /**
     * First creates a local draft email so the draft shows up before it reaches the server, then
     * queues the operation linked to that email. That link lets cancelSavingDraftOfflineInDB find
     * the row by the email's UId. With no current account, createAFakeDraftMail returns null and
     * the operation is built with a null email.
     */
    public void addToQueueSaveAsDraft(ArrayList<String> receptions
            , ArrayList<String> listCC
            , ArrayList<String> listBCC
            , String from
            , String subject
            , String bodyText
            , List<String> absolutePathFiles) {
        Email fakeEmail = createAFakeDraftMail(receptions, listCC, listBCC, from, subject, bodyText, absolutePathFiles);
        SaveAsDraftOperationInDB operationInDB = new SaveAsDraftOperationInDB(
                fakeEmail
                , receptions, listCC, listBCC, from, subject, bodyText, absolutePathFiles);
        SqliteSaveAsDraftOperation.getInstance(mContext).updateOrInsert(operationInDB);
    }

    public void cancelSavingDraftOfflineInDB(Email emailFake) {
        // Removes the queued draft row whose stored uid matches the local draft email's UId.
        SqliteSaveAsDraftOperation.getInstance(mContext).deleteByEmailUid(emailFake.getUId());
    }

    /**
     * Replays queued rows in a fixed order: mark, move, delete, send, then draft. A type is
     * skipped when its list is null or empty. The queue reads run on the caller's thread. Nothing
     * is replayed without a current account, and rows belonging to other accounts stay queued.
     */
    public void activeOfflineOperationsInDB() {
        Account account = getCurrentAccount();
        if (account != null) {
            List<MarkEmailOperationInDB> markList = SqliteMarkEmailOperation.getInstance(mContext).getListOperation();
            if (markList != null && !markList.isEmpty()) {
                activeOfflineMarkEmailOps(account, markList);
            }
            List<MoveEmailOperationInDB> moveList = SqliteMoveEmailOperation.getInstance(mContext).getListOperation();
            if (moveList != null && !moveList.isEmpty()) {
                activeOfflineMoveEmailOps(account, moveList);
            }
            List<DeleteEmailOperationInDB> deleteList = SqliteDeleteEmailOperation.getInstance(mContext).getListOperation();
            if (deleteList != null && !deleteList.isEmpty()) {
                activeOfflineDeleteEmailOps(account, deleteList);
            }

            List<SendEmailOperationInDB> sendList = SqliteSendEmailOperation.getInstance(mContext).getListOperation();
            if (sendList != null && !sendList.isEmpty()) {
                activeOfflineSendEmailOps(account, sendList);
            }

            List<SaveAsDraftOperationInDB> draftList = SqliteSaveAsDraftOperation.getInstance(mContext).getListOperation();
            if (draftList != null && !draftList.isEmpty()) {
                activeOfflineSaveAsDraftOps(account, draftList);
            }
        }
    }

    /**
     * Account emails are compared case-insensitively. Each matching row is deleted once the remote
     * call succeeds and stays queued for a later replay when it fails; the send method below does
     * the same. The delete, move and mark methods delete each row right after the remote call is
     * issued, without waiting for its listener, so the outcome reaches only the log.
     */
    private void activeOfflineSaveAsDraftOps(Account account, List<SaveAsDraftOperationInDB> draftList) {
        for (final SaveAsDraftOperationInDB operation : draftList) {
            if (operation.getAccoutEmail().equalsIgnoreCase(account.getAccountEmail())) {
                MailcoreHelper.getInstance(mContext).saveAsDraft(operation.getReceptions()
                        , operation.getListCC()
                        , operation.getListBCC()
                        , operation.getFrom()
                        , operation.getSubject()
                        , operation.getBodyText()
                        , operation.getAbsolutePathFiles()
                        , new ApiListener<Long>() {
                            @Override
                            public void onSuccess(Long result, String... additionResult) {
                                DebugLog.logD("draft email form offline ops success ");
                                SqliteSaveAsDraftOperation.getInstance(mContext).deleteOperation(operation);
                            }

                            @Override
                            public void onFailure(ErrorObj errorObj) {
                                DebugLog.logD("draft email form offline ops failed ");
                            }
                        });
            }
        }
    }

    private void activeOfflineSendEmailOps(Account account, List<SendEmailOperationInDB> sendList) {
        for (final SendEmailOperationInDB operation : sendList) {
            if (operation.getAccoutEmail().equalsIgnoreCase(account.getAccountEmail())) {
                MailcoreHelper.getInstance(mContext).sendEmail(operation.getReceptions()
                        , operation.getListCC()
                        , operation.getListBCC()
                        , operation.getFrom()
                        , operation.getSubject()
                        , operation.getBodyText()
                        , operation.getAbsolutePathFiles()
                        , new ApiListener<Long>() {
                            @Override
                            public void onSuccess(Long result, String... additionResult) {
                                DebugLog.logD("send email form offline ops success ");
                                SqliteSendEmailOperation.getInstance(mContext).deleteOperation(operation);
                            }

                            @Override
                            public void onFailure(ErrorObj errorObj) {
                                DebugLog.logD("send email form offline ops failed ");
                            }
                        });
            }
        }
    }

    private void activeOfflineDeleteEmailOps(Account account, List<DeleteEmailOperationInDB> deleteList) {
        for (DeleteEmailOperationInDB operation : deleteList) {
            if (operation.getAccountEmail().equalsIgnoreCase(account.getAccountEmail())) {
                MailcoreHelper.getInstance(mContext).deleteEmail(operation.getEmailUid(), operation.getFolder(), new ApiListener<String>() {
                    @Override
                    public void onSuccess(String result, String... additionResult) {
                        DebugLog.logD("delete email form offline ops success ");
                    }

                    @Override
                    public void onFailure(ErrorObj errorObj) {
                        DebugLog.logD("delete email form offline ops failed ");
                    }
                });
                SqliteDeleteEmailOperation.getInstance(mContext).deleteOperation(operation);
            }
        }
    }

    private void activeOfflineMoveEmailOps(Account account, List<MoveEmailOperationInDB> operationInDBS) {
        for (MoveEmailOperationInDB operation : operationInDBS) {
            if (operation.getAccountEmail().equalsIgnoreCase(account.getAccountEmail())) {
                MailcoreHelper.getInstance(mContext).moveEmail(operation.getEmailUid(), operation.getOldFolder(), operation.getNewFolder(), new ApiListener<String>() {
                    @Override
                    public void onSuccess(String result, String... additionResult) {
                        DebugLog.logD("move email form offline ops success ");
                    }

                    @Override
                    public void onFailure(ErrorObj errorObj) {
                        DebugLog.logD("move email form offline ops failed ");
                    }
                });
                SqliteMoveEmailOperation.getInstance(mContext).deleteOperation(operation);
            }
        }
    }

    private void activeOfflineMarkEmailOps(Account account, List<MarkEmailOperationInDB> markList) {
        for (MarkEmailOperationInDB operation : markList) {
            // The comparison is made from the account's email, whereas the other replay methods
            // call equalsIgnoreCase on the row's stored email.
            if (account.getAccountEmail().equalsIgnoreCase(operation.getAccountEmail())) {
                MailcoreHelper.getInstance(mContext).markEmail(operation.getEmailUid()
                        , operation.getFolder()
                        , operation.getFlag()
                        , operation.isActive(), new ApiListener<String>() {
                            @Override
                            public void onSuccess(String result, String... additionResult) {
                                DebugLog.logD("mark email form offline ops success ");
                            }

                            @Override
                            public void onFailure(ErrorObj errorObj) {
                                DebugLog.logD("mark email form offline ops failed : ", errorObj.getErrorMsg());
                            }
                        });
                SqliteMarkEmailOperation.getInstance(mContext).deleteOperation(operation);
            }
        }
    }


    /**
     * Builds a draft email for the current account, saves it to the real DRAFT folder and returns
     * it. It returns null with no account. The save is asynchronous, so the email is returned
     * before it is written.
     */
    public Email createAFakeDraftMail(ArrayList<String> receptions
            , ArrayList<String> listCC
            , ArrayList<String> listBCC
            , String from
            , String subject
            , String bodyText
            , List<String> absolutePathFiles) {
        DebugLog.logD("createAFakeDraftMail ", subject);
        Email email = null;
        Account account = getCurrentAccount();
        if (account == null) {
            DebugLog.logD("createAFakeDraftMail failed, account null", subject);
        } else {
            email = new Email();
            // The id and UId come from two separate currentTimeMillis calls, so they can differ by
            // a millisecond. The UId is the key cancelSavingDraftOfflineInDB later deletes by.
            email.setId(String.valueOf(System.currentTimeMillis()));
            email.setUId(System.currentTimeMillis());
            email.setAccountEmail(account.getAccountEmail());
            email.setSubject(subject);
            // Jsoup strips the HTML tags so the snippet shows plain text only.
            String bodyTextNonTags = Jsoup.parse(bodyText).text();

            // The snippet is the first 50 characters of the plain text. For example, a
            // 120-character body gives characters 0 to 49, while a 30-character body is used
            // whole.
            if (MyTextUtils.isEmpty(email.getSnippet())) {
                if (bodyTextNonTags.length() > 50) {
                    email.setSnippet(bodyTextNonTags.substring(0, 50));
                } else {
                    email.setSnippet(bodyTextNonTags);
                }
            }
            email.setFolder(account.getRealFolderName("DRAFT"));

            MyMessage emailStoreMessage = new MyMessage();
            emailStoreMessage.setToAddress(receptions);
            emailStoreMessage.setCcAddress(listCC);
            emailStoreMessage.setBccAddress(listBCC);
            emailStoreMessage.setFromAddress(from);
            emailStoreMessage.setSubject(subject);
            emailStoreMessage.setBody(bodyText);
            // Three separate Date objects stamp the message date string, the message dateLong and
            // the email dateLong, so the values can differ by a millisecond.
            emailStoreMessage.setDate(new Date().toString());
            emailStoreMessage.setDateLong(new Date().getTime());
            email.setDateLong(new Date().getTime());
            ArrayList<MessageAttachmentFile> attachFiles = new ArrayList<>();
            if (absolutePathFiles != null && !absolutePathFiles.isEmpty()) {
                for (String fileName : absolutePathFiles) {
                    // Each attachment path is wrapped with a second argument of "0"; the files
                    // themselves are not read here.
                    attachFiles.add(new MessageAttachmentFile(fileName, "0"));
                }
            }
            emailStoreMessage.setAttachFiles(attachFiles);
            // The list holds exactly one message, so markEmail and getFirstMessage find this
            // message at index 0.
            email.setMyMessages(new ArrayList<>(Collections.singletonList(emailStoreMessage)));
            saveEmailToDb(email, account.getRealFolderName("DRAFT"));
        }
        return email;
    }

    /**
     * Looks up each id one by one on the caller's thread through getEmailById. Ids with no row, or
     * all of them when there is no account, are skipped, and the results keep the order of the
     * ids. When ValidateUtils.isNotEmpty fails, the result is an empty list.
     */
    public ArrayList<Email> getListEmailsFromListIds(List<String> listIds) {
        ArrayList<Email> emails = new ArrayList<>();
        if (ValidateUtils.isNotEmpty(listIds)) {
            for (String id : listIds) {
                Email e = getEmailById(id);
                if (e != null) {
                    emails.add(e);
                }
            }
        }
        return emails;
    }
}
