/*
 * A chip view, inflated from a layout, shows a letter thumbnail beside its text. It can show right
 * and bottom spacer views, and it records its own laid-out width so that MultiLetterMailsView can
 * pack chips into rows. When the chip is filled from an Account, tapping its image or text inside
 * a MailDetailActivity asks that activity to show the account's display info and email.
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
import com.dalvania.email.securemail.ui.mail.detail.MailDetailActivity;
import com.dalvania.email.securemail.utils.MyTextUtils;
import com.dalvania.email.securemail.utils.MyViewUtils;
import com.dalvania.email.securemail.utils.WordBreakTransformationMethod;

public class MyLetterTextView extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = "MyLetterTextView";

    private View mViewRoot;

    private LayoutInflater mInflater;

    private ImageView imvLetter;

    private TextView tvContent;

    private View marginRight;

    private View marginBottom;

    private int mSize;

    private Account mCurrAccount;

    public MyLetterTextView(Context context) {
        super(context);
        // initViews uses mInflater, so each constructor sets it first.
        mInflater = LayoutInflater.from(context);
        initViews();
    }

    public MyLetterTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mInflater = LayoutInflater.from(context);
        initViews();
    }

    public MyLetterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = LayoutInflater.from(context);
        initViews();
    }

    public void initViews() {
        // Attaching to this view makes the layout's children its own, which is why the lookups
        // below can find them.
        mViewRoot = mInflater.inflate(R.layout.amz_letter_text_view, this, true);
        imvLetter = (ImageView) mViewRoot.findViewById(R.id.imv_letter);
        tvContent = (TextView) mViewRoot.findViewById(R.id.tv_content);
        tvContent.setTransformationMethod(WordBreakTransformationMethod.getInstance());
        marginBottom = mViewRoot.findViewById(R.id.margin_bottom);
        marginRight = mViewRoot.findViewById(R.id.margin_right);
        // The spacers start hidden; MultiLetterMailsView turns them on for chips it creates.
        enableMarginRightBottom(false);

        imvLetter.setOnClickListener(this);
        tvContent.setOnClickListener(this);
    }

    public void setText(Account item) {
        // Kept for onClick. Setting plain text through setText(String) alone does not change it.
        mCurrAccount = item;
        setText(item.getDisplayInfo());
    }

    public void setText(String text) {
        tvContent.setText(text);
        // An empty text hides the thumbnail; otherwise a thumbnail is loaded from the text.
        if (!MyTextUtils.isEmpty(text)) {
            MyViewUtils.loadThumbnailLetter(imvLetter, text);
        } else {
            imvLetter.setVisibility(View.GONE);
        }
    }

    public String getText() {
        return tvContent.getText().toString();
    }

    public void enableMarginRightBottom(boolean isEnable) {
        MyViewUtils.setVisibility(isEnable ? View.VISIBLE : View.GONE, marginBottom, marginRight);
    }

    @Override
    public void onClick(View view) {
        // Only account chips shown inside a MailDetailActivity respond to taps; in every other
        // case the tap does nothing.
        if (getContext() instanceof MailDetailActivity && mCurrAccount != null) {
            ((MailDetailActivity) getContext()).showDetailInfoMailAccount(mCurrAccount.getDisplayInfo(),
                    mCurrAccount.getAccountEmail());
        }
    }

    public int getSize() {
        return mSize;
    }

    /**
     * getWidth is 0 until this view has been laid out, so this should only be called after layout,
     * as MultiLetterMailsView does from its global layout callback.
     */
    public void setSize() {
        this.mSize = this.getWidth();
    }
}
