/*
 * Shared base for folder mail controllers: it renders message bodies over IMAP, applies read and
 * flag marks, moves, deletes and spam-marks mails, runs remote searches and reads attachment mails
 * from the local cache. Subclasses supply list loading, paging, remote search and refresh through
 * the abstract methods. Body rendering and folder fallbacks read mCurFolderMail, which this class
 * never assigns. Results go to two listeners set through the setters: OnGetEmailResult for list,
 * search and body events, and OnActionWithMailResults for actions on single mails. Moves and
 * deletes change the local database at once, but send the server request only when the listener's
 * Snackbar is dismissed.
 */
package com.dalvania.email.securemail.ui.mail.base;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;

import com.libmailcore.IMAPMessageRenderingOperation;
import com.libmailcore.MailException;
import com.libmailcore.OperationCallback;
import com.dalvania.email.securemail.BaseApplication;
import com.dalvania.email.securemail.data.local.database.DbListener;
import com.dalvania.email.securemail.data.local.database.mail.MailDbHelper;
import com.dalvania.email.securemail.data.models.Email;
import com.dalvania.email.securemail.data.models.ErrorObj;
import com.dalvania.email.securemail.data.remote.api.core.ApiListener;
import com.dalvania.email.securemail.data.remote.mail.MailHelper;
import com.dalvania.email.securemail.data.remote.mail.mailcore.MailcoreHelper;
import com.dalvania.email.securemail.ui.custom.SearchMailObj;
import com.dalvania.email.securemail.ui.mail.ActionWithMail;
import com.dalvania.email.securemail.ui.mail.OnActionWithMailResults;
import com.dalvania.email.securemail.ui.mail.OnGetEmailResult;
import com.dalvania.email.securemail.utils.DebugLog;
import com.dalvania.email.securemail.utils.MyTextUtils;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;

public abstract class BaseMailHelper {
    /**
     * Rendered bodies have this exact markup stripped out before they are saved.
     */
    public static final String IGNORE_PADDING_BOTTOM_MAIL_CORE_BODY_DIV = "<div style=\"padding-bottom: 20px;\"></div>";
    /**
     * Uses the runtime subclass name, so each subclass logs under its own tag.
     */
    protected final String TAG = getClass().getSimpleName();
    protected String mCurFolderMail;
    protected int mFirstPage = 1;
    protected int mMorePage = 2;
    /**
     * Rendering operations started by the latest getBodyOfMails call, kept so that they can be
     * cancelled together.
     */
    private List<IMAPMessageRenderingOperation> mGetBodyOperations = new ArrayList<>();
    protected OnGetEmailResult mGetEmailResult;
    protected OnActionWithMailResults mOnActionWithMailResults;
    protected SearchFromListMailsTask mSearchTask;
    /**
     * Incremented on each runSearchFromRemote call. For example, search A takes 1 and search B
     * takes 2, so when A's list arrives, 1 != 2 and A's result is dropped.
     */
    private int mSearchGeneration;
    private Context mContext;

    public abstract void loadMoreMailFromRemote();
    public abstract void loadMailFromRemote();
    public abstract void searchFromRemote(SearchMailObj emailObj);
    public abstract void onRefreshCurrFolder();

    /**
     * Takes the application context so the singleton helpers never hold an activity.
     */
    public BaseMailHelper() {
        mContext = BaseApplication.getInstance();
    }

    public void setOnGetEmailResult(OnGetEmailResult listener) {
        mGetEmailResult = listener;
    }

    public void setOnActionWithMailResults(OnActionWithMailResults listener) {
        mOnActionWithMailResults = listener;
    }

    /**
     * Cancels the MailcoreHelper list fetches that runSearchFromRemote starts; a filtering task
     * that is already running is left alone.
     */
    public void cancelProcessSearchMails() {
        MailcoreHelper.getInstance(mContext).cancelGetListMailsOps();
    }

    /**
     * Returns true only when the first message has a non-empty body; any exception, such as a
     * missing message or body, counts as not yet fetched.
     */
    public boolean emailAlreadyGetBody(Email emailObj) {
        boolean alreadyGetBody = false;
        try {
            alreadyGetBody = !emailObj.getFirstMessage().getBody().isEmpty();
        } catch (Exception ex) {
            DebugLog.D(TAG, "emailAlreadyBody: " + ex.getMessage());
        }
        return alreadyGetBody;
    }

    /**
     * Cancels earlier renders first, so only bodies for the latest list are fetched. Each mail
     * with no body and a non-null IMAP message gets its own render, whose success is processed on
     * a background task and then reported through onGetBodyMailSuccess.
     */
    public void getBodyOfMails(List<Email> listEmails) {
        cancelGetBodyOfMailsOps();
        if (listEmails != null && !listEmails.isEmpty()) {
            // The index only feeds the log in onPostExecute.
            int index = -1;
            for (Email emailObj : listEmails) {
                index++;
                final int finalIndex = index;
                if (!emailAlreadyGetBody(emailObj) && emailObj.getImapMessage() != null) {
                    // Renders within mCurFolderMail as it stands now, whatever folder the mail
                    // itself records.
                    IMAPMessageRenderingOperation renderingOp = getMailCoreHelper().getIMAPSession().htmlBodyRenderingOperation(emailObj.getImapMessage(), mCurFolderMail);
                    final Email email = emailObj;
                    renderingOp.start(new OperationCallback() {
                        @Override public void succeeded() {
                            DebugLog.logD("BaseMailHelper getBodyOfMails onSuccess");
                            long time = System.currentTimeMillis();
                            AsyncTask<Void, Void, Email> getBodyTask = new AsyncTask<Void, Void, Email>() {
                                @Override
                                protected Email doInBackground(Void... params) {
                                    // The rendered HTML is read on the pool thread, off the thread
                                    // the callback arrives on.
                                    String body = renderingOp.result();
                                    if (body != null) {
                                        DebugLog.logD("BaseMailHelper getBodyOfMails onSuccess body length : " + body.length());
                                        // very large bodies are dropped
                                        if (body.length() > 200000) {
                                            body = "";
                                        }
                                    }
                                    // Plain text for the snippet comes from parsing the HTML with
                                    // Jsoup; a null body yields an empty string.
                                    String snippet = body != null ? Jsoup.parse(body).text() : "";
                                    DebugLog.D(TAG, "BODY_OF_MAIL: " + email.getSubject() + "|" + email.getSnippet());
                                    // A snippet is filled in only when the mail has none, capped
                                    // at 50 characters; for example, 120 characters of text keep
                                    // characters 0 to 49.
                                    if (MyTextUtils.isEmpty(email.getSnippet())) {
                                        if (snippet.length() > 50) {
                                            email.setSnippet(snippet.substring(0, 50));
                                        } else email.setSnippet(snippet);
                                    }
                                    DebugLog.D(TAG, "BODY_OF_MAIL: " + email.getSubject() + "|" + email.getSnippet());
                                    try {
                                        // A null body throws NullPointerException here, which the
                                        // catch below absorbs, so nothing is saved, yet the mail
                                        // is still returned and reported.
                                        email.getFirstMessage().setBody(body.replace(IGNORE_PADDING_BOTTOM_MAIL_CORE_BODY_DIV, ""));
                                        String folder = email.getFolder();
                                        // Falls back to the current folder when the mail records
                                        // none.
                                        folder = TextUtils.isEmpty(folder) ? mCurFolderMail : folder;
                                        getMailDbHelper().saveEmailToDb(email, folder);
                                    } catch (IllegalStateException | NullPointerException ex) {
                                        DebugLog.logD("getBodyOfMails save email failed, Realm access from incorrect thread ");
                                        ex.printStackTrace();
                                    }
                                    return email;
                                }

                                @Override
                                protected void onPostExecute(Email email) {
                                    super.onPostExecute(email);
                                    DebugLog.logD("BaseMailHelper getBodyOfMails onPostExecute, index = " + finalIndex);
                                    if (mGetEmailResult != null) {
                                        // The listener hears about the body 500 ms after the task
                                        // finishes, not at once.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                mGetEmailResult.onGetBodyMailSuccess(email);
                                            }
                                        }, 500);
                                    }
                                    DebugLog.logD("BaseMailHelper getBodyOfMails onPostExecute 3");

                                }
                            };
                            // Runs on the shared thread pool so several bodies are processed in
                            // parallel instead of queueing on the serial default executor.
                            getBodyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            DebugLog.logD("new asynctask time : " + (System.currentTimeMillis() - time));
                        }
                        // Render failures are ignored, so the listener receives no callback for
                        // that mail.
                        @Override public void failed(MailException error) {}
                    });
                    mGetBodyOperations.add(renderingOp);
                }
            }
        }
    }

    private void cancelGetBodyOfMailsOps() {
        if (mGetBodyOperations != null && !mGetBodyOperations.isEmpty()) {
            DebugLog.logD("cancelGetBodyOfMailsOps : " + mGetBodyOperations.size());
            for (IMAPMessageRenderingOperation getBodyOp : mGetBodyOperations) {
                getBodyOp.cancel();
            }
        }
        // Always starts a fresh list, so cancelled operations are not kept.
        mGetBodyOperations = new ArrayList<>();
    }

    public void cancelAllTasks() {
        getMailHelper().cancelAllTasks();
    }

    /**
     * Read and flag actions toggle the current state: MARK_READ sends label 1 with isUnRead(), so
     * an unread mail is sent true, and MARK_FLAGGED sends label 4 with the inverse of
     * isImportant(). Any other action sends label 0 with false.
     */
    public void onActionWithMail(final ActionWithMail actionWithMail, final Email email) {
        boolean flagMark = false;
        int labelMark = 0;
        if (ActionWithMail.MARK_READ == actionWithMail) {
            labelMark = 1;
            flagMark = email.isUnRead();
        }  else if (ActionWithMail.MARK_FLAGGED == actionWithMail) {
            labelMark = 4;
            flagMark = !email.isImportant();
        }
        getMailHelper().markEmail(email, labelMark, flagMark, new ApiListener<String>() {
            @Override
            public void onSuccess(String result, String... additionResult) {
                DebugLog.D(TAG, "markEmail success: " + result);
            }

            @Override
            public void onFailure(ErrorObj errorObj) {
                DebugLog.D(TAG, "markEmail onFailure: " + errorObj.getErrorMsg());
                if (mOnActionWithMailResults != null) {
                    mOnActionWithMailResults.onActionWithMailFailured(errorObj);
                }
            }
        });
        // Success is reported as soon as the request is issued, without waiting for the server, so
        // onActionWithMailFailured can still follow later.
        if (mOnActionWithMailResults != null) {
            mOnActionWithMailResults.onActionWithMailSuccess(actionWithMail, email);
        }
    }

    public MailHelper getMailHelper() {
        return MailHelper.getInstance();
    }

    /**
     * The local copy is removed first. Old and new folders are recorded on the mail for the
     * listener, and the server move runs only when the listener's Snackbar is dismissed. With no
     * listener, only the local delete happens.
     */
    public void onMoveToFolder(final Email email, final String oldFolder, final String newFolder) {
        getMailDbHelper().deleteEmail(email);
        if (mOnActionWithMailResults != null) {
            email.setOldFolder(oldFolder);
            email.setNewFolder(newFolder);
            mOnActionWithMailResults.onMoveToFolderSuccess(email, new Snackbar.Callback() {
                @Override
                public void onDismissed(Snackbar snackbar, int event) {
                    DebugLog.D(TAG, "onMoveToFolder: " + oldFolder + "|" + newFolder);
                    // Server results are only logged; a failed move does not put the mail back
                    // into the local database.
                    getMailHelper().moveEmail(email, oldFolder, newFolder, new ApiListener<String>() {
                        @Override
                        public void onSuccess(String result, String... additionResult) {
                            DebugLog.D(TAG, "onMoveToFolder onSuccess: |" + result);
                        }

                        @Override
                        public void onFailure(ErrorObj errorObj) {
                            DebugLog.D(TAG, "onMoveToFolder onFailure: |" + errorObj.getErrorMsg());
                        }
                    });
                    // The parent dismissal handling runs after the server move has been started.
                    super.onDismissed(snackbar, event);
                }
            });
        }
    }

    /**
     * Maps both the current label and "SPAM" to their server folder names, then uses the same
     * deferred move as onMoveToFolder.
     */
    public void markEmailSpam(Email email, String folderLabel, int positionDel) {
        String oldFolder = getCorrectNameFolder(folderLabel);
        String newFolder = getCorrectNameFolder("SPAM");
        onMoveToFolder(email, oldFolder, newFolder);
    }

    /**
     * Writes the mail back under oldFolder and notifies the listener; no server request is made
     * here.
     */
    public void undoDeleteEmail(Email email, String oldFolder, int positionDel) {
        getMailDbHelper().saveEmailToDb(email, oldFolder);
        if (mOnActionWithMailResults != null) {
            mOnActionWithMailResults.onUndoEmailSuccess(email, positionDel);
        }
    }

    public void undoMoveEmail(Email email, int positionDel) {
        // Restores into the folder recorded on the mail, or the current folder when it has none.
        getMailDbHelper().saveEmailToDb(email, TextUtils.isEmpty(email.getFolder()) ? mCurFolderMail : email.getFolder());
        // Like undoDeleteEmail, this only restores the local copy and sends nothing to the server.
        if (mOnActionWithMailResults != null) {
            mOnActionWithMailResults.onUndoEmailSuccess(email, positionDel);
        }
    }

    /**
     * Unlike the other undo methods, this moves the mail on the server from the spam folder back
     * to oldFolder and does not write it to the local database. It reports success without waiting
     * for the server.
     */
    public void undoEmailMarkSpam(Email email, String oldFolder, int positionUndo) {
        String folderSpam = getMailCoreHelper().getCorrectNameFolder("SPAM");
        getMailHelper().moveEmail(email, folderSpam, oldFolder, new ApiListener<String>() {
            @Override
            public void onSuccess(String result, String... additionResult) {
                DebugLog.D(TAG, "undoEmailMarkSpam onSuccess: |" + result);
            }

            @Override
            public void onFailure(ErrorObj errorObj) {
                DebugLog.D(TAG, "undoEmailMarkSpam onFailure: |" + errorObj.getErrorMsg());
            }
        });

        if (mOnActionWithMailResults != null) {
            mOnActionWithMailResults.onUndoEmailSuccess(email, positionUndo);
        }
    }

    protected MailDbHelper getMailDbHelper() {
        return MailDbHelper.getInstance(mContext);
    }

    protected MailcoreHelper getMailCoreHelper() {
        return MailcoreHelper.getInstance(mContext);
    }

    /**
     * Converts a generic folder label such as "SPAM" or "TRASH" into the name MailcoreHelper uses
     * for that folder.
     */
    protected String getCorrectNameFolder(String folderName) {
        return getMailCoreHelper().getCorrectNameFolder(folderName);
    }

    /**
     * Same deferred pattern as onMoveToFolder: the local delete happens at once, and on dismissal
     * the mail moves from folderLabel, passed unmapped, to the server's trash folder.
     */
    public void deleteEmail(Email email, String folderLabel, int positionDel) {
        getMailDbHelper().deleteEmail(email);

        if (mOnActionWithMailResults != null) {
            mOnActionWithMailResults.onDeleteEmailSuccess(email, positionDel, new Snackbar.Callback() {
                @Override
                public void onDismissed(Snackbar snackbar, int event) {
                    getMailHelper().moveEmail(email, folderLabel, getMailCoreHelper().getCorrectNameFolder("TRASH"), new ApiListener<String>() {
                        @Override
                        public void onSuccess(String result, String... additionResult) {
                            DebugLog.D(TAG, "deleteEmail onSuccess: |" + result);
                        }

                        @Override
                        public void onFailure(ErrorObj errorObj) {
                            DebugLog.D(TAG, "deleteEmail onFailure: |" + errorObj.getErrorMsg());
                        }
                    });
                    super.onDismissed(snackbar, event);
                }
            });
        }
    }

    private void cancelSearchTask() {
        if (mSearchTask != null) {
            // Passing true allows the running task's thread to be interrupted; clearing the field
            // lets the next search create its own task.
            mSearchTask.cancel(true);
            mSearchTask = null;
        }
    }

    /**
     * Cancels any running filter task, fetches page 1 of the search folder capped at
     * MailHelper.MAX_MAIL_ITEMS_SEARCH mails, and then filters that list locally with
     * SearchFromListMailsTask. The filtered result goes to onSearchSuccess.
     */
    public void runSearchFromRemote(final SearchMailObj searchMailObj) {
        cancelSearchTask();
        final int generation = ++mSearchGeneration;
        MailcoreHelper.getInstance(mContext).runGetListMails(searchMailObj.getFolderSearch(), 1, MailHelper.MAX_MAIL_ITEMS_SEARCH, new ApiListener<ArrayList<Email>>() {
            @Override
            public void onSuccess(ArrayList<Email> result, String... additionResult) {
                // Drops a list that arrives after a newer search has started.
                if (generation != mSearchGeneration) return;
                mSearchTask = new SearchFromListMailsTask(result, searchMailObj, new SearchFromListMailsTask.ItfSearchFromMailsListener() {
                    @Override
                    public void onSearchComplete(ArrayList<Email> emailObjs) {
                        if (mGetEmailResult != null) {
                            mGetEmailResult.onSearchSuccess(emailObjs);
                        }
                    }
                });
                mSearchTask.execute();
            }

            @Override
            public void onFailure(ErrorObj errorObj) {
                // Fetch failures are forwarded without a generation check.
                if (mGetEmailResult != null) {
                    mGetEmailResult.onFailured(errorObj);
                }
            }
        });
    }

    /**
     * Loads the cached mails with attachments in the current folder and reports them as a cache
     * filter result; a database error message is wrapped in an ErrorObj.
     */
    public void getCacheMailAttachmentsInLocalDb() {
        getMailDbHelper().getListEmailAttachments(mCurFolderMail, new DbListener<List<Email>>() {
            @Override
            public void onSuccess(List<Email> emailList) {
                DebugLog.d(TAG, "getCacheMailAttachmentsInLocalDb onSuccess: " + emailList.size());
                if (mGetEmailResult != null) {
                    mGetEmailResult.onFilterFromCacheSuccess(emailList);
                }
            }
            @Override
            public void onFailure(String errorMsg) {
                DebugLog.d(TAG, "getCacheMailInLocalDb onFailure: ");
                if (mGetEmailResult != null) {
                    mGetEmailResult.onFailureFromCached(new ErrorObj(errorMsg));
                }
            }
        });
    }

}
