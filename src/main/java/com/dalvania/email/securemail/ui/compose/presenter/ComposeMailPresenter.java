/*
 * Acts as the presenter between the compose screen's view and ComposeMailHelper. It turns incoming
 * intents into an Email for the view: share actions build one from extras and attached streams,
 * and other intents get one from the helper. It checks fields before sending and hands sending,
 * draft and reply work to the helper. The helper reports send results back through
 * onCallApiSuccess and onCallApiFailure. Draft updates and draft sends first fetch attachments
 * through the MailcoreHelper singleton and only continue on success. forwardReplyMail passes on
 * the list last filled by getListAttachFiles, which is still null if that method was never called.
 */
package com.dalvania.email.securemail.ui.compose.presenter;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Environment;

import com.dalvania.email.securemail.ApplicationModules;
import com.dalvania.email.securemail.BaseApplication;
import com.dalvania.email.securemail.OnCallApiResult;
import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.data.AttachFile;
import com.dalvania.email.securemail.data.DataManager;
import com.dalvania.email.securemail.data.models.Account;
import com.dalvania.email.securemail.data.models.AddressSentMailObj;
import com.dalvania.email.securemail.data.models.Email;
import com.dalvania.email.securemail.data.models.ErrorObj;
import com.dalvania.email.securemail.data.models.message.MessageAttachmentFile;
import com.dalvania.email.securemail.data.models.message.MyMessage;
import com.dalvania.email.securemail.data.remote.api.core.ApiListener;
import com.dalvania.email.securemail.data.remote.mail.mailcore.MailcoreHelper;
import com.dalvania.email.securemail.ui.base.BasePresenter;
import com.dalvania.email.securemail.ui.compose.model.ComposeMailHelper;
import com.dalvania.email.securemail.ui.compose.view.ComposeMailMvpView;
import com.dalvania.email.securemail.utils.DebugLog;
import com.dalvania.email.securemail.utils.FileUtils;
import com.dalvania.email.securemail.utils.ImageFilePath;
import com.dalvania.email.securemail.utils.MyTextUtils;
import com.dalvania.email.securemail.utils.MyViewUtils;
import com.dalvania.email.securemail.utils.NetworkUtil;
import com.dalvania.email.securemail.utils.ToastUtils;
import com.dalvania.email.securemail.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ComposeMailPresenter extends BasePresenter<ComposeMailMvpView> implements OnCallApiResult {

    public static final String ACTION_SELECT_CONTACT = "com.example.android.directshare.intent.action.SELECT_CONTACT";
    private static final String TAG = "ComposeMailPresenter";
    private ComposeMailHelper mComposeMailHelper;
    private DataManager mDataManager;
    /**
     * Reply or forward attachments filled by getListAttachFiles. The same list object is cleared
     * and refilled on each call, then handed to the helper by forwardReplyMail.
     */
    private ArrayList<MessageAttachmentFile> listAttachFileForReply;
    /**
     * Number of leading characters cut from a VIEW intent's data string to get the recipient. A
     * data string no longer than this gives no recipient at all.
     */
    private int MAIL_TO_SIZE = 7;

    public ComposeMailPresenter(ComposeMailHelper mailHelper) {
        super();
        mComposeMailHelper = mailHelper;
        // Registers this presenter with the helper so its send outcomes arrive at onCallApiSuccess
        // and onCallApiFailure.
        mComposeMailHelper.setOnCallApiResult(this);
        mDataManager = ApplicationModules.getInstant().getDataManager();
    }

    /**
     * Asks the view to load ads only while a view is attached and the device reports an internet
     * connection.
     */
    public void checkForLoadBannerAds() {
        if (getMvpView() == null) return;
        if (NetworkUtil.isConnectInternet(getMvpView().getContext())) {
            getMvpView().loadBannerAds();
        }
    }

    public void deleteDraftIfAlreadyCreateOrUpdated() {
        mComposeMailHelper.deleteDraftIfAlreadyCreateOrUpdated();
    }

    /**
     * Every attachment's absolute path is passed on, including empty ones, unlike
     * forwardReplyMail, which drops empty paths.
     */
    public void saveAsDraft(AddressSentMailObj addressSent, String from, String subjects, String contentMail,
                            List<AttachFile> listAttachFile) {
        ArrayList<String> listAttachFilePath = new ArrayList<>();
        for (AttachFile attachFile : listAttachFile) {
            listAttachFilePath.add(attachFile.getAbsolutePath());
        }
        mComposeMailHelper.saveAsDraft(addressSent, from, subjects, contentMail, listAttachFilePath);
    }

    /**
     * Keeps only the entries that wrap a MessageAttachmentFile; entries whose attachment file is
     * null are skipped, and an empty input gives an empty list.
     */
    private ArrayList<MessageAttachmentFile> getMessageAttachFiles(List<AttachFile> listAttachFile) {
        ArrayList<MessageAttachmentFile> messageAttachmentFiles = new ArrayList<>();
        for (AttachFile attachFile : listAttachFile) {
            if (attachFile.getAttachmentFile() != null) {
                messageAttachmentFiles.add(attachFile.getAttachmentFile());
            }
        }
        return messageAttachmentFiles;
    }

    public void updateDraftMail(final Email email, final AddressSentMailObj addressSent, final String from,
                                final String subjects, final String contentMail,
                                final List<AttachFile> listAttachFile) {
        // The attachments are fetched into the default attachment folder before the draft is
        // touched. Only onSuccess goes on to updateDraftMail; onFailure just logs, so the stored
        // draft stays as it was.
        getMailCoreHelper().getAttachments(email, getMessageAttachFiles(listAttachFile),
                FileUtils.pathDefaultAttachFiles(), new ApiListener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result, String... additionResult) {
                        DebugLog.D(TAG, "getAttachments updateDraftMail success");
                        ArrayList<String> listAttachFilePath = new ArrayList<>();
                        for (AttachFile attachFile : listAttachFile) {
                            listAttachFilePath.add(attachFile.getAbsolutePath());
                        }
                        mComposeMailHelper.updateDraftMail(email, addressSent, from, subjects, contentMail,
                                listAttachFilePath);
                    }

                    @Override
                    public void onFailure(ErrorObj errorObj) {
                        DebugLog.D(TAG, "getAttachments updateDraftMail false");
                    }
                });
    }

    /**
     * Share actions build the email from intent extras. Otherwise the helper's email is used, and
     * for a draft its UID is recorded. A reply extra takes precedence over a draft extra when both
     * are present.
     */
    public void getEmailFromIntent(Intent intent) {
        if (Intent.ACTION_SEND.equals(intent.getAction())
                || Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())
                || Intent.ACTION_SENDTO.equals(intent.getAction())
                || Intent.ACTION_VIEW.equals(intent.getAction())) {
            Email email = getSharingEmail(intent);
            getMvpView().loadEmailSharing(email);
        } else {
            Email email = mComposeMailHelper.getEmailFromIntent(intent);
            // If the helper returns null, or neither the reply extra nor the draft extra is
            // present, the view is given nothing to load.
            if (email != null) {
                if (intent.hasExtra("type_repty_mail")) {
                    getMvpView().loadEmailNeedReply(email,
                            mComposeMailHelper.getTypeReplyEmail(intent));
                } else if (intent.hasExtra("DRAFT_MAIL_PARAMS")) {
                    mComposeMailHelper.setUpdateDraftMailUid(email.getUId());
                    getMvpView().loadDraftEmail(email);
                }
            }
        }
    }

    private Email getSharingEmail(Intent intent) {
        // Plain-text line breaks become break tags, so a shared text of "a\nb" becomes the body
        // "a<br/>b".
        String receivedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (receivedText != null) {
            receivedText = receivedText.replace("\n", "<br/>");
        }

        String receivedAction = intent.getAction();
        String receivedType = intent.getType();

        ArrayList<Uri> fileUris = new ArrayList<>();

        // SEND adds its single stream even when it is null. SEND_MULTIPLE takes the whole list, or
        // an empty one when absent. SENDTO and VIEW carry no streams, so fileUris stays empty.
        if (receivedAction.equals(Intent.ACTION_SEND)) {
            Uri fileUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            fileUris.add(fileUri);
        } else if (receivedAction.equals(Intent.ACTION_SEND_MULTIPLE)) {
            fileUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (fileUris == null) {
                fileUris = new ArrayList<>();
            }
        }

        Email email = new Email();
        MyMessage myMessage = new MyMessage();
        myMessage.setBody(receivedText);

        // An exception while reading the subject or recipients is printed and ignored, and the
        // body and attachments are still built. For example, a missing EXTRA_EMAIL array makes
        // Arrays.asList throw NullPointerException, which leaves the recipients unset.
        try {
            myMessage.setSubject(intent.getStringExtra(Intent.EXTRA_SUBJECT));
            if (receivedAction.equals(Intent.ACTION_VIEW)) {
                String mailTo = intent.getDataString();
                // Example: a data string of 20 characters is cut with substring(7), leaving its
                // last 13 characters as the single recipient.
                if (mailTo != null && mailTo.length() > MAIL_TO_SIZE) {
                    myMessage.setToAddress(Collections.singletonList(mailTo.substring(MAIL_TO_SIZE)));
                }
            } else {
                String[] to = intent.getStringArrayExtra(Intent.EXTRA_EMAIL);
                myMessage.setToAddress(Arrays.asList(to));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ArrayList<MessageAttachmentFile> messageAttachmentFiles = new ArrayList<>();
        // Each stream is handled in its own try block, so a failure on one item drops only that
        // attachment and the loop goes on.
        for (int i = 0; i < fileUris.size(); i++) {
            try {
                // A vCard type whose URI path lacks ".vcf" is copied to a file through
                // getContactVcard, with the loop index naming the copy. Anything else is resolved
                // to a file path.
                if (receivedType.equals("text/x-vcard") && !fileUris.get(i).getPath().contains(".vcf")) {
                    String filePath = getContactVcard(fileUris.get(i), i);
                    MessageAttachmentFile messageAttachmentFile = new MessageAttachmentFile(filePath, "0");
                    messageAttachmentFiles.add(messageAttachmentFile);
                } else {
                    String filePath = ImageFilePath.getPath(getMvpView().getContext(), fileUris.get(i));
                    // A resolved path inside the app's own data directory is skipped. A null path
                    // is not skipped and is still added as an attachment with a null path.
                    if (filePath != null && isInsideAppDataDir(filePath)) {
                        continue;
                    }
                    MessageAttachmentFile messageAttachmentFile = new MessageAttachmentFile(filePath, "0");
                    messageAttachmentFiles.add(messageAttachmentFile);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        myMessage.setAttachFiles(messageAttachmentFiles);
        email.setMyMessages(Collections.singletonList(myMessage));
        return email;
    }

    /**
     * Returns "" for a file-scheme URI whose path is null or lies inside the app data directory,
     * and also on any exception. Otherwise it returns the path of the copy written under external
     * storage.
     */
    private String getContactVcard(Uri fileUrl, int index) {
        String vcfPath;
        AssetFileDescriptor afd = null;
        FileInputStream fis = null;
        FileOutputStream mFileOutputStream = null;
        try {
            if ("file".equalsIgnoreCase(fileUrl.getScheme())
                    && (fileUrl.getPath() == null || isInsideAppDataDir(fileUrl.getPath()))) {
                return "";
            }
            afd = getMvpView().getContext().getContentResolver().openAssetFileDescriptor(fileUrl, "r");
            fis = afd.createInputStream();
            // The buffer is sized from the descriptor's declared length, and the content is read
            // into it with a single read call.
            byte[] buf = new byte[(int) afd.getDeclaredLength()];
            fis.read(buf);
            String VCard = new String(buf);
            // Each shared contact gets its own file: the first keeps the fixed name, the others
            // are numbered. The false flag overwrites earlier content instead of appending.
            vcfPath = Environment.getExternalStorageDirectory().toString() + File.separator
                    + (index == 0 ? vfile : index + "_" + vfile);
            mFileOutputStream = new FileOutputStream(vcfPath, false);
            mFileOutputStream.write(VCard.toString().getBytes());
        } catch (Exception ex) {
            ex.printStackTrace();
            vcfPath = "";
        } finally {
            // Each resource is closed in its own try block, so a failing close on the output
            // stream still lets the input stream and descriptor be closed.
            try {
                if (mFileOutputStream != null) mFileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fis != null) fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (afd != null) afd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return vcfPath;
    }

    /**
     * Base name for vCard copies. Index 0 writes "ContactsRestore.vcf", and index 2 writes
     * "2_ContactsRestore.vcf".
     */
    private final String vfile = "ContactsRestore.vcf";

    /**
     * Canonical paths resolve ".." segments and symbolic links, so "dataDir/../x" does not count
     * as inside. Adding the separator before startsWith stops a sibling directory such as
     * "dataDirX" from matching. An IOException returns true, so callers skip any path that cannot
     * be resolved.
     */
    private boolean isInsideAppDataDir(String filePath) {
        try {
            String dataDir = new File(getMvpView().getContext().getApplicationInfo().dataDir).getCanonicalPath();
            String path = new File(filePath).getCanonicalPath();
            return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * Returns quietly when the intent or the account extra is missing. The account is only
     * delivered while a view is attached.
     */
    public void getAccountNeedSendTo(Intent intent) {
        if (intent == null || !intent.hasExtra("ACCOUNT_MAIL_PASS")) return;
        Account account = (Account) intent.getSerializableExtra("ACCOUNT_MAIL_PASS");
        if (getMvpView() != null) {
            getMvpView().needSentToThisAccount(account);
        }
    }

    @Override
    public void onCallApiFailure(String message) {
        if (getMvpView() != null) {
            getMvpView().sentMailFailure(message);
        }
    }

    @Override
    public void onCallApiSuccess() {
        // The toast, the ringtone and the draft deletion run even when no view is attached. Only
        // the view callback is guarded.
        ToastUtils.show(BaseApplication.getInstance().getString(R.string.msg_sent_mail_success));
        MyViewUtils.sentMailSuccessRingtone();
        // Removes a draft created or updated during this compose session, so a sent mail does not
        // also remain as a draft.
        mComposeMailHelper.deleteDraftIfAlreadyCreateOrUpdated();
        if (getMvpView() != null) {
            getMvpView().sentMailSuccess();
        }
    }

    public void loadMyAccountInfo() {
        if (getMvpView() != null) {
            getMvpView().showMyAccountInfo(mComposeMailHelper.getInfoMailOfUser());
        }
    }

    /**
     * Returns the first existing path in the order of the checks below, and "" when none of the
     * candidate files exists.
     */
    public String thisFileAlreadyDownloaded(MessageAttachmentFile file) {
        String pathFileDownloaded = file.getPathDownloaded();
        if (MyTextUtils.isNotEmpty(pathFileDownloaded)
                && new File(pathFileDownloaded).exists()) {
            return pathFileDownloaded;
        }
        // Not yet path, then get from default folder and check exists file
        pathFileDownloaded = FileUtils.absolutePathOfFile(FileUtils.pathDefaultAttachFiles(),
                file.getName());
        if (new File(pathFileDownloaded).exists()) {
            return pathFileDownloaded;
        }
        // Not yet path, then get path from download folder and check exists file
        pathFileDownloaded = FileUtils.absolutePathOfFile(FileUtils.pathDownloadFolderOfDevice(),
                file.getName());
        if (new File(pathFileDownloaded).exists()) {
            return pathFileDownloaded;
        }
        // Not yet path, then get path by attach file key from data manager and check exists file
        pathFileDownloaded = mDataManager.getPathAttachFileByKey(FileUtils.keyOfAttachFile(file));
        if (!MyTextUtils.isEmpty(pathFileDownloaded)
                && new File(pathFileDownloaded).exists()) {
            return pathFileDownloaded;
        } else {
            return "";
        }
    }

    public MailcoreHelper getMailCoreHelper() {
        return MailcoreHelper.getInstance(BaseApplication.getInstance());
    }

    /**
     * Checks run in a fixed order and only the first failing one is reported. For example, with no
     * recipients and an empty subject, only emptyReceiveMail is called. validateComplete is
     * reached only when all checks pass.
     */
    public void validateAndSentMail(AddressSentMailObj addressSent, String subjects,
                                    String contentMail, long sizeAttachments) {
        if (getMvpView() == null) return;

        // Fails only when To, Cc and Bcc are all null or empty; one filled Bcc is enough to pass.
        if (Utils.isNullOrEmptyAlls(addressSent.getToAddress(), addressSent.getCcAddress(),
                addressSent.getBccAddress())) {
            getMvpView().emptyReceiveMail();
        } else if (!getMailCoreHelper().validateSizeAttachFiles(sizeAttachments)) {
            getMvpView().exceedsAttachmentSize(getMailCoreHelper().maxSizeAttachFiles());
        } else if (MyTextUtils.isEmpty(subjects)) {
            getMvpView().emptySubjectMail();
        } else if (MyTextUtils.isEmpty(contentMail)) {
            getMvpView().emptyComposeMail();
        } else {
            getMvpView().validateComplete();
        }
    }

    private String invalidMailAddress(String address) {
        return MyTextUtils.formatNonSpace(getString(R.string.msg_address_mail_invalid_1),
                " <" + address + "> " + getString(R.string.msg_address_mail_invalid_2));
    }

    /**
     * Sets each attachment's downloaded path from thisFileAlreadyDownloaded, which is "" when no
     * local copy is found. Because the same list object is reused, a list returned by an earlier
     * call changes as well.
     */
    public List<MessageAttachmentFile> getListAttachFiles(Email email) {
        if (listAttachFileForReply == null) {
            listAttachFileForReply = new ArrayList<>();
        }
        listAttachFileForReply.clear();
        // Reads only the first message of the email.
        for (MessageAttachmentFile attachFile : email.getFirstMessage().getAttachFiles()) {
            attachFile.setPathDownloaded(thisFileAlreadyDownloaded(attachFile));
            listAttachFileForReply.add(attachFile);
        }
        return listAttachFileForReply;
    }

    /**
     * Absolute paths that are empty are left out, while the stored reply attachments go to the
     * helper as a separate argument.
     */
    public void forwardReplyMail(Email emailNeedReply, AddressSentMailObj addressSentMail,
                                 String subjects, String contentMail,
                                 ArrayList<AttachFile> listAttachs) {
        ArrayList<String> attachs = new ArrayList<>();
        for (AttachFile file : listAttachs) {
            if (!MyTextUtils.isEmpty(file.getAbsolutePath())) {
                attachs.add(file.getAbsolutePath());
            }
        }
        mComposeMailHelper.forwardReplyMails(emailNeedReply, addressSentMail,
                subjects, contentMail, attachs, listAttachFileForReply);
    }

    public void sentMail(AddressSentMailObj addressSentMail, String subjects, String contentMail,
                         ArrayList<AttachFile> listAttachs) {
        // Unlike the draft paths, the AttachFile list is passed to the helper as it is, with no
        // path conversion or attachment fetch.
        mComposeMailHelper.sentMails(addressSentMail, subjects, contentMail, listAttachs);
    }

    /**
     * Attachments are fetched before sending the draft. If fetching fails, nothing is sent and
     * the view is told of the failure.
     */
    public void sentDraftMail(final Email email, final AddressSentMailObj addressSentMail,
                              final String subjects, final String contentMail,
                              final ArrayList<AttachFile> listAttachs) {
        getMailCoreHelper().getAttachments(email, getMessageAttachFiles(listAttachs),
                FileUtils.pathDefaultAttachFiles(), new ApiListener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result, String... additionResult) {
                        DebugLog.D(TAG, "getAttachments sentDraftMail success");
                        ArrayList<String> listAttachFilePath = new ArrayList<>();
                        for (AttachFile attachFile : listAttachs) {
                            listAttachFilePath.add(attachFile.getAbsolutePath());
                        }
                        // Only reached after the attachment fetch succeeds. Failure goes through
                        // onCallApiFailure, which reaches the view only while one is attached.
                        mComposeMailHelper.sentDraftMails(email, addressSentMail,
                                subjects, contentMail, listAttachs);
                    }

                    @Override
                    public void onFailure(ErrorObj errorObj) {
                        DebugLog.D(TAG, "getAttachments updateDraftMail false");
                        onCallApiFailure(errorObj.getErrorMsg());
                    }
                });
    }
}
