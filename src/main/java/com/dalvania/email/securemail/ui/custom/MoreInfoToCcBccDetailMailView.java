/*
 * Shows the recipients of an email's first message in a detail screen: the first To address and
 * the first Cc (plus Bcc for sent mail) address in labels, with the rest in MultiLetterMailsView
 * lists. showDetail fills the account lists and labels. The click handler later reads those same
 * lists to open account details in the hosting MailDetailActivity. If there are no To recipients,
 * a placeholder label is shown instead.
 */
package com.dalvania.email.securemail.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.data.models.Account;
import com.dalvania.email.securemail.data.models.Email;
import com.dalvania.email.securemail.ui.account.AccountHelper;
import com.dalvania.email.securemail.ui.mail.detail.MailDetailActivity;
import com.dalvania.email.securemail.utils.DebugLog;
import com.dalvania.email.securemail.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MoreInfoToCcBccDetailMailView extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "MoreInfoToCcBccDetailMailView";

    /**
     * Every view field is filled by initViews, which every constructor calls right after creating
     * the inflater.
     */
    private MyLetterTextView tvToMail;
    private TextView tvCcBccTitle;
    private MyLetterTextView tvCcBccMail;
    private MultiLetterMailsView moreToMails;
    private MultiLetterMailsView moreCcBccMails;
    private ImageView imvLetter;
    private View rltCcBccView;
    private TextView tvNoReceipt;

    private Email mCurrEmail;

    private LayoutInflater mInflater;
    private View mViewRoot;

    /**
     * Set by showDetail; onClick reads element 0 of each list, so a tap must come after
     * showDetail.
     */
    private List<Account> mToMailAccounts;
    private List<Account> mCcBccMailAccounts;

    public MoreInfoToCcBccDetailMailView(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
        initViews();
    }

    public MoreInfoToCcBccDetailMailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mInflater = LayoutInflater.from(context);
        initViews();
    }

    public MoreInfoToCcBccDetailMailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = LayoutInflater.from(context);
        initViews();
    }

    /**
     * Null or empty input hides the extra-To list instead of passing it to setData.
     */
    public void setMoreReceiveMails(ArrayList<String> toMails) {
        if (toMails != null && !toMails.isEmpty()) {
            moreToMails.setData(toMails);
            moreToMails.setVisibility(View.VISIBLE);
        } else {
            moreToMails.setVisibility(GONE);
        }
    }

    public void setMoreCcBccMails(ArrayList<String> ccMails) {
        if (ccMails != null && !ccMails.isEmpty()) {
            moreCcBccMails.setData(ccMails);
            moreCcBccMails.setVisibility(View.VISIBLE);
        } else {
            moreCcBccMails.setVisibility(GONE);
        }
    }

    public void initViews() {
        // With attachToRoot true, inflate returns this view, so the later findViewById calls on
        // this and on mViewRoot search the same hierarchy.
        mViewRoot = mInflater.inflate(R.layout.amz_more_info_to_cc_bcc_mail_view, this, true);

        tvToMail = mViewRoot.findViewById(R.id.tv_to_mail);
        tvCcBccTitle = mViewRoot.findViewById(R.id.tv_title_cc_bcc);
        tvCcBccMail = mViewRoot.findViewById(R.id.tv_cc_bcc_mail);

        moreToMails = findViewById(R.id.more_to_view);
        moreCcBccMails = findViewById(R.id.more_cc_bcc_view);
        rltCcBccView = mViewRoot.findViewById(R.id.rlt_cc_bcc);
        tvNoReceipt = mViewRoot.findViewById(R.id.tv_no_receipt);

        tvToMail.setOnClickListener(this);
        tvCcBccMail.setOnClickListener(this);
    }

    /**
     * The placeholder text is the string resource wrapped in angle brackets. It is set on every
     * call, even when the label is being hidden.
     */
    public void showEmptyReceiptMail(boolean isShow) {
        tvNoReceipt.setVisibility(isShow ? View.VISIBLE : View.GONE);
        tvNoReceipt.setText("<" + getContext().getString(R.string.title_no_to_account) + ">");
    }

    @Override
    public void onClick(View v) {
        // Only acts when the hosting context is a MailDetailActivity. It passes the first
        // account's full name and the text currently shown in the tapped label.
        switch (v.getId()) {
            case R.id.tv_to_mail:
                if (getContext() instanceof MailDetailActivity) {
                    ((MailDetailActivity) getContext()).showDetailInfoMailAccount(
                            mToMailAccounts.get(0).getFullName(),
                            tvToMail.getText());
                }
                break;
            case R.id.tv_cc_bcc_mail:
                if (getContext() instanceof MailDetailActivity) {
                    ((MailDetailActivity) getContext()).showDetailInfoMailAccount(
                            mCcBccMailAccounts.get(0).getFullName(),
                            tvCcBccMail.getText());
                }
                break;
        }
    }

    private Account getCurrentAccount() {
        return AccountHelper.getInstance(getContext()).getCurrentAccount();
    }

    /**
     * Looks up the current account's label for the email's folder and compares it with "SENT".
     */
    private boolean isFromSentFolder(Email email) {
        return "SENT".equals(getCurrentAccount().getFolderLabel(email.getFolder()));
    }

    private boolean isEmailContainBccAccount(Email email) {
        return !email.getFirstMessage().getBccAccounts().isEmpty();
    }

    /**
     * Does nothing when the email has no first message. The first To address goes to tvToMail, and
     * the list returned by Utils.partOfList(1, ...) fills moreToMails. An empty To list hides the
     * label and shows the placeholder.
     */
    public void showDetail(Email email) {
        mCurrEmail = email;

        if (email.getFirstMessage() != null) {
            mToMailAccounts = email.getFirstMessage().getToAccounts();
            if (!mToMailAccounts.isEmpty()) {
                tvToMail.setText(mToMailAccounts.get(0));
                tvToMail.setVisibility(VISIBLE);
                showEmptyReceiptMail(false);
                if (!Utils.partOfList(1, mToMailAccounts).isEmpty()) {
                    moreToMails.setData(Utils.partOfList(1, mToMailAccounts));
                    moreToMails.setVisibility(VISIBLE);
                } else {
                    moreToMails.setVisibility(GONE);
                }
            } else {
                tvToMail.setVisibility(GONE);
                showEmptyReceiptMail(true);
            }


            mCcBccMailAccounts = email.getFirstMessage().getCcAccounts();

            DebugLog.D(TAG, "test-test2: " + email.getAccountEmail());


            // Bcc addresses are appended to the Cc list only for mail in the sent folder. addAll
            // writes into the list returned by getCcAccounts.
            if (isFromSentFolder(email)) {
                mCcBccMailAccounts.addAll(email.getFirstMessage().getBccAccounts());
            }

            if (!mCcBccMailAccounts.isEmpty()) {
                rltCcBccView.setVisibility(VISIBLE);
                // The section title uses the Cc/Bcc string whenever the first message has any Bcc
                // accounts, and the plain Cc string otherwise.
                tvCcBccTitle.setText(getContext().getString(isEmailContainBccAccount(email) ? R.string.title_cc_bcc : R.string.title_cc));
                tvCcBccMail.setText(mCcBccMailAccounts.get(0));
                if (!Utils.partOfList(1, mCcBccMailAccounts).isEmpty()) {
                    moreCcBccMails.setVisibility(VISIBLE);
                    moreCcBccMails.setData(Utils.partOfList(1, mCcBccMailAccounts));
                } else {
                    moreCcBccMails.setVisibility(GONE);
                }
            } else {
                rltCcBccView.setVisibility(GONE);
            }
        }
    }

}
