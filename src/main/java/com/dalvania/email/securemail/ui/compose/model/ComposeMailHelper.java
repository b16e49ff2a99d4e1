/*
 * Carries out the compose screen's mail work. It reads the mail being replied to or forwarded from
 * an Intent, sends new, draft and reply or forward mails through MailHelper, and creates, updates
 * or deletes a server draft through MailcoreHelper. Send results go to the OnCallApiResult
 * listener when one is set. All draft operations share mUpdateDraftMailUid. Until a uid above zero
 * is stored, saves take the create path; after a callback stores one, saves update that uid, and
 * deleteDraftIfAlreadyCreateOrUpdated targets it. The uid is stored inside asynchronous callbacks,
 * so a second save issued before the first callback returns still takes the create path.
 */
package com.dalvania.email.securemail.ui.compose.model;

import android.content.Intent;

import com.dalvania.email.securemail.BaseApplication;
import com.dalvania.email.securemail.OnCallApiResult;
import com.dalvania.email.securemail.data.AttachFile;
import com.dalvania.email.securemail.data.local.database.mail.MailDbHelper;
import com.dalvania.email.securemail.data.models.Account;
import com.dalvania.email.securemail.data.models.AddressSentMailObj;
import com.dalvania.email.securemail.data.models.Email;
import com.dalvania.email.securemail.data.models.ErrorObj;
import com.dalvania.email.securemail.data.models.message.MessageAttachmentFile;
import com.dalvania.email.securemail.data.remote.api.core.ApiListener;
import com.dalvania.email.securemail.data.remote.mail.MailHelper;
import com.dalvania.email.securemail.data.remote.mail.mailcore.MailcoreHelper;
import com.dalvania.email.securemail.ui.account.AccountHelper;
import com.dalvania.email.securemail.utils.DebugLog;
import com.dalvania.email.securemail.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class ComposeMailHelper {

    private final static String TAG = "ComposeMailHelper";
    /**
     * May be null; every callback checks for null before reporting, so results are dropped when no
     * listener is set.
     */
    private OnCallApiResult mOnCallApiResult;
    /**
     * Uid of the draft this screen last created or updated; -1 means no draft exists yet.
     */
    private long                 mUpdateDraftMailUid = -1;

    public Account getInfoMailOfUser() {
        return AccountHelper.getInstance(BaseApplication.getInstance()).getCurrentAccount();
    }

    public void setOnCallApiResult(OnCallApiResult onCallApiResult) {
        this.mOnCallApiResult = onCallApiResult;
    }

    /**
     * Returns null when the intent is null or lacks the id extra; otherwise it returns whatever
     * the database lookup gives for that id.
     */
    public Email getEmailFromIntent(Intent intent) {
        Email emailReply = null;
        if (intent != null) {
            if (intent.hasExtra("PASS_EMAIL_ID_IN_REALM")) {
                String emailId = intent.getStringExtra("PASS_EMAIL_ID_IN_REALM");
                emailReply = MailDbHelper.getInstance(BaseApplication.getInstance()).getEmailById(emailId);
            }
        }
        return emailReply;
    }

    public int getTypeReplyEmail(Intent intent) {
        // Falls back to 1 both when the intent is null and when the extra is missing.
        int typeReply = 1;
        if (intent != null) {
            typeReply = intent.getIntExtra("type_repty_mail", 1);
        }
        return typeReply;
    }

    /**
     * Turns the attachments into absolute file paths; a null or empty list gives an empty path
     * list, and the mail is then sent through sentMailsOriginal.
     */
    public void sentMails(final AddressSentMailObj address, String subject, String contentMail,
                          ArrayList<AttachFile> attachFiles) {
        ArrayList<String> attachPaths = new ArrayList<>();
        if (attachFiles != null && !attachFiles.isEmpty()) {
            for (AttachFile attachFile : attachFiles) {
                attachPaths.add(attachFile.getAbsolutePath());
            }
        }
        sentMailsOriginal(address, subject, contentMail, attachPaths);

    }

    public void sentDraftMails(final Email emailDraft, final AddressSentMailObj address, String subject, String contentMail,
                          ArrayList<AttachFile> attachFiles) {
        ArrayList<String> attachPaths = new ArrayList<>();
        if (attachFiles != null && !attachFiles.isEmpty()) {
            for (AttachFile attachFile : attachFiles) {
                attachPaths.add(attachFile.getAbsolutePath());
            }
        }
        // Unlike sentMailsOriginal, a successful draft send does not add the recipients to the
        // suggestion list.
        MailHelper.getInstance().sendDraftEmail(emailDraft, address, subject, contentMail, attachPaths, new ApiListener<Long>() {
            @Override
            public void onSuccess(Long result, String... additionResult) {
                DebugLog.D(TAG, "sentDraftMails success: " + result);
                if (mOnCallApiResult != null) {
                    mOnCallApiResult.onCallApiSuccess();
                }
            }

            @Override
            public void onFailure(ErrorObj errorObj) {
                DebugLog.D(TAG, "sentDraftMails onFailure: " + errorObj.getErrorMsg());
                if (mOnCallApiResult != null) {
                    mOnCallApiResult.onCallApiFailure(errorObj.getErrorMsg());
                }
            }
        });
    }


    /**
     * address is dereferenced at once, so it must not be null; attachPaths is passed to MailHelper
     * unchanged.
     */
    public void sentMailsOriginal(final AddressSentMailObj address, String subject, String contentMail,
                                  ArrayList<String> attachPaths) {

        MailHelper.getInstance().sendEmail(address.getToAddress(), address.getCcAddress(), address.getBccAddress(), subject, contentMail,
                attachPaths, new ApiListener<Long>() {
                    @Override
                    public void onSuccess(Long result, String... additionResult) {
                        DebugLog.D(TAG, "sent mail success: " + result);
                        // The recipients are saved as address suggestions before the listener
                        // hears of the success, and only when the send succeeds.
                        MailDbHelper.getInstance(BaseApplication.getInstance()).insertAccountToSuggession(address);
                        if (mOnCallApiResult != null) {
                            mOnCallApiResult.onCallApiSuccess();
                        }
                    }

                    @Override
                    public void onFailure(ErrorObj errorObj) {
                        DebugLog.D(TAG, "sent mail onFailure: " + errorObj.getErrorMsg());
                        if (mOnCallApiResult != null) {
                            mOnCallApiResult.onCallApiFailure(errorObj.getErrorMsg());
                        }
                    }
                });
    }

    public MailcoreHelper getMailcoreHelper() {
        return MailcoreHelper.getInstance(BaseApplication.getInstance());
    }

    /**
     * When the original mail has attachments, they are downloaded to the default attachment folder
     * before sending, and their local paths are merged into attachPaths, which is changed in place
     * and must not be null. For example, attachPaths [a] with downloaded paths a and b becomes [a,
     * b], because the duplicate a is skipped.
     */
    public void forwardReplyMails(final Email emailReply, final AddressSentMailObj address, final String subject, final String contentMail,
                                  final ArrayList<String> attachPaths, final ArrayList<MessageAttachmentFile> attachmentFiles) {

        if (attachmentFiles != null && !attachmentFiles.isEmpty()) {
            getMailcoreHelper().getAttachments(emailReply, attachmentFiles, FileUtils.pathDefaultAttachFiles(), new ApiListener<Boolean>() {
                @Override
                public void onSuccess(Boolean result, String... additionResult) {
                    // add attach path
                    for (MessageAttachmentFile file : attachmentFiles) {
                        boolean alreadyAdd = false;
                        // A linear scan per attachment is used for the duplicate check, so the
                        // cost grows as attachments times paths.
                        for (String pathAtt : attachPaths) {
                            if (pathAtt.equals(file.getPathDownloaded())) {
                                alreadyAdd = true;
                                break;
                            }
                        }
                        if (!alreadyAdd) {
                            attachPaths.add(file.getPathDownloaded());
                        }
                    }
                    DebugLog.D(TAG, "onSUCESS sentMailsOriginal: " + additionResult[0]);
                    sentMailsOriginal(address, subject, contentMail, attachPaths);
                }

                @Override
                public void onFailure(ErrorObj errorObj) {
                    // If the download fails, the mail is still sent, carrying only the caller's
                    // own attachment paths.
                    sentMailsOriginal(address, subject, contentMail, attachPaths);
                }
            });
        } else {
            // With no original attachments, the mail is sent at once without any download.
            sentMailsOriginal(address, subject, contentMail, attachPaths);
        }
    }

    public void updateDraftMailExisted(AddressSentMailObj address, String from, String subject, String bodyText, List<String> absolutePathFiles) {
        // Any draft save still running in MailcoreHelper is cancelled before the update is issued,
        // so only this newest content is written.
        getMailcoreHelper().cancelCurrentSavingDraftMail();
        getMailcoreHelper().updateDraftMail(mUpdateDraftMailUid, address, from, subject, bodyText, absolutePathFiles, new ApiListener<Long>() {
            @Override
            public void onSuccess(Long result, String... additionResult) {
                DebugLog.D(TAG, "updateDraftMail: " + result);
                // The uid returned for the updated draft replaces the stored one, so the next
                // update or delete targets the newest copy.
                mUpdateDraftMailUid = result;
            }

            @Override
            public void onFailure(ErrorObj errorObj) {
                // On failure the stored uid stays as it was, so the next save tries to update the
                // same draft again.
                DebugLog.D(TAG, "updateDraftMail: onFailure");
            }
        });
    }

    public void deleteDraftIfAlreadyCreateOrUpdated() {
        DebugLog.D(TAG, "deleteDraftIfAlreadyCreateOrUpdated start: " + mUpdateDraftMailUid);
        // Does nothing unless a draft uid above zero is stored; the delete is sent to the "DRAFT"
        // folder, and its result is only logged.
        if (isAlreadyCreateOrUpdateDraftMail()) {
            getMailcoreHelper().deleteEmail(mUpdateDraftMailUid, "DRAFT", new ApiListener<String>() {
                @Override
                public void onSuccess(String result, String... additionResult) {
                    DebugLog.D(TAG, "deleteDraftIfAlreadyCreateOrUpdated success: " + result);
                }

                @Override
                public void onFailure(ErrorObj errorObj) {
                    DebugLog.D(TAG, "deleteDraftIfAlreadyCreateOrUpdated onFailure: ");
                }
            });

        }
    }

    /**
     * Lets the caller seed the uid, for example for an existing draft, so that later saves take
     * the update path.
     */
    public void setUpdateDraftMailUid(long _uid) {
        mUpdateDraftMailUid = _uid;
    }

    private boolean isAlreadyCreateOrUpdateDraftMail() {
        // Any value of zero or below, including the initial -1, counts as no draft created yet.
        return mUpdateDraftMailUid > 0;
    }

    public void saveAsDraft(AddressSentMailObj address, String from, String subject, String bodyText, List<String> absolutePathFiles) {
        // The first save creates a new draft and stores its uid, and later saves update that draft
        // instead of creating another.
        if (isAlreadyCreateOrUpdateDraftMail()) {
            updateDraftMailExisted(address, from, subject, bodyText, absolutePathFiles);
        } else {
            getMailcoreHelper().saveAsDraft(address, from, subject, bodyText, absolutePathFiles, new ApiListener<Long>() {
                @Override
                public void onSuccess(Long result, String... additionResult) {
                    DebugLog.D(TAG, "saveAsDraft: " + result);
                    mUpdateDraftMailUid = result;
                }

                @Override
                public void onFailure(ErrorObj errorObj) {
                    DebugLog.D(TAG, "saveAsDraft: onFailure");
                }
            });
        }
    }

    /**
     * For a draft opened from an Email, the first save updates that Email's draft; once the
     * callback has stored a uid, later saves go through updateDraftMailExisted by uid instead.
     */
    public void updateDraftMail(Email emailDraft, AddressSentMailObj address, String from, String subject, String bodyText, List<String> absolutePathFiles) {
        if (isAlreadyCreateOrUpdateDraftMail()) {
            updateDraftMailExisted(address, from, subject, bodyText, absolutePathFiles);
        } else {
            getMailcoreHelper().updateDraftMail(emailDraft, address, from, subject, bodyText, absolutePathFiles, new ApiListener<Long>() {
                @Override
                public void onSuccess(Long result, String... additionResult) {
                    DebugLog.D(TAG, "updateDraftMail: " + result);
                    // Storing the returned uid is what switches later calls over to the uid-based
                    // update path.
                    mUpdateDraftMailUid = result;
                }

                @Override
                public void onFailure(ErrorObj errorObj) {
                    DebugLog.D(TAG, "updateDraftMail: onFailure");
                }
            });
        }
    }

    public long getUpdateDraftMailUid() {
        return mUpdateDraftMailUid;
    }
}
