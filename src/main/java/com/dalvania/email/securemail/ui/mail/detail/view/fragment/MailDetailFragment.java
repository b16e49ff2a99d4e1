/*
 * Shows one email in full: sender, subject, date, an attachment strip and the HTML body in a web
 * view, and handles delete, move and spam actions with undo snackbars. The email arrives through
 * the fragment arguments and is read in onCreate. onCreateView then builds the views, attaches a
 * new presenter and asks it for the email's details, and showDetailEmail fills the screen from an
 * Email. The body is looked up in memory, then in the local database, then on the mail server, and
 * a body fetched from the server is saved back to the database. onDestroyView cancels the timer,
 * destroys the web view and detaches the presenter.
 */
package com.dalvania.email.securemail.ui.mail.detail.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.TouchyWebView;
import com.dalvania.email.securemail.data.local.database.mail.MailDbHelper;
import com.dalvania.email.securemail.data.models.Account;
import com.dalvania.email.securemail.data.models.Email;
import com.dalvania.email.securemail.data.models.ErrorObj;
import com.dalvania.email.securemail.data.models.message.MessageAttachmentFile;
import com.dalvania.email.securemail.data.models.message.MyMessage;
import com.dalvania.email.securemail.data.remote.api.core.ApiListener;
import com.dalvania.email.securemail.data.remote.mail.MailHelper;
import com.dalvania.email.securemail.data.remote.mail.mailcore.MailcoreHelper;
import com.dalvania.email.securemail.ui.base.BaseFragment;
import com.dalvania.email.securemail.ui.custom.MoreInfoToCcBccDetailMailView;
import com.dalvania.email.securemail.ui.custom.MoveToFolderDialog;
import com.dalvania.email.securemail.ui.custom.MyLetterTextView;
import com.dalvania.email.securemail.ui.mail.ActionWithMail;
import com.dalvania.email.securemail.ui.mail.detail.MailDetailActivity;
import com.dalvania.email.securemail.ui.mail.detail.attachment.DownloadAttachmentActivity;
import com.dalvania.email.securemail.ui.mail.detail.model.MailDetailHelper;
import com.dalvania.email.securemail.ui.mail.detail.presenter.MailDetailPresenter;
import com.dalvania.email.securemail.ui.mail.detail.view.MailDetailMvpView;
import com.dalvania.email.securemail.ui.mail.detail.view.adapter.AttachFilesReceiveAdapter;
import com.dalvania.email.securemail.utils.DebugLog;
import com.dalvania.email.securemail.utils.FileUtils;
import com.dalvania.email.securemail.utils.MyAnimationUtils;
import com.dalvania.email.securemail.utils.MyTextUtils;
import com.dalvania.email.securemail.utils.MyViewUtils;
import com.dalvania.email.securemail.utils.Utils;
import com.dalvania.email.securemail.utils.WordBreakTransformationMethod;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;

/**
 * Class show all mail information
 */
public class MailDetailFragment extends BaseFragment implements MailDetailMvpView,
        AttachFilesReceiveAdapter.ItfAttachFileReceiveListener, View.OnClickListener {
    /**
     * Bundle key under which newInstance stores the email and onCreate reads it back.
     */
    private static final String CURR_MAIL = "CURR_MAIL";
    TextView btnDetails;
    TextView btnReloadBody;
    View lnlAttahsFiles;
    /**
     * Email being shown; it stays null when the fragment has no arguments, and then no details are
     * requested and loadDetailInfo and checkBodyMailForLoad do nothing.
     */
    private Email mCurEmail;
    MyLetterTextView tvFromMail;
    TextView tvSubject, tvTime, tvSizeAllAttachFiles;
    ScrollView scrollView;
    TouchyWebView wvContentMail;
    MoreInfoToCcBccDetailMailView moreInfoToCcBccView;
    RecyclerView rvAttachFiles;
    ProgressBar tvLoading;
    private LinearLayoutManager mLlManager;
    private CountDownTimer mGetBodyTimer;
    /**
     * Backing list owned by the adapter; showDetailEmail clears and refills this same instance
     * rather than replacing it, so the adapter keeps seeing it.
     */
    private ArrayList<MessageAttachmentFile> mAttachFileList;
    private AttachFilesReceiveAdapter mAdapter;
    private MailDetailPresenter mMailDetailPresenter;
    private MailDetailHelper mMailDetailHelper;

    /**
     * Set from the host context in onAttach or through setItfMailDetailListener, and cleared in
     * onDetach.
     */
    private ItfMailDetailListener mListener;

    public MailDetailFragment() {
        // required empty constructor
    }

    /**
     * Instance method
     *
     * @param email email need get details.
     * @return new instance of mail detail
     */
    public static MailDetailFragment newInstance(Email email) {
        MailDetailFragment fragment = new MailDetailFragment();

        Bundle args = new Bundle();
        // The email is stored as Serializable so it survives fragment recreation, which goes
        // through the empty constructor.
        args.putSerializable(CURR_MAIL, email);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.logD(TAG, "onCreate 1");
        if (getArguments() != null) {
            mCurEmail = (Email) getArguments().getSerializable(CURR_MAIL);
            DebugLog.logD(TAG, "CURR_EMAIL: " + mCurEmail.getSubject());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound before initMvp, and initMvp attaches the presenter before getDetailEmail
        // is called, so this order must be kept.
        View inflaterView = inflater.inflate(R.layout.amz_fragment_mail_detail, container, false);
        initViews(inflaterView);
        initMvp();
        if (mCurEmail != null)
            mMailDetailPresenter.getDetailEmail((mCurEmail));
        return inflaterView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Destroying the web view nulls wvContentMail, so a server body that arrives later is not
        // loaded into it.
        cancelGetBodyTimer();
        destroyWebview();
        mMailDetailPresenter.detachView();
    }

    private void destroyWebview() {
        // The null check makes a second call harmless.
        if (wvContentMail != null) {
            wvContentMail.removeAllViews();
            wvContentMail.destroy();
            wvContentMail = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is taken only when the host implements the interface; otherwise it stays
        // whatever the setter gave it.
        if (context instanceof ItfMailDetailListener) {
            mListener = (ItfMailDetailListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void loadBannerAds() {
    }

    @Override
    public void onClick(View v) {
        // Only the details and reload buttons register this listener, in initViews.
        switch (v.getId()) {
            case R.id.btn_reload_mail:
                //reload mail content
                reloadBody();
                break;

            case R.id.tv_details:
                loadDetailInfo();
                break;
        }
    }

    /**
     * A non-empty in-memory body is shown trimmed; a body from the database is also copied onto
     * the message so the next call hits memory; otherwise a server fetch starts. Any exception,
     * such as a missing first message, is only logged.
     */
    private void reloadBody() {//load from memory, then database, then server
        try {
            MyMessage myMessage = mCurEmail.getFirstMessage();
            String oldBody = myMessage.getBody();
            if (MyTextUtils.isNotEmpty(oldBody)) {
                loadBodyToWebView(oldBody.trim());
                return;
            }

            String desBody = getMailDbHelper().getBodyByEmail(mCurEmail);
            if (!MyTextUtils.isEmpty(desBody)) {
                mCurEmail.getFirstMessage().setBody(desBody);
                loadBodyToWebView(desBody.trim());
                return;
            }

            getBodyOfMailsFromServer(mCurEmail);
        } catch (Exception e) {
            DebugLog.D(TAG, "reloadBody error: ");
        }
    }

    public Email getCurrEmail() {
        return mCurEmail;
    }

    @Override
    public void showDetailEmail(Email email) {
        DebugLog.D(TAG, "detail mail: " + email.getFolder());
        // The attachment section is shown only when the email says it has attachments, and hidden
        // otherwise.
        if (email.isContainAttachment()) {
            lnlAttahsFiles.setVisibility(View.VISIBLE);
            mAttachFileList.clear();
            List<MessageAttachmentFile> attachs = email.getFirstMessage().getAttachFiles();
            mAttachFileList.addAll(attachs);
            mAdapter.notifyDataSetChanged();
            // Sizes are summed for the label; for example files of 1200 and 800 bytes give 2000
            // bytes for readableFileSize, with a count of 2.
            long allSize = 0L;
            for (MessageAttachmentFile messageAttachmentFile : attachs) {
                allSize += messageAttachmentFile.getSize();
            }

            // The plural string is used only for more than one file, so both zero and one
            // attachment use the singular.
            String file = getString(attachs.size() > 1 ? R.string.files : R.string.file);
            tvSizeAllAttachFiles.setText(MyTextUtils.formatObj(attachs.size(), file, FileUtils.readableFileSize(allSize)));
        } else {
            lnlAttahsFiles.setVisibility(View.GONE);
        }

        MyMessage myMessage = email.getFirstMessage();

        // A throwaway Account carries the sender name and address to MyLetterTextView.
        Account account = new Account();
        account.setFullName(myMessage.getFromName());
        account.setAccountEmail(myMessage.getFromAddress());

        tvFromMail.setText(account);

        // An empty subject is replaced by the no-subject message, and long words are allowed to
        // break across lines.
        tvSubject.setText(!MyTextUtils.isEmpty(email.getSubject()) ? email.getSubject() : getString(R.string.msg_no_subject_mail));
        tvSubject.setTransformationMethod(WordBreakTransformationMethod.getInstance());
        // The date comes from mCurEmail, not from the email argument.
        tvTime.setText(Utils.readableDateDetail(mCurEmail.getDateLong()));

        // With no body in memory this goes straight to the server, without the database step used
        // by reloadBody.
        if (!MyTextUtils.isEmpty(myMessage.getBody())) {
            loadBodyToWebView(myMessage.getBody().trim());
        } else {
            getBodyOfMailsFromServer(email);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void loadBodyToWebView(String body) {
        // The spinner and the reload button are hidden once a body is ready to show.
        MyViewUtils.setVisibility(View.GONE, tvLoading, btnReloadBody);
        DebugLog.D(TAG, "loadBodyToWebView: " + body);
        if (wvContentMail != null) {
            // A viewport meta tag is put in front so the page takes the device width and the user
            // can pinch-zoom, together with the web view settings in fitWidthContentWebview.
            String newBody = "<meta name=\"viewport\" content=\"width=device-width, " +
                    "user-scalable=yes\"/>" + body;    // User can scale page
            wvContentMail.loadDataWithBaseURL(null, newBody, "text/html", "UTF-8", null);
        }
    }

    @Override
    public void onUndoEmailSuccess(Email email, int position) {

    }

    @Override
    public void showDetailInfoMailAccount(String fullName, String email) {

    }

    @Override
    public void markIsSpam(Email email) {
        // Spam is a move from the current folder to the SPAM folder through the same presenter
        // call as a manual move.
        mMailDetailPresenter.onMoveToFolder(email, email.getFolder(), "SPAM");
    }

    /**
     * The timer is cancelled and cleared so a second call does nothing.
     */
    private void cancelGetBodyTimer() {
        if (mGetBodyTimer != null) {
            mGetBodyTimer.cancel();
            mGetBodyTimer = null;
        }
    }

    @Override
    public void updateMarkStatusMail(ActionWithMail actionSeen, Email currentMail) {

    }

    @Override
    public void onDeleteMail(Email email) {
        // In Trash a delete is for good; elsewhere the mail goes to Trash with undo.
        if ("TRASH".equals(MailHelper.getInstance().getFolderLabel(email.getFolder()))) {
            mMailDetailPresenter.delMailPermanently(email);
        } else {
            mMailDetailPresenter.deleteEmail(email);
        }
    }

    @Override
    public void onDelMailSuccess(final Email email, Snackbar.Callback callback) {
        // A delete for good has no callback and nothing to undo.
        if (callback != null) {
            ((MailDetailActivity) context).showUndoSnackbar(getString(R.string.msg_email_already_move_to_trash), callback, new Runnable() {
                @Override
                public void run() {
                    mMailDetailPresenter.undoDeleteEmail(email, 0);
                }
            });
        }
    }

    @Override
    public void onMoveToOtherFolderSuccess(final Email email, String oldFolder, String newFolder, Snackbar.Callback callback) {
        ((MailDetailActivity) context).showUndoSnackbar(getString(R.string.msg_email_already_move_to_folder), callback, new Runnable() {
            @Override
            public void run() {
                mMailDetailPresenter.unDoEmail(email, email.getFolder(), 0);
            }
        });
    }

    @Override
    public void onMoveMailToFolder(Email email) {
        // The folder chosen in the dialog, together with the old folder, is forwarded to the
        // presenter's move.
        MoveToFolderDialog moveToFolderDialog = MoveToFolderDialog.newInstance(email);
        moveToFolderDialog.setItfMoveToFolderListener(new MoveToFolderDialog.ItfMoveToFolderListener() {
            @Override
            public void onMoveToFolder(Email email, String oldFolder, String newFolder) {
                mMailDetailPresenter.onMoveToFolder(email, oldFolder, newFolder);
            }
        });
        // The dialog is shown under the tag MoveToFolderDialog.
        MyViewUtils.showDialogFragment(context, moveToFolderDialog, "MoveToFolderDialog");
    }

    /**
     * Toggles the cc/bcc panel; each opening calls showDetail again, and the button text switches
     * between details and hide.
     */
    private void loadDetailInfo() {
        if (mCurEmail != null) {
            if (moreInfoToCcBccView.getVisibility() == View.VISIBLE) {
                moreInfoToCcBccView.setVisibility(View.GONE);
                btnDetails.setText(getString(R.string.action_details));
            } else {
                moreInfoToCcBccView.showDetail(mCurEmail);
                moreInfoToCcBccView.setVisibility(View.VISIBLE);
                MyAnimationUtils.scaleAlphaAnimation(moreInfoToCcBccView, true);
                btnDetails.setText(getString(R.string.action_hide));
            }
        }
    }

    /**
     * The method returns when there is no email, when the body is already non-null (an empty
     * string counts), or when reading it throws. Otherwise it shows the database body if there is
     * one, without storing it on the message and without contacting the server. Database errors
     * are ignored.
     */
    public void checkBodyMailForLoad() {
        try {
            if (mCurEmail == null) return;
            String curBody = mCurEmail.getFirstMessage().getBody();
            if (curBody != null) return;
        } catch (Exception e) {
            DebugLog.D(TAG, "checkBodyMailForLoad: " + e.getMessage());
            return;
        }
        try {
            String dbBody = getMailDbHelper().getBodyByEmail(mCurEmail);
            if (dbBody != null) {
                loadBodyToWebView(dbBody.trim());
            }
        } catch (Exception e) {

        }
    }

    /**
     * Both helpers are singletons obtained with the fragment's context, so they need the fragment
     * to be attached.
     */
    public MailcoreHelper getMailcoreHelper() {
        return MailcoreHelper.getInstance(context);
    }

    public MailDbHelper getMailDbHelper() {
        return MailDbHelper.getInstance(context);
    }

    private void getBodyOfMailsFromServer(final Email calledEmail) {
        // The spinner shows while the fetch runs, and the reload button stays hidden until it
        // fails.
        tvLoading.setVisibility(View.VISIBLE);
        btnReloadBody.setVisibility(View.GONE);
        getMailcoreHelper().getBodyMailById(calledEmail.getFolder(), calledEmail.getUId(),
                new ApiListener<String>() {
                    @Override
                    public void onSuccess(String body, String... additionResult) {
                        // A null body is treated as empty.
                        if (body == null) body = "";
                        DebugLog.logD("BaseMailHelper getBodyOfMails onSuccess body length : " + body.length());
                        // Bodies longer than 200,000 characters are dropped; for example a
                        // 250,000-character body leads to a blank page, an empty snippet and an
                        // empty body saved to the database.
                        if (body.length() > 200 * 1000) {
                            body = "";
                        }
                        String shortSnippet = "";
                        try {
                            // Jsoup takes the plain text out of the HTML, and a parse failure
                            // leaves the snippet empty.
                            org.jsoup.nodes.Document doc = Jsoup.parse(body);
                            shortSnippet = doc.text();
                        } catch (Exception e) {
                            shortSnippet = "";
                            e.printStackTrace();
                        }

                        // A snippet is set only when the email has none, and it keeps at most the
                        // first 50 characters; for example 120 characters of text keep characters
                        // 0 to 49.
                        if (MyTextUtils.isEmpty(calledEmail.getSnippet())) {
                            if (shortSnippet.length() > 50) {
                                calledEmail.setSnippet(shortSnippet.substring(0, 50));
                            } else {
                                calledEmail.setSnippet(shortSnippet);
                            }
                        }

                        // Only this exact empty padding div string is removed.
                        body = body.replace("<div style=\"padding-bottom: 20px;\"></div>", "");

                        // The cleaned body is put on the message and the whole email is saved
                        // under its folder, so reloadBody and checkBodyMailForLoad find it later.
                        calledEmail.getFirstMessage().setBody(body);
                        getMailDbHelper().saveEmailToDb(calledEmail, calledEmail.getFolder());

                        MyViewUtils.setVisibility(View.GONE, tvLoading, btnReloadBody);
                        loadBodyToWebView(calledEmail.getFirstMessage().getBody());
                    }

                    @Override
                    public void onFailure(ErrorObj errorObj) {
                        // On failure the spinner is hidden and the reload button is shown, which
                        // leads back to reloadBody.
                        tvLoading.setVisibility(View.GONE);
                        btnReloadBody.setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Binds every view, makes this fragment the click listener for the details and reload buttons,
     * sets up the horizontal attachment list and applies the web view settings.
     */
    private void initViews(View rootView) {
        tvFromMail = (MyLetterTextView) rootView.findViewById(R.id.tv_from_mail);
        tvSubject = (TextView) rootView.findViewById(R.id.tv_subject);
        tvTime = (TextView) rootView.findViewById(R.id.tv_time);
        scrollView = (ScrollView) rootView.findViewById(R.id.scroll_view);
        wvContentMail = (TouchyWebView) rootView.findViewById(R.id.wv_content_mail);

        btnDetails = (TextView) rootView.findViewById(R.id.tv_details);
        btnDetails.setOnClickListener(this);
        moreInfoToCcBccView = (MoreInfoToCcBccDetailMailView) rootView.findViewById(R.id.more_info_cc_bcc_view);

        /* attachs files */
        lnlAttahsFiles = rootView.findViewById(R.id.lnl_attachs_files);
        rvAttachFiles = (RecyclerView) rootView.findViewById(R.id.rv_attachments);
        tvSizeAllAttachFiles = (TextView) rootView.findViewById(R.id.tv_all_size);
        tvLoading = (ProgressBar) rootView.findViewById(R.id.tv_loading);
        btnReloadBody = (TextView) rootView.findViewById(R.id.btn_reload_mail);
        btnReloadBody.setOnClickListener(this);

        mLlManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        rvAttachFiles.setLayoutManager(mLlManager);

        mAttachFileList = new ArrayList<>();
        // The adapter reports taps through onClickAttachFile.
        mAdapter = new AttachFilesReceiveAdapter(context, mAttachFileList);
        mAdapter.setItfAttachFileReceiveListener(this);
        rvAttachFiles.setAdapter(mAdapter);

        fitWidthContentWebview();
    }

    @Override
    public void initMvp() {
        // A new helper and presenter are made for each view creation, and the presenter is
        // attached before any request is made.
        mMailDetailHelper = new MailDetailHelper();
        mMailDetailPresenter = new MailDetailPresenter(mMailDetailHelper);
        mMailDetailPresenter.attachView(this);
    }

    @Override
    public void onClickAttachFile(MessageAttachmentFile messageAttachmentFile) {
        DebugLog.D(TAG, "onClickAttachFile: " + messageAttachmentFile.getName() + "|" + messageAttachmentFile.getPartId());
        // DownloadAttachmentActivity receives the whole current email and the tapped file under
        // the SELECTED_EMAIL and CURR_ATTACH_FILE keys.
        Intent intent = new Intent(context, DownloadAttachmentActivity.class);
        intent.putExtra("SELECTED_EMAIL", mCurEmail);
        intent.putExtra("CURR_ATTACH_FILE", messageAttachmentFile);
        startActivity(intent);
    }


    private void fitWidthContentWebview() {
        // Overview mode and a wide viewport shrink wide mail to the screen width. JavaScript stays
        // off, and pinch zoom works while the on-screen zoom buttons are hidden.
        wvContentMail.getSettings().setLoadWithOverviewMode(true);
        wvContentMail.getSettings().setUseWideViewPort(true);
        wvContentMail.getSettings().setJavaScriptEnabled(false);
        wvContentMail.getSettings().setBuiltInZoomControls(true);
        wvContentMail.getSettings().setDisplayZoomControls(false);
    }


    /**
     * A way to set the listener when the host context does not implement the interface.
     */
    public void setItfMailDetailListener(ItfMailDetailListener listener) {
        mListener = listener;
    }

    /**
     * Lets the host receive a mark action together with the email it applies to.
     */
    public interface ItfMailDetailListener {

        void updateMarkStatusMail(ActionWithMail action, Email email);
    }

}
