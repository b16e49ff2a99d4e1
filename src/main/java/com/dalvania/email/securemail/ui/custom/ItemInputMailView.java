/*
 * Shows a removable recipient chip: an Account's display text with a letter thumbnail, and its
 * address underneath. The account is reported to the listener for removal when the letter image or
 * the text is clicked, or when the view becomes selected. setText(Account) must be called before
 * those events, or the listener receives null. The optional right and bottom spacer views start
 * hidden.
 */
package com.dalvania.email.securemail.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.data.models.Account;
import com.dalvania.email.securemail.utils.MyTextUtils;
import com.dalvania.email.securemail.utils.MyViewUtils;
import com.dalvania.email.securemail.utils.WordBreakTransformationMethod;

public class ItemInputMailView extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "MyLetterMoreTextView";
    private Account mCurrAccount;
    private LinearLayout lnlContainer;
    private View mViewRoot;
    private LayoutInflater mInflater;
    private ImageView imvLetter;
    private TextView tvContent, tvMoreInfo;
    private View marginRight;
    private View marginBottom;
    private ItfInputMailViewListener mListener;
    /**
     * Width captured by setSize. It stays 0 until setSize runs, and also if setSize runs before
     * layout, because getWidth is 0 then.
     */
    private int mSize;

    public ItemInputMailView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        mInflater = LayoutInflater.from(context);
        initViews();
    }

    public ItemInputMailView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        mInflater = LayoutInflater.from(context);
        initViews();
    }

    public ItemInputMailView(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
        initViews();
    }

    public void initViews() {
        mViewRoot = mInflater.inflate(R.layout.amz_letter_more_text_view, this, true);
        lnlContainer = (LinearLayout) mViewRoot.findViewById(R.id.lnl_top);
        imvLetter = (ImageView) mViewRoot.findViewById(R.id.imv_letter);
        tvContent = (TextView) mViewRoot.findViewById(R.id.tv_content);
        // Lets long names wrap according to WordBreakTransformationMethod.
        tvContent.setTransformationMethod(WordBreakTransformationMethod.getInstance());
        tvMoreInfo = (TextView) mViewRoot.findViewById(R.id.tv_detail);
        marginBottom = mViewRoot.findViewById(R.id.margin_bottom);
        marginRight = mViewRoot.findViewById(R.id.margin_right);
        // Hides the spacers until enableMarginRightBottom(true) is called.
        enableMarginRightBottom(false);
        imvLetter.setOnClickListener(this);
        tvContent.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.onRemoveAccount(mCurrAccount);
        }
    }

    public void setText(Account account) {
        mCurrAccount = account;
        setText(account.getDisplayInfo());
        tvMoreInfo.setText(account.getAccountEmail());

    }

    private void setText(String text) {
        tvContent.setText(text);

        // Empty text hides the letter image, and non-empty text loads a thumbnail built from the
        // text.
        if (!MyTextUtils.isEmpty(text)) {
            MyViewUtils.loadThumbnailLetter(imvLetter, text);
        } else {
            imvLetter.setVisibility(GONE);
        }

    }

    public String getText() {
        return tvContent.getText().toString();
    }

    public Account getAccountMail() {
        return mCurrAccount;
    }

    public void enableMarginRightBottom(boolean isAdd) {
        MyViewUtils.setVisibility(isAdd ? View.VISIBLE : View.GONE, marginBottom, marginRight);
    }

    public interface ItfInputMailViewListener {
        void onRemoveAccount(Account account);
    }

    public void setItfInputMailViewListener(ItfInputMailViewListener listener) {
        mListener = listener;
    }

    public int getSize() {
        return mSize;
    }

    /**
     * Call this after layout so that getWidth holds the measured width.
     */
    public void setSize() {
        mSize = getWidth();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected && mListener != null) {
            mListener.onRemoveAccount(mCurrAccount);
            setSelected(false);
        }
    }
}
