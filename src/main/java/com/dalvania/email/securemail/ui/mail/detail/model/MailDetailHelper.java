/*
 * Carries out single-mail actions for the mail detail screen by pairing a local database helper
 * with remote mail helpers. Local changes (deleting or restoring a row) go straight to
 * MailDbHelper. Remote changes (mark read or flagged, move to SPAM, TRASH or another folder,
 * permanent delete) are sent asynchronously through MailHelper or MailcoreHelper with ApiListener
 * callbacks, and most of those callbacks only log. The optional OnActionWithMailResults listener
 * is used only by the flag action. Each helper is fetched through its getInstance factory on every
 * call rather than held in a field.
 */
package com.dalvania.email.securemail.ui.mail.detail.model;

import android.content.Intent;

import com.dalvania.email.securemail.BaseApplication;
import com.dalvania.email.securemail.data.local.database.mail.MailDbHelper;
import com.dalvania.email.securemail.data.models.Email;
import com.dalvania.email.securemail.data.models.ErrorObj;
import com.dalvania.email.securemail.data.remote.api.core.ApiListener;
import com.dalvania.email.securemail.data.remote.mail.MailHelper;
import com.dalvania.email.securemail.data.remote.mail.mailcore.MailcoreHelper;
import com.dalvania.email.securemail.ui.mail.ActionWithMail;
import com.dalvania.email.securemail.ui.mail.OnActionWithMailResults;
import com.dalvania.email.securemail.utils.DebugLog;

/**
 * helper for mail detail features
 */

public class MailDetailHelper {
    private static final String TAG = "MailDetailHelper";
    /**
     * Optional listener that stays null until setOnActionWithMailResults is called; every use
     * checks for null first.
     */
    protected OnActionWithMailResults mOnActionWithMailResults;

    public void setOnActionWithMailResults(OnActionWithMailResults onActionWithMailResults) {
        this.mOnActionWithMailResults = onActionWithMailResults;
    }

    /**
     * Looks up MailDbHelper with the application instance on every call, so this class keeps no
     * database reference of its own.
     */
    public MailDbHelper getMailDbHelper() {
        return MailDbHelper.getInstance(BaseApplication.getInstance());
    }

    public MailHelper getMailHelper(){
        return MailHelper.getInstance();
    }

    /**
     * Load the email whose local id was passed in the intent
     *
     * @param intent intent holding the email id
     * @return the email, or null if there is no intent
     */
    public Email getEmailFromIntent(Intent intent) {
        Email email;
        // With no intent there is nothing to look up, so null is returned without touching the
        // database.
        if (intent != null) {
            // The id is read from the "PASS_EMAIL_ID_IN_REALM" extra, so the screen that opens
            // this one must put the local email id under exactly that key.
            String emailId = intent.getStringExtra("PASS_EMAIL_ID_IN_REALM");
            email = getMailDbHelper().getEmailById(emailId);
        } else {
            email = null;
        }
        return email;
    }

    /**
     * Mark email as read
     *
     * @param email who want mark read
     */
    public void markEmailRead(Email email) {
        // The result only reaches the debug log, so the caller learns nothing about a failed
        // remote mark.
        getMailHelper().markEmail(email, 1, true, new ApiListener<String>() {
            @Override
            public void onSuccess(String result, String... additionResult) {
                DebugLog.D(TAG, "markEmailRead success: " + result);
            }

            @Override
            public void onFailure(ErrorObj errorObj) {
                DebugLog.D(TAG, "markEmailRead onFailure: " + errorObj.getErrorMsg());
            }
        });
    }

    public void onMarkFlaggedMail(Email email) {
        boolean isMark;
        // The new flag state is the inverse of the current one: an email whose isImportant() is
        // false is sent with isMark true, and one whose isImportant() is true is sent with false.
        if (!email.isImportant()) {
            isMark = true;
        } else {
            isMark = false;
        }
        // Only onFailure reports to the result listener; onSuccess just logs.
        getMailHelper().markEmail(email, 4, isMark, new ApiListener<String>() {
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

        // Success is reported as soon as the request is handed to MailHelper, before the listener
        // runs, so the same email can get onActionWithMailSuccess and later
        // onActionWithMailFailured.
        if (mOnActionWithMailResults != null) {
            mOnActionWithMailResults.onActionWithMailSuccess(ActionWithMail.MARK_FLAGGED, email);
        }
    }

    public void undoMarkSpamMail(String fromFolder, Email email) {
        DebugLog.D(TAG, "undoMarkSpamMail: " + email.getFolder() + "|" + fromFolder);
        // The source is the email's current folder and the destination is fromFolder, so the
        // caller must pass the folder the mail should return to.
        getMailHelper().moveEmail(email, email.getFolder(), fromFolder, new ApiListener<String>() {
            @Override
            public void onSuccess(String result, String... additionResult) {
                DebugLog.D(TAG, "undoMarkSpamMail onSuccess: |" + result);
            }

            @Override
            public void onFailure(ErrorObj errorObj) {
                DebugLog.D(TAG, "undoMarkSpamMail onFailure: |" + errorObj.getErrorMsg());
            }

        });
    }

    public void markMailIsSpam(final Email email) {
        DebugLog.D(TAG, "mark Spam from: " + email.getFolder());
        // Marking as spam is a move into the "SPAM" folder from whatever folder the email
        // currently records; the local database is not changed here.
        getMailHelper().moveEmail(email, email.getFolder(), "SPAM", new ApiListener<String>() {
            @Override
            public void onSuccess(String result, String... additionResult) {
                DebugLog.D(TAG, "markEmailSpam onSuccess: |" + result);
            }

            @Override
            public void onFailure(ErrorObj errorObj) {
                DebugLog.D(TAG, "markEmailSpam onFailure: |" + errorObj.getErrorMsg());

            }
        });
    }


    /**
     * Just delete on local
     *
     * @param email deleted email
     */
    public void deleteEmailFromLocal(Email email) {
        // Only the local row is removed; the server copy stays until deleteEmailFromRemote or
        // delMailPermanently is called.
        getMailDbHelper().deleteEmail(email);
    }

    public MailcoreHelper getMailcoreHelper(){
        return MailcoreHelper.getInstance(BaseApplication.getInstance());
    }

    public void delMailPermanently(Email email) {
        // Unlike deleteEmailFromRemote, this goes through MailcoreHelper and deletes within the
        // email's current folder instead of moving it to TRASH; the local row is not touched.
        getMailcoreHelper().deleteEmail(email, email.getFolder(), new ApiListener<String>() {
            @Override
            public void onSuccess(String result, String... additionResult) {
                DebugLog.D(TAG, "deleteMail success: " + result);
            }

            @Override
            public void onFailure(ErrorObj errorObj) {
                DebugLog.D(TAG, "deleteMail onFailure: ");
            }
        });
    }

    public void deleteEmailFromRemote(final Email email) {
        DebugLog.D(TAG, "delete from: " + email.getFolder());
        // A remote delete here is a move into the "TRASH" folder, from the folder the email
        // currently records.
        getMailHelper().moveEmail(email, email.getFolder(), "TRASH", new ApiListener<String>() {
            @Override
            public void onSuccess(String result, String... additionResult) {
                DebugLog.D(TAG, "deleteEmail onSuccess: |" + result);
            }

            @Override
            public void onFailure(ErrorObj errorObj) {
                DebugLog.D(TAG, "deleteEmail onFailure: |" + errorObj.getErrorMsg());

            }
        });
    }

    /**
     * move mail to another folder
     *
     * @param email     Move mail to other
     * @param oldFolder {@link Email#folder}
     * @param newFolder {@link Email#folder}
     */
    public void onMoveToFolder(final Email email, final String oldFolder, final String newFolder) {
        DebugLog.D(TAG, "onMoveToFolder: " + oldFolder + "|" + newFolder);
        // Both folders come from the caller rather than from email.getFolder(); the presenter
        // calls this after the email's local row has already been deleted.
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
    }

    public void undoDeleteEmail(Email email, String oldFolder, int posDel) {
        // Restores only the local row by saving the email under oldFolder; nothing is sent to the
        // server.
        getMailDbHelper().saveEmailToDb(email, oldFolder);
    }

    /**
     * Undo email: move it back to its old folder
     *
     * @param email     Undo email
     * @param oldFolder undo {@link Email#folder}
     */
    public void unDoEmail(final Email email, final String oldFolder) {
        // Moves the server copy from its current folder to oldFolder; the local database is not
        // updated here.
        getMailHelper().moveEmail(email, email.getFolder(), oldFolder, new ApiListener<String>() {
            @Override
            public void onSuccess(String result, String... additionResult) {
                // email and oldFolder are final so the anonymous listener can read them when the
                // move completes.
                DebugLog.D(TAG, "unDoEmail onSuccess: |" + email.getSubject() + "|" + oldFolder);
            }

            @Override
            public void onFailure(ErrorObj errorObj) {
                DebugLog.D(TAG, "unDoEmail onFailure: |" + errorObj.getErrorMsg());
            }
        });
    }

}
