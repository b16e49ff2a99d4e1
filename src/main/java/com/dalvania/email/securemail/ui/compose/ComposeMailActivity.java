/*
 * Runs the mail compose screen: it collects recipients, subject, body, signature and attachments
 * and passes them to ComposeMailPresenter to send, or to save as a draft. onCreate builds the
 * views, attaches the presenter and then asks it to read the intent; the loadDraftEmail,
 * loadEmailNeedReply and loadEmailSharing callbacks fill the screen from that mail. Before any
 * send or save, validateAndSentMail or isContentInputAlreadyChanged copies the view state into the
 * address, subject and body fields, and the send, draft and Microsoft Graph paths read those
 * fields. A repeating timer task and onBackPressed both go through checkForSaveToDraft, which
 * compares an MD5 of subject, body and total attachment bytes with the value stored at the
 * previous check. Sending first deletes any draft being edited from the DRAFT folder and the local
 * database, then picks the presenter call by screen type.
 */
package com.dalvania.email.securemail.ui.compose;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.microsoft.office365.connectmicrosoftgraph.MSGraphAPIController;
import com.dalvania.email.securemail.ApplicationModules;
import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.data.AttachFile;
import com.dalvania.email.securemail.data.DataManager;
import com.dalvania.email.securemail.data.local.database.mail.MailDbHelper;
import com.dalvania.email.securemail.data.models.Account;
import com.dalvania.email.securemail.data.models.AddressSentMailObj;
import com.dalvania.email.securemail.data.models.Email;
import com.dalvania.email.securemail.data.models.ErrorObj;
import com.dalvania.email.securemail.data.models.message.MessageAttachmentFile;
import com.dalvania.email.securemail.data.models.message.MyMessage;
import com.dalvania.email.securemail.data.remote.api.core.ApiListener;
import com.dalvania.email.securemail.data.remote.mail.mailcore.MailcoreHelper;
import com.dalvania.email.securemail.ui.account.AccountHelper;
import com.dalvania.email.securemail.ui.account.signin.home.SignInHomeActivity;
import com.dalvania.email.securemail.ui.base.BaseActivity;
import com.dalvania.email.securemail.ui.compose.model.ComposeMailHelper;
import com.dalvania.email.securemail.ui.compose.presenter.ComposeMailPresenter;
import com.dalvania.email.securemail.ui.compose.view.ComposeMailMvpView;
import com.dalvania.email.securemail.ui.compose.view.adapter.AttachFilesAdapter;
import com.dalvania.email.securemail.ui.custom.AttachFileDialog;
import com.dalvania.email.securemail.ui.custom.CustomMovementMethod;
import com.dalvania.email.securemail.ui.custom.InputMoreMailsView;
import com.dalvania.email.securemail.ui.mail.compose.contacts.AllSuggessAccountMailActivity;
import com.dalvania.email.securemail.ui.mail.compose.media.AllMediaActivity;
import com.dalvania.email.securemail.ui.mail.compose.media.MediaObj;
import com.dalvania.email.securemail.ui.mail.detail.attachment.file_manager.FilesMangerActivity;
import com.dalvania.email.securemail.utils.DebugLog;
import com.dalvania.email.securemail.utils.FileUtils;
import com.dalvania.email.securemail.utils.ImageUtils;
import com.dalvania.email.securemail.utils.MyAnimationUtils;
import com.dalvania.email.securemail.utils.MyTextUtils;
import com.dalvania.email.securemail.utils.MyViewUtils;
import com.dalvania.email.securemail.utils.TimeSpan;
import com.dalvania.email.securemail.utils.ToastUtils;
import com.dalvania.email.securemail.utils.Utils;
import com.dalvania.email.securemail.utils.ValidateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Besides being the presenter's view, the activity receives attach-source choices from
 * AttachFileDialog, removals from AttachFilesAdapter, and suggestion and focus events from the
 * three InputMoreMailsView address rows.
 */
public class ComposeMailActivity extends BaseActivity implements ComposeMailMvpView, AttachFileDialog.ItfAttachFileListener, AttachFilesAdapter.ItfAttachFilesListener, InputMoreMailsView.ItfInputMoreMailsViewListener {
    /**
     * Screen type stored in mCurTypeScreen; it selects the presenter call in sendEmail and whether
     * getBodyContentMail appends the quoted original mail.
     */
    private static final int COMPOSE_NEW_MAIL_SCREEN = 0;//Mail bình thường
    private static final int REPLY_OF_DETAIL_MAIL_SCREEN = 1;//Reply/Forward trong mail detail
    private static final int SENT_DRAFT_MAIL_SCREEN = 2; //Từ màn hình nháp
    /**
     * Request codes for startActivityForResult; onActivityResult matches them to decide how to
     * read the returned Intent, so each value must stay distinct.
     */
    private final int CAMERA_REQUEST = 1888;
    /**
     * Accepts any MIME type in the ACTION_GET_CONTENT picker opened by fromAnotherApp.
     */
    private final String ACCEPTED_UPLOAD_MIME_TYPES = "*/*";
    private final int REQUEST_CODE_CHOOSE_FILE = 115;
    private final int REQUEST_CODE_CHOOSE_IMAGE_OR_VIDEO = 117;
    private final int REQUEST_CODE_SELECT_TO_MAIL = 217;
    private final int REQUEST_CODE_SELECT_CC_MAIL = 218;
    private final int REQUEST_CODE_SELECT_BCC_MAIL = 219;
    private final int REQUEST_CODE_FILES_MANAGER = 119;
    @BindView(R.id.tool_bar) Toolbar mToolbar;
    @BindView(R.id.edt_subject) EditText edtSubject;
    @BindView(R.id.rv_attachments) RecyclerView rvAttachFiles;
    @BindView(R.id.input_to_mails_view) InputMoreMailsView inputToMailsView;
    @BindView(R.id.input_cc_mails_view) InputMoreMailsView inputCcMailsView;
    @BindView(R.id.input_bcc_mails_view) InputMoreMailsView inputBccMailsView;
    @BindView(R.id.lnl_show_detail_mail) View lnlDetailMail;
    @BindView(R.id.lnl_attachs_files) View lnlAttachFiles;
    @BindView(R.id.btn_show_detail_mail) ImageButton btnShowDetailMail;
    @BindView(R.id.wv_detail_reply_mail) WebView wvDetailReplyMail;
    @BindView(R.id.view_banner_ads_bottom) FrameLayout viewBannerAds;
    @BindString(R.string.titlte_subject_fwd) String titleSubjectFwd;
    @BindString(R.string.title_date_fwd) String titelDateFwd;
    @BindString(R.string.title_forward) String titleFwd;
    @BindString(R.string.title_reply) String titleReply;
    @BindString(R.string.title_reply_0) String titleReply0;
    @BindString(R.string.title_forward_0) String titleFwd0;
    @BindString(R.string.title_to_forward) String titleFwdTo;
    @BindString(R.string.title_forward_body_first) String titleForwardFirst;
    @BindString(R.string.title_from_reply) String titleFromReply;
    @BindView(R.id.tv_all_size) TextView tvAllSize;
    @BindView(R.id.edt_compose_mail) EditText edtComposeMail;
    @BindView(R.id.edt_signature) EditText edtMySignature;


    /**
     * Backing list shared with mAdapter; it is mutated in place, so any add or remove must be
     * followed by notifyDataChanged to refresh the list view and the size label.
     */
    private ArrayList<AttachFile> mAttachFileList;
    private AttachFilesAdapter mAdapter;
    private LinearLayoutManager mLlManager;
    private ComposeMailPresenter mComposeMailPresenter;
    private ComposeMailHelper mComposeMailHelper;
    /**
     * The address, subject and content fields below are snapshots of the views, refreshed only by
     * validateAndSentMail and isContentInputAlreadyChanged; sendEmail, the draft methods and
     * sentMicrosoftMail read these snapshots, not the views.
     */
    private ArrayList<String> mToAddressList;
    private ArrayList<String> mCcAddressList;
    private ArrayList<String> mBccAddressList;
    private AlertDialog mValidateDialog;
    private Account mAccountNeedSendTo;
    /**
     * Created and scheduled in initViews and cancelled in onDestroy; its thread runs
     * mSaveAsDraftTask.
     */
    private Timer mTimerSaveAsDraft;
    private String mSubjectMail;
    /**
     * Body HTML without signature or quoted original; this is what the draft save and update calls
     * store.
     */
    private String mContentInput; /*Nội dung email */
    /**
     * Body HTML with signature and, on reply or forward, the header and quoted original; this is
     * what the send calls receive.
     */
    private String mContentMailSent; /*Nội dung email khi soạn hoặc forward/reply */
    private int mCurTypeScreen;
    /**
     * Set only by loadEmailNeedReply; non-null means reply or forward, which changes the draft
     * sender and suppresses the draft prompt in checkForSaveToDraft.
     */
    private Email mEmailNeedReply;
    /**
     * Set by loadDraftEmail or refreshed in prepareToSendEmail; non-null means edits update this
     * draft and sending deletes it first.
     */
    private Email mDraftMail;
    private Uri mUriImage;
    private DataManager mDataManager;
    /**
     * Header line above the quoted original; stays null until the user expands the original mail,
     * and getBodyContentMail then substitutes an empty string.
     */
    private String mDefaultFirstReplyFoward;
    /**
     * 1 = reply, 2 = reply all, 3 = forward, as read by loadEmailNeedReply, setSubjectReply and
     * addFirstBodyReplyFoward.
     */
    private int mTypeReplyMail;
    /**
     * Holds the MD5 from the last isContentInputAlreadyChanged call; comparing a fresh hash with
     * it is how the code detects unsaved edits.
     */
    private String md5UserContentChange; //Nội dung có sự thay đổi của người soạn mail. Dùng để xét nội dung email trong activity này có bị thay đổi ko


    /**
     * Without a signed-in account only the sign-in screen is started; views, presenter and timer
     * stay uninitialised, which is why onDestroy wraps its cleanup in a try.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.amz_activity_compose_mail);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        if (getAccountHelper().getCurrentAccount() == null) {
            requestSignin();
        } else {
            mToolbar.setNavigationIcon(R.drawable.amz_ic_close);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyViewUtils.hideKeyboard(ComposeMailActivity.this);
                    onBackPressed();
                }
            });
            // Order matters here: initViews creates mAttachFileList and mMySignatureMail, which
            // the load callbacks triggered by getEmailFromIntent use, and initMvp must attach the
            // view before any presenter call.
            mDataManager = ApplicationModules.getInstant().getDataManager();
            initViews();
            initMvp();
            mComposeMailPresenter.checkForLoadBannerAds();
            mComposeMailPresenter.loadMyAccountInfo();
            mComposeMailPresenter.getEmailFromIntent(getIntent());
            mComposeMailPresenter.getAccountNeedSendTo(getIntent());
        }
    }

    /**
     * Result codes of checkForSaveToDraft.
     */
    private static final int AUTO_SAVE_TO_DRAFT = 1; /*check for save to draft */
    private static final int NON_SAVE_TO_DRAFT = 2; /*check for save to draft */
    private static final int CONFIRM_FOR_SAVE_TO_DRAFT = 3; /*check for save to draft */

    /**
     * With AUTO the draft is written directly and the screen closes. CONFIRM saves through
     * handleSaveToDraft without showing a dialog. Any other result leaves normally without saving.
     */
    @Override
    public void onBackPressed() {
        switch (checkForSaveToDraft()) {
            case AUTO_SAVE_TO_DRAFT: /*Có thể lưu vào nháp và nội dung có sự thay đổi*/
                if (mDraftMail != null) {
                    updateDraftMail();
                } else {
                    saveMailToDraft();
                }
                finish();
                break;
            case CONFIRM_FOR_SAVE_TO_DRAFT: /*Lưu vào nháp rồi đóng*/
                handleSaveToDraft();
                break;
            default:/* Ko lưu mail vào nháp: mail ko có thay đổi gì hoặc ko thể lưu (VD: kích thước file đính kèm vượt quá giới hạn) */
                super.onBackPressed();
                break;
        }
    }

    /**
     * A new helper is shared by the presenter and this activity; prepareToSendEmail reads the
     * pending draft UID from this same helper instance.
     */
    @Override
    public void initMvp() {
        super.initMvp();
        mComposeMailHelper = new ComposeMailHelper();
        mComposeMailPresenter = new ComposeMailPresenter(mComposeMailHelper);
        mComposeMailPresenter.attachView(this);
    }

    /**
     * The try block also absorbs the NullPointerException from mAdapter when onCreate took the
     * sign-in branch and initViews never ran.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            mAdapter.setItfAttachFilesListener(null); //unregister listener
            mComposeMailPresenter.detachView();
            if (mTimerSaveAsDraft != null) {
                mTimerSaveAsDraft.cancel();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Called by the adapter when the user removes an attachment; removal matches by
     * AttachFile.equals and the size label is then recomputed.
     */
    @Override
    public void ignoreFileAttach(AttachFile attachFile) {
        mAttachFileList.remove(attachFile);
        notifyDataChanged();
    }

    @Override
    public void onClickAttachFile(AttachFile file) {
    }

    /**
     * Prefills one recipient from the intent and moves focus to the subject, since the To row is
     * already filled.
     */
    @Override
    public void needSentToThisAccount(Account account) {
        mAccountNeedSendTo = account;
        inputToMailsView.addAccount(account);
        edtSubject.requestFocus();
    }


    @Override
    public void loadBannerAds() {
    }


    /**
     * Shows the sending account's address as the toolbar title; a null account leaves the title
     * unchanged.
     */
    @Override
    public void showMyAccountInfo(Account myAccount) {
        if (myAccount != null) {
            getSupportActionBar().setTitle(myAccount.getAccountEmail());
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.amz_compose_mail, menu);
        return true;
    }

    /**
     * Fills the screen from a shared mail: the HTML body is flattened to plain text at the top of
     * the editor, To addresses are added one by one, and each attachment name is used as a local
     * path. Files that are missing on disk are skipped with a toast rather than attached.
     */
    @Override
    public void loadEmailSharing(Email email) {
        MyMessage firstMessage = email.getFirstMessage();
        if (!MyTextUtils.isEmpty(firstMessage.getBody())) {
            String body = MyTextUtils.fromHtml(firstMessage.getBody()).toString().trim();
            edtComposeMail.getText().insert(0, body);
            edtSubject.requestFocus();
        }
        edtSubject.setText(email.getFirstMessage().getSubject());
        for (int i = 0; i < email.getFirstMessage().getToAddress().size(); i++) {
            inputToMailsView.addAccount(new Account(email.getFirstMessage().getToAddress().get(i)));
        }

        List<MessageAttachmentFile> messageAttachmentFiles = email.getFirstMessage().getAttachFiles();
        for (int i = 0; i < messageAttachmentFiles.size(); i++) {
            AttachFile attachFile = new AttachFile();
            attachFile.setAbsolutePath(messageAttachmentFiles.get(i).getName());
            if (FileUtils.isVideoFile(attachFile.getAbsolutePath())) {
                attachFile.setThumbnail(FileUtils.getThumbnailVideo(attachFile.getAbsolutePath()));
            }
            if (new File(attachFile.getAbsolutePath()).exists()) {
                attachFile(attachFile);
                notifyDataChanged();
            } else {
                showToast(getString(R.string.msg_get_file_not_success));
            }
        }
    }

    @Override
    public void requestSignin() {
        startActivityNow(SignInHomeActivity.class);
    }


    /**
     * Switches the screen to draft mode and restores recipients, body, subject and attachments
     * from the draft. The closing isContentInputAlreadyChanged call records the restored content
     * as the baseline hash, so reopening a draft unchanged is not seen as an edit.
     */
    @Override
    public void loadDraftEmail(Email email) {
        mDraftMail = email;//for save to draft or send or check exists files try to download oldly
        mCurTypeScreen = SENT_DRAFT_MAIL_SCREEN;
        MyMessage firstMessage = email.getFirstMessage();
        if (firstMessage != null) {
            if (!firstMessage.getToAccounts().isEmpty()) {
                inputToMailsView.addAccount(email.getFirstMessage().getToAccounts());
            }
            if (!firstMessage.getCcAccounts().isEmpty()) {
                inputCcMailsView.addAccount(firstMessage.getCcAccounts());
                inputCcMailsView.requestFocus();
            }
            if (!firstMessage.getBccAccounts().isEmpty()) {
                inputBccMailsView.addAccount(firstMessage.getBccAccounts());
                inputBccMailsView.requestFocus();
            }
            if (!MyTextUtils.isEmpty(firstMessage.getBody())) {
                /*Load body mail into EditText */
                DebugLog.D(TAG, "test222: " + firstMessage.getBody() + "|||" + MyTextUtils.fromHtml(firstMessage.getBody()).toString());
                String body = MyTextUtils.fromHtml(firstMessage.getBody()).toString().trim();
                // Strips the signature this screen re-adds below the body, plus the default HTML
                // signature, so saving again does not stack them. An empty signature is skipped
                // because replacing "" would insert a space between every character.
                String bodyDraft = (mMySignatureMail.isEmpty() ? body : body.replace(mMySignatureMail, " ")).replace(signatureDefaultHtml(), " ");/*Remove my signature */
                edtComposeMail.getText().insert(0, bodyDraft);
                edtSubject.requestFocus();
            }
        }
        if (!MyTextUtils.isEmpty(email.getSubject())) {
            edtSubject.setText(email.getSubject());
            edtSubject.requestFocus();
            edtSubject.setSelection(email.getSubject().length());
        }
        if (email.isContainAttachment()) {
            // Each draft attachment is marked with its local path when the presenter finds it
            // already downloaded, then goes through attachFile for the duplicate and size checks.
            for (MessageAttachmentFile file : mComposeMailPresenter.getListAttachFiles(email)) {
                file.setPathDownloaded(mComposeMailPresenter.thisFileAlreadyDownloaded(file));
                AttachFile attachFile = new AttachFile(file);
                attachFile(attachFile);
            }
            notifyDataChanged();
        }
        // Focus goes to To last when no recipient exists, overriding the earlier focus requests.
        if (inputToMailsView.isEmptyMails()) {
            inputToMailsView.requestFocus();
        }
        isContentInputAlreadyChanged();/*Để gán content mail, nếu ko dòng này có thể mail vào nháp vào kết quả ko mong muốn*/
        DebugLog.D(TAG, "MD5_draft_first: " + md5UserContentChange);
    }

    /**
     * Prefills a reply (1), reply all (2) or forward (3). For a mail in the SENT folder, replying
     * targets the original recipients instead of the sender, because the sender is the current
     * account. Only a forward copies attachments, and the final hash call sets the baseline so
     * prefilled content does not count as an edit.
     */
    @Override
    public void loadEmailNeedReply(Email email, int typeReply) {
        mEmailNeedReply = email;//for save to draft or send or check exists files try to download oldly
        mCurTypeScreen = REPLY_OF_DETAIL_MAIL_SCREEN;
        this.mTypeReplyMail = typeReply;
        MyViewUtils.setVisibility(View.VISIBLE, btnShowDetailMail);
        if (1 == typeReply) { /*reply*/
            /* Nếu mail ở folder SENT thì to là toAddress của mail ban đầu (do mail gốc cũng ở hòm thư hiện tại nên sẽ ko nhận mail mà sẽ gửi lại)*/
            if (isMailFromSentFolder(email)) {
                inputToMailsView.addAccount(email.getFirstMessage().getToAccounts());
            } else {
                inputToMailsView.addAccount(email.getSenderAccount());
            }
        } else if (2 == typeReply) { /*reply all*/
            if (isMailFromSentFolder(email)) {
                /*NOT INCLUDE current Account */
                if (!email.getFirstMessage().getToListIgnoreCurrentAcc().isEmpty()) {
                    inputToMailsView.addAccount(email.getFirstMessage().getToListIgnoreCurrentAcc());
                } else {
                    // When the current account was the only recipient, it is used so reply all
                    // still has a To address.
                    inputToMailsView.addAccount(getCurrentAccount());/*Nếu ko có trong toList thì add acc đang đăng nhập */
                }
                /*NOT INCLUDE current Account & INCLUDE duplicate ToList and CcList */
                inputCcMailsView.addAccount(email.getFirstMessage().getCcListIgnoreCurrentAcc(), email.getFirstMessage().getToAccounts());
            } else {
                inputToMailsView.addAccount(email.getSenderAccount());
                inputCcMailsView.addAccount(email.getFirstMessage().getToListIgnoreCurrentAcc(), email.getSenderAccount());
                inputCcMailsView.addAccount(email.getFirstMessage().getCcListIgnoreCurrentAcc(), email.getSenderAccount());
            }
            inputCcMailsView.requestFocus();
        }
        /*set title reply mail*/
        setSubjectReply(email.getSubject());
        /*focus ở Edittext*/
        if (3 == typeReply) { /*forward*/
            inputToMailsView.requestFocus();
        } else {
            edtComposeMail.requestFocus();
            edtComposeMail.setSelection(0);
        }
        if (email.isContainAttachment() && 3 == typeReply) {
            for (MessageAttachmentFile file : mComposeMailPresenter.getListAttachFiles(email)) {
                file.setPathDownloaded(mComposeMailPresenter.thisFileAlreadyDownloaded(file));
                AttachFile attachFile = new AttachFile(file);
                attachFile(attachFile);
            }
            notifyDataChanged();
        }
        isContentInputAlreadyChanged();/*Để gán content mail, nếu ko dòng này có thể mail vào nháp vào kết quả ko mong muốn*/
    }

    public Account getCurrentAccount() {
        return AccountHelper.getInstance(this).getCurrentAccount();
    }

    /**
     * Maps the mail's folder name through the account's label table; only the exact label "SENT"
     * counts.
     */
    private boolean isMailFromSentFolder(Email email) {
        String folderLabel = getCurrentAccount().getFolderLabel(email.getFolder());
        return "SENT".equals(folderLabel);
    }

    /**
     * @param subject        subject of email
     * @param typeKeywords   keyword dạng đánh số, số nằm trong ngoặc vuông
     * @param shortKeyworkds vd: Re, fwd
     */
    private void setSubjectReply(String subject, String typeKeywords, String shortKeyworkds) {
        int number = 0;
        while (subject.startsWith(shortKeyworkds)) {
            subject = subject.substring(shortKeyworkds.length()).trim();
            number++;
        }
        if (number > 0) {   //Neu nhu la re re fwd thi la gia tang so len 1 voi nghi fwd
            typeKeywords += "[" + (number + 1) + "]:";
            edtSubject.setText(MyTextUtils.format(typeKeywords, subject));
        } else {
            String keyword = typeKeywords + "[";
            /*      TH text= [Title-subject]: # , bắt đầu bằng [Re][ và có ]: căn sau, Set number = number + 1 */
            if (subject.startsWith(keyword) && subject.contains("]:")) {
                try {
                    // Only one character is read as the counter; the catch below keeps the subject
                    // when that character is not a digit.
                    int nb = Integer.parseInt(subject.charAt(keyword.length()) + "");
                    nb++;
                    edtSubject.setText(subject.substring(0, keyword.length()) + nb + subject.substring(keyword.length() + 1));
                } catch (Exception e) {
                    edtSubject.setText(subject);
                }
            } else {
                edtSubject.setText(MyTextUtils.format(shortKeyworkds, subject));
            }
        }
    }

    /**
     * Forward (3) uses the forward keyword pair; reply and reply all share the reply pair.
     */
    private void setSubjectReply(String subject) {
        if (3 == mTypeReplyMail) {
            setSubjectReply(subject, titleFwd0, titleFwd);
        } else {
            setSubjectReply(subject, titleReply0, titleReply);
        }
    }

    /**
     * Uses the snapshot fields, so a caller must refresh them first; checkForSaveToDraft does this
     * through isContentInputAlreadyChanged. When replying, the from value is the original mail's
     * sender; otherwise it is the current account's address.
     */
    @Override
    public void saveMailToDraft() {
        AddressSentMailObj address = new AddressSentMailObj(mToAddressList, mCcAddressList, mBccAddressList);
        String from = mEmailNeedReply != null ? mEmailNeedReply.getSenderAddress() : this.getCurrentAccount().getAccountEmail();
        mComposeMailPresenter.saveAsDraft(address, from, mSubjectMail, mContentInput, mAttachFileList);
    }

    /**
     * Rewrites the draft opened in loadDraftEmail using the same snapshot fields as
     * saveMailToDraft, always sending as the current account.
     */
    private void updateDraftMail() {
        AddressSentMailObj address = new AddressSentMailObj(mToAddressList, mCcAddressList, mBccAddressList);
        String from = getCurrentAccount().getAccountEmail();
        mComposeMailPresenter.updateDraftMail(mDraftMail, address, from, mSubjectMail, mContentInput, mAttachFileList);
    }

    /**
     * Builds the confirm dialog body; toggling the checkbox writes the never-ask-again flag to
     * DataManager at once, not when the dialog closes.
     */
    protected View viewDialogAskConfirm(String message) {
        View dialogView = getLayoutInflater().inflate(R.layout.amz_dialog_confirm_with_checkbox, null);
        TextView tvMessage = (TextView) dialogView.findViewById(R.id.tv_message);
        tvMessage.setText(message);
        AppCompatCheckBox cbNeverShowAgain = (AppCompatCheckBox) dialogView.findViewById(R.id.cb_never_show_again);
        cbNeverShowAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ApplicationModules.getInstant().getDataManager().setNeverAskAgainSaveDraftMail(isChecked);
            }
        });
        return dialogView;
    }

    /**
     * Saves first, then closes; the save call reads the field snapshots, which must already be
     * current.
     */
    private void handleSaveToDraft() {
        saveMailToDraft();
        finish();
    }

    /**
     * OK saves and closes. Cancel asks the presenter to remove any draft that autosave already
     * created or updated, then closes without saving.
     */
    private void showDialogSaveToDraft() {
        dismissValidateDialog();
        mConfirmActionDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogDanger))
                .setView(viewDialogAskConfirm(getString(R.string.msg_save_to_draft)))
                .setTitle(getString(R.string.title_warning))
                .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        handleSaveToDraft();
                    }
                })
                .setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        mComposeMailPresenter.deleteDraftIfAlreadyCreateOrUpdated();
                        finish();
                    }
                }).setCancelable(true)
                .show();
    }


    /**
     * The same contact picker serves To, Cc and Bcc; only the request code tells onActivityResult
     * which row receives the pick.
     */
    private void getSuggessAccount(int requestcode) {
        Intent intent = new Intent(this, AllSuggessAccountMailActivity.class);
        startActivityForResult(intent, requestcode);
    }

    /**
     * Expanding the original mail also builds mDefaultFirstReplyFoward; that header only enters
     * the sent body after this button has been pressed. Only meaningful on reply or forward,
     * because bodyHtmlForReplyFwd reads mEmailNeedReply.
     */
    @OnClick({R.id.btn_show_detail_mail, R.id.img_clip})
    void onClick(View view) {
        view.startAnimation(MyAnimationUtils.ANIM_BTN_CLICKED);
        switch (view.getId()) {
            case R.id.btn_show_detail_mail:
                MyViewUtils.setVisibility(View.VISIBLE, lnlDetailMail);
                addFirstBodyReplyFoward();
                btnShowDetailMail.setVisibility(View.GONE);
                loadMailToWebview(mDefaultFirstReplyFoward + bodyHtmlForReplyFwd());
                wvDetailReplyMail.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                    }
                });
                break;
            case R.id.img_clip:
                AttachFileDialog attachFileDialog = AttachFileDialog.newInstance();
                //set up listener popup when choose type attach file to mail
                attachFileDialog.setItfAttachFileListener(ComposeMailActivity.this);
                MyViewUtils.showDialogFragment(ComposeMailActivity.this, attachFileDialog, "AttachFileDialog");
                break;
        }
    }

    /**
     * Wraps the original HTML body in a div with a blue left border and indentation so it shows as
     * a quote, both in the WebView preview and in the sent body.
     */
    private String bodyHtmlForReplyFwd() {
        String body = mEmailNeedReply.getFirstMessage().getBody();
        String lineBlue = "<div style=\"border-left: 1px solid #4b89dc;padding-left: 8px;margin-left:6px;margin-right: 5px;\">";
        return lineBlue + "\n" + body + "</div>";
    }


    /**
     * A null base URL and UTF-8 let the HTML string render directly, without a page load.
     */
    public void loadMailToWebview(String html) {
        wvDetailReplyMail.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    /**
     * Forward builds a multi-line header from sender, first To address (or a placeholder when
     * there are none), date and subject. Reply builds one line of date, label and sender ending in
     * ":". A leading newline separates the header from the text above.
     */
    private void addFirstBodyReplyFoward() {
        if (mTypeReplyMail == 3) {
            String toAddress = "";
            if (mEmailNeedReply.getFirstMessage().getToAddress().isEmpty()) {
                toAddress = "<" + getString(R.string.title_no_to_account) + ">";
            } else {
                toAddress = mEmailNeedReply.getFirstMessage().getToAddress().get(0);
            }
            mDefaultFirstReplyFoward = "\n" + MyTextUtils.format(titleForwardFirst, mEmailNeedReply.getSenderAddress(), titleFwdTo, toAddress, titelDateFwd, mEmailNeedReply.getDate(), titleSubjectFwd, mEmailNeedReply.getSubject());
        } else {
            mDefaultFirstReplyFoward = "\n" + MyTextUtils.format(mEmailNeedReply.getDate(), titleFromReply, mEmailNeedReply.getSenderAddress()) + ":";
        }
        DebugLog.D(TAG, "mDefaultFirstReplyFoward: " + mDefaultFirstReplyFoward);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A send press for an account type outside the listed cases, or while the presenter is
        // still null, falls through to the default menu handling.
        boolean result = true;
        int id = item.getItemId();
        // OUTLOOK and HOTMAIL call sentMicrosoftMail right after validateAndSentMail. It reads the
        // address, subject and body fields that call fills, so the order must stay. YANDEX and
        // YAHOO (other mail) send like GOOGLE.
        if (id == R.id.action_send && mComposeMailPresenter != null) {
            // The account type string picks the send path: the listed types rely on the presenter
            // flow started by validateAndSentMail, and the remaining two also send through the
            // Microsoft Graph call.
            String emailType = this.getCurrentAccount().getAccountType();
            switch (emailType) {
                case "YANDEX":
                case "YAHOO":
                case "GOOGLE":
                    validateAndSentMail();//gmail send support
                    // Reloading account info after starting a send refreshes the toolbar title
                    // through showMyAccountInfo.
                    mComposeMailPresenter.loadMyAccountInfo();//update badge unread mail count
                    break;

                case "OUTLOOK":
                    validateAndSentMail();
                    sentMicrosoftMail();
                    mComposeMailPresenter.loadMyAccountInfo();//update badge unread mail count
                    break;
                case "HOTMAIL":
                    validateAndSentMail();
                    sentMicrosoftMail();
                    mComposeMailPresenter.loadMyAccountInfo();//update badge unread mail count
                    break;
                default:
                    result = super.onOptionsItemSelected(item);
                    break;
            }
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Reports a missing To recipient through the same blocking dialog used for other validation
     * failures.
     */
    @Override
    public void emptyReceiveMail() {
        validateFailure(getString(R.string.msg_empty_to_address_recipient));
    }

    /**
     * Hien tai chi ho tro lay noi dung cua 1 trong 3 tu tren xuong
     */
    public String currentInputMail() {
        // Returns the unconfirmed text typed in the first non-empty row, checking To, Cc and Bcc
        // in that order; "" when all three are empty. checkForSaveToDraft uses it to treat
        // half-typed addresses as content.
        return !inputToMailsView.getInputText().isEmpty() ? inputToMailsView.getInputText() : !inputCcMailsView.getInputText().isEmpty() ? inputCcMailsView.getInputText() :
                !inputBccMailsView.getInputText().isEmpty() ? inputBccMailsView.getInputText() : "";
    }

    @Override
    public void validateFailure(String msgFailure) {
        // Any earlier validation dialog is closed first, so only one is shown;
        // setCancelable(false) forces the user to press OK.
        dismissValidateDialog();
        mValidateDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogDanger))
                .setMessage(msgFailure)
                .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).setCancelable(false)
                .show();
    }

    /**
     * Toasts through the application context so the message survives the finish() that follows.
     */
    @Override
    public void sentMailSuccess() {
        Utils.showToast(getApplicationContext(), getString(R.string.msg_sent_email_success));
        finish();
    }


    @Override
    public void sentMailFailure(String message) {

    }

    /**
     * An empty body is a warning, not an error: Send continues into prepareToSendEmail, while
     * Cancel returns to editing.
     */
    @Override
    public void emptyComposeMail() {
        dismissValidateDialog();
        mValidateDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogDanger))
                .setMessage(getString(R.string.msg_empty_body_mail))
                .setPositiveButton(R.string.action_send, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        prepareToSendEmail();
                    }
                })
                .setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).setCancelable(false)
                .show();
    }

    /**
     * Same choice as emptyComposeMail, for an empty subject.
     */
    @Override
    public void emptySubjectMail() {
        mValidateDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogDanger))
                .setMessage(getString(R.string.msg_empty_subject_mail))
                .setPositiveButton(R.string.action_send, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        prepareToSendEmail();
                    }
                })
                .setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).setCancelable(false)
                .show();
    }

    /**
     * All successful validation paths end in prepareToSendEmail.
     */
    @Override
    public void validateComplete() {
        prepareToSendEmail();
    }


    /**
     * Opens the system picker for any openable content; the result comes back under
     * REQUEST_CODE_CHOOSE_FILE, and a missing picker activity only produces a toast.
     */
    @Override
    public void fromAnotherApp() {
        try {
            Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
            getContentIntent.addCategory(Intent.CATEGORY_OPENABLE);
            getContentIntent.setType(ACCEPTED_UPLOAD_MIME_TYPES);
            startActivityForResult(Intent.createChooser(getContentIntent, getContext().getString(R.string.app_name)), REQUEST_CODE_CHOOSE_FILE);
        } catch (Exception ex) {
            showToast(getString(R.string.msg_error_common));
        }
    }

    @Override
    public void fromClound() {

    }

    /**
     * Files chosen in the in-app file manager return as a serialized list of File under
     * "files_select".
     */
    @Override
    public void fromFile() {
        Intent intent = new Intent(this, FilesMangerActivity.class);
        startActivityForResult(intent, REQUEST_CODE_FILES_MANAGER);
    }


    /**
     * The camera writes to the file behind mUriImage, which onActivityResult reads back under
     * CAMERA_REQUEST; with no camera app installed, nothing happens.
     */
    @Override
    public void takePhoto() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            mUriImage = Uri.fromFile(ImageUtils.getOutputMediaFile("EmailClient"));
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mUriImage);
            startActivityForResult(cameraIntent, CAMERA_REQUEST);
        }
    }

    /**
     * Picked media return as a serialized list of MediaObj under "media_select".
     */
    @Override
    public void onImageOrVideo() {
        Intent intent = new Intent(this, AllMediaActivity.class);
        startActivityForResult(intent, REQUEST_CODE_CHOOSE_IMAGE_OR_VIDEO);
    }


    /**
     * Skips a file whose non-empty absolute path is already in the list, then defers to
     * addAttachFiles for the size limit. An empty path never matches, so it is never treated as a
     * duplicate. The caller still has to call notifyDataChanged.
     */
    public void attachFile(AttachFile attachFile) {
        boolean hasExisted = false;
        for (AttachFile attach : mAttachFileList) {
            if (!attachFile.getAbsolutePath().isEmpty() && attach.getAbsolutePath().equals(attachFile.getAbsolutePath())) {
                hasExisted = true;
                break;
            }
        }
        if (!hasExisted) {
            addAttachFiles(attachFile);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CAMERA_REQUEST:
                if (resultCode == RESULT_OK) {
                    AttachFile attachFile = new AttachFile();
                    DebugLog.D(TAG, "TAKE_PHOTO_PATH: " + mUriImage.getPath());
                    attachFile.setAbsolutePath(mUriImage.getPath());
                    addAttachFiles(attachFile);
                    attachFile(attachFile);
                    notifyDataChanged();
                }
                break;
            case REQUEST_CODE_CHOOSE_IMAGE_OR_VIDEO:
                if (resultCode == RESULT_OK) {
                    // The extras key and element type must match what AllMediaActivity puts in the
                    // result, or the cast fails.
                    ArrayList<MediaObj> listSelectedMedia = (ArrayList<MediaObj>) data.getExtras().getSerializable("media_select");
                    for (MediaObj media : listSelectedMedia) {
                        AttachFile attachFile = new AttachFile();
                        attachFile.setAbsolutePath(media.getPath());
                        attachFile.setThumbnail(media.getThumbnail());
                        // Type 1 marks a video; its thumbnail is regenerated from the file,
                        // replacing the one the picker supplied.
                        if (media.getTypeFile() == 1) {
                            attachFile.setThumbnail(FileUtils.getThumbnailVideo(media.getPath()));
                        }
                        attachFile(attachFile);
                        notifyDataChanged();
                    }
                }
                break;
            case REQUEST_CODE_FILES_MANAGER:
                if (resultCode == RESULT_OK) {
                    ArrayList<File> listFileSelected = (ArrayList<File>) data.getExtras().getSerializable("files_select");
                    for (File file : listFileSelected) {
                        AttachFile attachFile = new AttachFile();
                        attachFile.setAbsolutePath(file.getAbsolutePath());
                        attachFile(attachFile);
                        notifyDataChanged();
                    }
                }
                break;
            case REQUEST_CODE_CHOOSE_FILE:
                if (resultCode == RESULT_OK && data != null) {
                    AttachFile attachFile = new AttachFile();
                    DebugLog.D(TAG, "REQUEST_CODE_CHOOSE_FILE URI: " + data.getData());
                    DebugLog.D(TAG, "REQUEST_CODE_CHOOSE_FILE: " + FileUtils.getRealPathFile(this, data.getData()));
                    // The returned content URI is resolved to a filesystem path, because
                    // attachments are tracked and sized by absolute path; paths that do not exist
                    // are rejected below.
                    attachFile.setAbsolutePath(FileUtils.getRealPathFile(this, data.getData()));
                    if (FileUtils.isVideoFile(attachFile.getAbsolutePath())) {
                        attachFile.setThumbnail(FileUtils.getThumbnailVideo(attachFile.getAbsolutePath()));
                    }
                    if (new File(attachFile.getAbsolutePath()).exists()) {
                        attachFile(attachFile);
                        notifyDataChanged();
                    } else {
                        showToast(getString(R.string.msg_get_file_not_success));
                    }
                }
                break;
            case REQUEST_CODE_SELECT_TO_MAIL:
                if (resultCode == RESULT_OK) {
                    // All three contact-pick cases read the same two extras and differ only in
                    // which address row gets the new Account.
                    String toName = data.getExtras().getString("to_address_full_name");
                    String toAddress = data.getExtras().getString("to_address");
                    Account account = new Account();
                    account.setAccountEmail(toAddress);
                    account.setFullName(toName);
                    inputToMailsView.addAccount(account);
                }
                break;
            case REQUEST_CODE_SELECT_CC_MAIL:
                if (resultCode == RESULT_OK) {
                    String toName = data.getExtras().getString("to_address_full_name");
                    String toAddress = data.getExtras().getString("to_address");
                    Account account = new Account();
                    account.setAccountEmail(toAddress);
                    account.setFullName(toName);
                    inputCcMailsView.addAccount(account);
                }
                break;
            case REQUEST_CODE_SELECT_BCC_MAIL:
                if (resultCode == RESULT_OK) {
                    String toName = data.getExtras().getString("to_address_full_name");
                    String toAddress = data.getExtras().getString("to_address");
                    Account account = new Account();
                    account.setAccountEmail(toAddress);
                    account.setFullName(toName);
                    inputBccMailsView.addAccount(account);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The reference is cleared only when the dialog was showing, so a dismissed dialog object may
     * stay referenced until the next call.
     */
    private void dismissValidateDialog() {
        if (mValidateDialog != null && mValidateDialog.isShowing()) {
            mValidateDialog.dismiss();
            mValidateDialog = null;
        }
    }

    /**
     * Cancels any in-flight draft save first, so it cannot recreate the draft after sending. A UID
     * of -1 means no draft was saved in this session; otherwise the saved draft is fetched from
     * DRAFT so sendEmail deletes the current copy. finish() runs without waiting for that lookup.
     */
    private void prepareToSendEmail() {
        Utils.showToast(getApplicationContext(), getString(R.string.msg_sending_mail)); /*cancel saving mail draft*/
        getMailcoreHelper().cancelCurrentSavingDraftMail();
        long draftMailId = mComposeMailHelper.getUpdateDraftMailUid();/*Cập nhật trên ram nếu chưa tạo mới mail hoặc chưa sửa lại mail nháp*/
        DebugLog.logD("sendEmail", "draftMailId", draftMailId);
        if (draftMailId == -1L) {
            sendEmail();
        } else {
            getMailcoreHelper().getEmailByUId("DRAFT", draftMailId, new ApiListener<Email>() {
                @Override
                public void onSuccess(Email result, String... additionResult) {
                    if (result != null) {
                        mDraftMail = result; /*Nếu email đã đc cập nhật lại trên ram ko có nội dung hoặc attachfile cũng vẫn vậy==> cần đc gán lại vào mDraftMail*/
                    }
                    sendEmail();
                }

                @Override
                public void onFailure(ErrorObj errorObj) {
                    sendEmail();
                }
            });
        }
        finish();
    }


    /**
     * Deletes the draft on the server (DRAFT folder) and in MailDbHelper, then sends by screen
     * type: reply/forward and draft sends pass their source mail, and a new mail passes only
     * addresses and content.
     */
    private void sendEmail() {
        DebugLog.logD("sendEmail", "mDraftMail", mDraftMail);
        AddressSentMailObj addressSentMailObj = new AddressSentMailObj(mToAddressList, mCcAddressList, mBccAddressList);
        if (mDraftMail != null) {/*Remove mail nháp*/
            getMailcoreHelper().deleteEmail(mDraftMail, "DRAFT", null);
            MailDbHelper.getInstance(this).deleteEmail(mDraftMail);
        }
        switch (mCurTypeScreen) {
            case REPLY_OF_DETAIL_MAIL_SCREEN:
                mComposeMailPresenter.forwardReplyMail(mEmailNeedReply, addressSentMailObj, mSubjectMail, mContentMailSent, mAttachFileList);
                break;
            case SENT_DRAFT_MAIL_SCREEN:
                mComposeMailPresenter.sentDraftMail(mDraftMail, addressSentMailObj, mSubjectMail, mContentMailSent, mAttachFileList);
                break;
            default:
                mComposeMailPresenter.sentMail(addressSentMailObj, mSubjectMail, mContentMailSent, mAttachFileList);
                break;
        }
    }

    /**
     * Shows the presenter's allowed maximum, formatted into the oversize message.
     */
    @Override
    public void exceedsAttachmentSize(String maxSizeAllow) {
        ToastUtils.show(MyTextUtils.format(getString(R.string.msg_over_size_attach_files), maxSizeAllow));
    }

    /**
     * Checks To, then Cc, then Bcc, stopping at the first row that fails; each row gets its own
     * error message. Any exception counts as invalid.
     */
    private boolean validateAllInputMails() {
        boolean isValid = false;
        try {
            isValid = inputToMailsView.validateInputMails(getString(R.string.msg_incorrect_mail_to));
            if (isValid) {
                isValid = inputCcMailsView.validateInputMails(getString(R.string.msg_incorrect_mail_cc));
                if (isValid) {
                    isValid = inputBccMailsView.validateInputMails(getString(R.string.msg_incorrect_mail_bcc));
                }
            }
        } catch (Exception e) {
            DebugLog.D(TAG, "validateAllInputMails error: " + e.getMessage());
            isValid = false;
        }
        return isValid;
    }


    /**
     * Captures every snapshot field and builds mContentMailSent before the presenter validates.
     * Both send paths in onOptionsItemSelected depend on these fields being set here. Invalid
     * addresses stop the flow before the presenter is reached.
     */
    private void validateAndSentMail() {
        try {
            if (validateAllInputMails()) {
                mToAddressList = inputToMailsView.getAddressMails();
                mCcAddressList = inputCcMailsView.getAddressMails();
                mBccAddressList = inputBccMailsView.getAddressMails();
                mSubjectMail = edtSubject.getText().toString();
                getBodyContentMail();
                AddressSentMailObj addressSent = new AddressSentMailObj(mToAddressList, mCcAddressList, mBccAddressList);
                mComposeMailPresenter.validateAndSentMail(addressSent, mSubjectMail, mContentMailSent, mAdapter.getSizeAllAttachFiles());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sums attachment bytes, filling a zero or negative cached size from the file on disk.
     * Example: two files with cached sizes 300 and 0, where the second is 200 bytes on disk, give
     * 500. A missing file reads as 0, so it adds nothing and is re-read on every call.
     */
    private long currSizeAttachFiles() {
        long currSize = 0;
        for (AttachFile file : mAttachFileList) {
            if (file.getSize() <= 0) {
                file.setSize(new File(file.getAbsolutePath()).length());
            }
            currSize += file.getSize();
        }
        return currSize;
    }

    private MailcoreHelper getMailcoreHelper() {
        return MailcoreHelper.getInstance();
    }

    /**
     * True when MailcoreHelper rejects the current total; checkForSaveToDraft then declines to
     * save.
     */
    private boolean isExceedsAttachmentSize() {
        if (!getMailcoreHelper().validateSizeAttachFiles(currSizeAttachFiles())) {
            return true;
        }
        return false;
    }

    /**
     * Projects the new total before adding. Example: 8 MB attached plus a 3 MB file checks 11 MB,
     * and when rejected the file is dropped with a toast showing the helper's maximum. Exceptions
     * are only logged, and the file is then not added.
     */
    private void addAttachFiles(AttachFile file) {
        try {
            long sizeNewFile = new File(file.getAbsolutePath()).length();
            if (!getMailcoreHelper().validateSizeAttachFiles(currSizeAttachFiles() + sizeNewFile)) {
                ToastUtils.show(MyTextUtils.format(getString(R.string.msg_over_size_attach_files), getMailcoreHelper().maxSizeAttachFiles()));
            } else {
                mAttachFileList.add(file);
            }
        } catch (Exception e) {
            DebugLog.D(TAG, "addAttachFiles error: " + e.getMessage());
        }
    }

    /**
     * Kiểm tra nội dung đang soạn (tiêu đề, nội dung, kích thước file đính kèm) có thay đổi so với lần kiểm tra trước ko
     */
    private boolean isContentInputAlreadyChanged() {
        mToAddressList = inputToMailsView.getAddressMails();
        mCcAddressList = inputCcMailsView.getAddressMails();
        mBccAddressList = inputBccMailsView.getAddressMails();
        mSubjectMail = edtSubject.getText().toString();
        getBodyContentMail();
        /*Thêm cả kích thước file để biết khi add file mà ko thay đổi gì khác sẽ log ra mail đã thay đổi*/
        String md5ContentInput = ValidateUtils.md5(mSubjectMail + mContentInput + currSizeAttachFiles());
        if (!md5ContentInput.equals(md5UserContentChange)) {
            md5UserContentChange = md5ContentInput;
            return true;
        }
        return false;
    }

    /**
     * Chỉ lưu vào nháp khi email ko bị ảnh hưởng.
     */
    private int checkForSaveToDraft() {
        int result = NON_SAVE_TO_DRAFT;
        try {
            if (isContentInputAlreadyChanged() && !isExceedsAttachmentSize()) {
                if (mDraftMail != null) {
                    result = AUTO_SAVE_TO_DRAFT; //Vốn đã là mail trong folder draft
                } else if (mEmailNeedReply == null) {
                    if (!currentInputMail().isEmpty()) {
                        result = CONFIRM_FOR_SAVE_TO_DRAFT;//Có Mail người dùng đã nhập nhưng chưa hợp lệ
                    } else if (!Utils.isNullOrEmptyAlls(mToAddressList, mCcAddressList, mBccAddressList)) {
                        result = CONFIRM_FOR_SAVE_TO_DRAFT;//Có địa chỉ người nhận
                    } else if (!MyTextUtils.isEmpty(mSubjectMail)) {
                        result = CONFIRM_FOR_SAVE_TO_DRAFT;//Có tiêu đề
                    } else {    //Có nội dung mail
                        String inputBodyMail = edtComposeMail.getText().toString();
                        // With an empty signature, lastIndexOf("") returns the body length, so the
                        // substring below is the whole body; otherwise only text before the last
                        // signature counts.
                        if (inputBodyMail.lastIndexOf(mMySignatureMail) >= 0) {
                            if (!MyTextUtils.isEmpty(inputBodyMail.substring(0, inputBodyMail.lastIndexOf(mMySignatureMail)))) {
                                result = CONFIRM_FOR_SAVE_TO_DRAFT;
                            }
                        } else if (!MyTextUtils.isEmpty(inputBodyMail)) {
                            result = CONFIRM_FOR_SAVE_TO_DRAFT;
                        }
                        // Attachments alone are enough to warrant a draft, even when the body is
                        // empty.
                        if (!Utils.isNullOrEmpty(mAttachFileList)) {
                            result = CONFIRM_FOR_SAVE_TO_DRAFT;//Có file attach đính kèm
                        }
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.D(TAG, "checkForSaveToDraft ERROR: " + e.getMessage());
        }
        return result;
    }

    /**
     * Makes the range [start, end) clickable, excluding text typed at either edge. The keyboard
     * hide is posted so it runs after the click has been handled, and then the more-apps screen is
     * opened.
     */
    public SpannableString hyperlinkSignDefault(String mySignMail, int start, int end) {
        SpannableString sign = new SpannableString(mySignMail);
        ClickableSpan moreApp = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                edtMySignature.post(new Runnable() {
                    @Override
                    public void run() {
                        MyViewUtils.hideKeyboardFrom(ComposeMailActivity.this, edtMySignature);
                    }
                });
                MyViewUtils.moreApp(ComposeMailActivity.this);
            }
        };
        sign.setSpan(moreApp, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sign;
    }

    /**
     * HTML form of the default signature, with the link around the app name; getBodyContentMail
     * swaps it in and loadDraftEmail strips it out, so both must use this same string.
     */
    private String signatureDefaultHtml() {
        return getString(R.string.msg_sent_from_email_client_app_0) + " <a href=" + "https://play.google.com/store/apps/details?id=com.dalvania.email.securemail" + ">" + "SecureMail" + "</a> " + getString(R.string.msg_sent_from_email_client_app_2);
    }

    /**
     * Converts the editor to HTML and turns the signature into HTML line breaks. Example: a
     * signature "--\nthanks" becomes "<br/>--<br/>thanks". On reply or forward the header (empty
     * if the original was never expanded) and the quoted original follow. Results go into
     * mContentInput and mContentMailSent.
     */
    private void getBodyContentMail() {
        mContentInput = MyTextUtils.toHtml(edtComposeMail.getEditableText());
        String signature = "\n" + edtMySignature.getText().toString();
        if (signature.contains(Account.getSignatureDefault(this))) {
            signature = signature.replace(Account.getSignatureDefault(this), signatureDefaultHtml());
        }
        signature = signature.replace("\n", "<br/>");
        if (mCurTypeScreen == REPLY_OF_DETAIL_MAIL_SCREEN) {
            mContentMailSent = mContentInput + signature + "<br/>" + (mDefaultFirstReplyFoward != null ? mDefaultFirstReplyFoward : "") + "<br/>" + bodyHtmlForReplyFwd();
        } else {
            mContentMailSent = mContentInput + signature;
        }
        DebugLog.D(TAG, "getBodyContentMail: " + mContentMailSent);
    }

    /**
     * Must run after every change to mAttachFileList: it refreshes the list, updates the total
     * size label from the adapter and hides the attachments section when the list is empty.
     */
    private void notifyDataChanged() {
        mAdapter.notifyDataSetChanged();
        tvAllSize.setText(mAdapter.readableSizeAllAttachFiles());
        lnlAttachFiles.setVisibility(mAttachFileList.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Maps the row that asked for suggestions to its request code, so the picked contact returns
     * to that same row.
     */
    @Override
    public void onAddSusggessMail(InputMoreMailsView view) {
        switch (view.getId()) {
            case R.id.input_to_mails_view:
                getSuggessAccount(REQUEST_CODE_SELECT_TO_MAIL);
                break;
            case R.id.input_cc_mails_view:
                getSuggessAccount(REQUEST_CODE_SELECT_CC_MAIL);
                break;
            case R.id.input_bcc_mails_view:
                getSuggessAccount(REQUEST_CODE_SELECT_BCC_MAIL);
                break;
        }
    }

    /**
     * Focusing To folds an untouched Bcc row into a combined "Cc/Bcc" title; focusing Cc splits
     * them apart again so Bcc can be filled.
     */
    @Override
    public void onFocusChangeInput(InputMoreMailsView view, boolean isFocus) {
        switch (view.getId()) {
            case R.id.input_to_mails_view:
                if (isFocus && inputBccMailsView.isEmptyMails() && inputBccMailsView.getInputText().isEmpty()) {
                    inputBccMailsView.setVisibility(View.GONE);
                    inputCcMailsView.setTitle(getString(R.string.title_cc_bcc));
                }
                break;
            case R.id.input_cc_mails_view:
                if (isFocus) {
                    inputCcMailsView.setTitle(getString(R.string.title_cc));
                    inputBccMailsView.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Draft autosave. The timer thread only posts to the UI thread, because checkForSaveToDraft
     * reads views. Here CONFIRM_FOR_SAVE_TO_DRAFT saves without asking and the activity stays open.
     */
    private TimerTask mSaveAsDraftTask = new TimerTask() {
        // Runs on the timer thread. Unlike onBackPressed, a CONFIRM result saves without a prompt,
        // and the screen stays open. Because each check stores the hash, a tick only saves when
        // something changed since the previous tick or back press.
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DebugLog.D(TAG, "Save as draft Task");
                    switch (checkForSaveToDraft()) {
                        case CONFIRM_FOR_SAVE_TO_DRAFT:
                            saveMailToDraft();
                            break;
                        case AUTO_SAVE_TO_DRAFT:
                            if (mDraftMail != null) {
                                updateDraftMail();
                            } else {
                                saveMailToDraft();
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    };
    /**
     * Sets up the signature, the address rows, the autosave timer and the attachment list, then
     * records the baseline content hash. mSaveAsDraftTask is a single TimerTask instance and can
     * be scheduled only once, which holds because initViews runs once per activity.
     */
    private void initViews() {

        edtMySignature.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the whole signature hides its field and returns the cursor to the end
                // of the body, so the user keeps typing in the mail.
                if (s.toString().isEmpty()) {
                    edtMySignature.setVisibility(View.GONE);
                    edtComposeMail.requestFocus();
                    edtComposeMail.setSelection(edtComposeMail.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mToAddressList = new ArrayList<>();
        mCcAddressList = new ArrayList<>();
        inputToMailsView.setTitle(getString(R.string.title_to));
        inputCcMailsView.setTitle(getString(R.string.title_cc_bcc));
        inputBccMailsView.setTitle(getString(R.string.title_bcc));
        inputCcMailsView.setItfInputMoreMailsViewListener(this);
        inputToMailsView.setItfInputMoreMailsViewListener(this);
        inputBccMailsView.setItfInputMoreMailsViewListener(this);
        inputBccMailsView.setVisibility(View.GONE);
        mCurTypeScreen = COMPOSE_NEW_MAIL_SCREEN;
        // Timer.schedule repeats with a fixed delay between runs; the first run waits for the
        // shorter delay value.
        mTimerSaveAsDraft = new Timer(TAG);
        mTimerSaveAsDraft.schedule(mSaveAsDraftTask, TimeSpan.fromSeconds(5), TimeSpan.fromSeconds(20));
        setDefaultEndTextForBodyMail();
        mLlManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvAttachFiles.setLayoutManager(mLlManager);
        mAttachFileList = new ArrayList<>();
        // The adapter receives the same list instance, so notifyDataSetChanged reflects in-place
        // changes made through mAttachFileList.
        mAdapter = new AttachFilesAdapter(this, mAttachFileList);
        mAdapter.setItfAttachFilesListener(this);
        rvAttachFiles.setAdapter(mAdapter);
        notifyDataChanged();
        isContentInputAlreadyChanged();/*Để gán content mail, nếu ko dòng này có thể mail vào nháp vào kết quả ko mong muốn*/
    }

    /**
     * The "--\n"-prefixed signature shown below the body, or "" when the account has none;
     * loadDraftEmail and checkForSaveToDraft use it to tell signature text from body text.
     */
    private String mMySignatureMail;

    /**
     * Shows the account signature below the body. When it contains the app-name word, that word
     * becomes a clickable span. Below API level N a CustomMovementMethod is installed so the span
     * receives clicks. Any error falls back to plain text.
     */
    private void setDefaultEndTextForBodyMail() {
        String mySignature = getCurrentAccount().getSignature();
        if (!mySignature.isEmpty()) {
            mMySignatureMail = "--\n" + mySignature;/*Update lại ui của signature giống như ở setting signature*/

            try {
                if (mMySignatureMail.contains("SecureMail")) {
                    int start = mMySignatureMail.indexOf("SecureMail");
                    edtMySignature.setText(hyperlinkSignDefault(mMySignatureMail, start, start + "SecureMail".length()));
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        edtMySignature.setMovementMethod(CustomMovementMethod.getInstance());
                    }
                } else {
                    edtMySignature.setText(mMySignatureMail);
                }
            } catch (Exception ex) {
                edtMySignature.setText(mMySignatureMail);
            }

        } else {
            mMySignatureMail = "";
            edtMySignature.setVisibility(View.GONE);
        }
    }

    String mAttachments = "bWFjIGFuZCBjaGVlc2UgdG9kYXk=";

    /**
     * Sends asynchronously through MSGraphAPIController using the snapshot fields filled by
     * validateAndSentMail, so it must run after that call. Each branch of the callback shows a
     * toast and plays MyViewUtils.sentMailSuccessRingtone. Exceptions while building the call are
     * only printed.
     */
    public void sentMicrosoftMail() {
        try {
            Call<Void> result = new MSGraphAPIController(this).sendMail(mToAddressList, mCcAddressList, mBccAddressList, mAttachFileList,
                    mSubjectMail, mContentMailSent);

            result.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    if (response.isSuccessful()) {
                        ToastUtils.show(R.string.msg_sent_mail_success);
                        MyViewUtils.sentMailSuccessRingtone();
                    } else if (response.errorBody().toString().contains("length exceeded")) {
                        ToastUtils.show("Your Attachment Exceeded 4Mb");
                        MyViewUtils.sentMailSuccessRingtone();
                    } else {
                        response.message();
                        ToastUtils.show("Sent error");
                        MyViewUtils.sentMailSuccessRingtone();
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    ToastUtils.show("Your Attachment Exceeded");
                    MyViewUtils.sentMailSuccessRingtone();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
