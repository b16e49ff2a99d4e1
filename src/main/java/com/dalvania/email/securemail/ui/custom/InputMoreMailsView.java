/*
 * Provides a titled recipient field in which a token autocomplete view (EmailsCompletionViews)
 * holds the chosen Account tokens. Suggestions come from AccountHelper's suggestion list and are
 * filtered by display name or address, ignoring case and accents. The view's token listener
 * callbacks keep mListAccount in step with the tokens. That list backs duplicate checks, removal,
 * getAddressMails and isEmptyMails. The add overloads skip any account whose address is already a
 * token or is in an ignore set. Focus changes show the add-suggestion button, and they are
 * reported to the listener along with that button's clicks.
 */
package com.dalvania.email.securemail.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.data.models.Account;
import com.dalvania.email.securemail.ui.account.AccountHelper;
import com.dalvania.email.securemail.utils.DebugLog;
import com.dalvania.email.securemail.utils.MyTextUtils;
import com.dalvania.email.securemail.utils.MyViewUtils;
import com.dalvania.email.securemail.utils.Utils;
import com.dalvania.email.securemail.utils.ValidateUtils;
import com.tokenautocomplete.FilteredArrayAdapter;
import com.tokenautocomplete.TokenCompleteTextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InputMoreMailsView extends RelativeLayout implements TokenCompleteTextView.TokenListener<Account>, View.OnClickListener {

    private String TAG = InputMoreMailsView.class.getSimpleName();
    private ArrayAdapter<Account> mAdapter;
    private ArrayList<Account> mListAccount = new ArrayList<>();

    private EmailsCompletionViews mEmailsCompletionView;
    private ImageButton btnAddSuggess;
    /**
     * Read once in initViews and handed to the adapter as its data.
     */
    private ArrayList<Account> mListAccountSuggess;
    private ItfInputMoreMailsViewListener mListener;
    private Context mContext;
    private View mViewRoot;
    private TextView tvTitle;

    private LayoutInflater mInflater;

    public InputMoreMailsView(final Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
        mContext = context;
        initViews();
    }

    public InputMoreMailsView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        mInflater = LayoutInflater.from(context);
        mContext = context;
        initViews();
    }

    public InputMoreMailsView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        mInflater = LayoutInflater.from(context);
        mContext = context;
        initViews();
    }

    public interface ItfInputMoreMailsViewListener {
        void onAddSusggessMail(InputMoreMailsView inputMoreMailsView);

        void onFocusChangeInput(InputMoreMailsView inputMoreMailsView, boolean isFocus);
    }

    public void setItfInputMoreMailsViewListener(ItfInputMoreMailsViewListener listener) {
        mListener = listener;
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * Puts raw text into the input and asks the view to complete it into a token.
     */
    private void addAccount(String mail) {
        mEmailsCompletionView.setText(mail);
        mEmailsCompletionView.performCompletion();
    }

    public void addAccount(Account accountMail) {
        if (!isExisted(accountMail)) {
            mEmailsCompletionView.addObject(accountMail);
        }
    }

    /**
     * Adds the account only if its address is neither already a token nor equal to the address of
     * iggnore, which must be non-null.
     */
    public void addAccount(Account account, Account iggnore) {
        if (!isExisted(account)) {
            if (!account.getAccountEmail().equals(iggnore.getAccountEmail())) {
                mEmailsCompletionView.addObject(account);
            }
        }
    }

    /**
     * Logs the ignore count, then filters each account on its own; ignoreMail must be non-null.
     */
    public void addAccountIgnoreAddress(List<Account> list, List<String> ignoreMail) {
        DebugLog.D(TAG, "IGNORE_0: " + ignoreMail.size());
        for (Account account : list) {
            addAccountIgnoreAddress(account, ignoreMail);
        }

    }

    public void addAccountIgnoreAddress(Account account, List<String> ignores) {
        DebugLog.D(TAG, "IGNORE_2: " + account.getAccountEmail() + "|");
        if (!isExisted(account)) {
            for (String ignore : ignores) {
                DebugLog.D(TAG, "IGNORE: " + account.getAccountEmail() + "|" + ignore);
                if (account.getAccountEmail().equals(ignore)) {
                    return;
                }
            }
            mEmailsCompletionView.addObject(account);
        }
    }

    /**
     * Same filter as the String version, but it compares against the addresses of the ignore
     * accounts.
     */
    public void addAccount(Account accountMail, List<Account> ignores) {
        if (!isExisted(accountMail)) {
            for (Account account : ignores) {
                if (accountMail.getAccountEmail().equals(account.getAccountEmail())) {
                    return;
                }
            }
            mEmailsCompletionView.addObject(accountMail);
        }
    }

    public void addAccount(List<Account> listAcc) {
        for (Account accountMail : listAcc) {
            addAccount(accountMail);
        }
    }

    public void addAccount(List<Account> listAcc, List<Account> ignores) {
        for (Account accountMail : listAcc) {
            addAccount(accountMail, ignores);
        }
    }

    public void addAccount(List<Account> listAcc, Account ignore) {
        for (Account accountMail : listAcc) {
            addAccount(accountMail, ignore);
        }
    }

    public void clearInputText() {
        mEmailsCompletionView.setText("");
    }

    /**
     * Matches by address and removes the stored token instance rather than the argument, so a
     * different Account object with the same address still removes the token. Only the first match
     * is removed.
     */
    public void removeAccount(Account accountMail) {
        for (Account account : mListAccount) {
            if (accountMail.getAccountEmail().equals(account.getAccountEmail())) {
                mEmailsCompletionView.removeObject(account);
                break;
            }
        }
    }

    /**
     * Checks only leftover typed text that has not become a token. Empty text is valid and nothing
     * is done. A well-formed address is completed into a token and is valid. For example, "bob@"
     * shows msgAddressInvalid as a toast and returns false.
     */
    public boolean validateInputMails(String msgAddressInvalid) {
        boolean isValid = true;
        String email = mEmailsCompletionView.getInputText();
        DebugLog.D(TAG, "validateInputMails: " + email);
        if (!email.isEmpty()) {
            if (ValidateUtils.isEmailFormat(email)) {
                mEmailsCompletionView.performCompletion();
            } else {
                Utils.showToast(mContext, msgAddressInvalid);
                isValid = false;
            }
        }
        return isValid;
    }


    public String getInputText() {
        return mEmailsCompletionView.getInputText();
    }


    /**
     * Addresses are returned in the order the tokens were added.
     */
    public ArrayList<String> getAddressMails() {
        ArrayList<String> listMail = new ArrayList<>();
        for (Account account : mListAccount) {
            listMail.add(account.getAccountEmail());
        }
        return listMail;
    }

    public boolean isEmptyMails() {
        return mListAccount.isEmpty();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onTokenAdded(Account token) {
        if (!isExisted(token)) {
            mListAccount.add(token);
        } else {
            mEmailsCompletionView.removeObject(token);
        }
        // A size of 1 means this was the first token, so the title and button get their top
        // margin.
        if (mListAccount.size() == 1) {
            setMarginTop(true, tvTitle, btnAddSuggess);
        }

    }

    /**
     * isShow selects the R.dimen.padding_min pixel offset, otherwise 0. Only the top margin
     * changes and the other margins are kept. Each view must have MarginLayoutParams, or the cast
     * throws ClassCastException.
     */
    public void setMarginTop(boolean isShow, View... views) {
        for (View view : views) {
            int top = isShow ? getResources().getDimensionPixelOffset(R.dimen.padding_min) : 0;
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, top, layoutParams.rightMargin, layoutParams.bottomMargin);
        }
    }

    @Override
    public void onTokenRemoved(Account token) {
        // Removes by Account equality, not by address as the other lookups do. Once the list is
        // empty, the top margins are reset to 0.
        mListAccount.remove(token);
        if (mListAccount.isEmpty()) {
            setMarginTop(false, tvTitle, btnAddSuggess);
        }
    }

    /**
     * Linear scan that stops at the first exact address match.
     */
    private boolean isExisted(Account account) {
        boolean isExisted = false;
        for (Account mail : mListAccount) {
            if (account.getAccountEmail().equals(mail.getAccountEmail())) {
                isExisted = true;
                break;
            }
        }
        return isExisted;
    }

    /**
     * Wraps the address as " <address> ", appends the second message resource, and passes the
     * result with the first resource to MyTextUtils.formatNonSpace.
     */
    private String invalidMailAddress(String address) {
        String sourceInvalid1 = mContext.getString(R.string.msg_address_mail_invalid_1);
        String sourceInvalid2 = mContext.getString(R.string.msg_address_mail_invalid_2);
        String strAddress = " <" + address + "> ";
        return MyTextUtils.formatNonSpace(sourceInvalid1, strAddress + "" + sourceInvalid2);
    }

    /**
     * Called from each constructor after mInflater and mContext are set, because both are used
     * here.
     */
    public void initViews() {
        mViewRoot = mInflater.inflate(R.layout.amz_input_more_mails_layout, this, true);
        tvTitle = (TextView) mViewRoot.findViewById(R.id.tv_title);
        btnAddSuggess = (ImageButton) mViewRoot.findViewById(R.id.btn_add_suggess);
        btnAddSuggess.setOnClickListener(this);
        mListAccountSuggess = AccountHelper.getInstance(mContext).getListAccountForSuggestion();
        mAdapter = new FilteredArrayAdapter<Account>(mContext, R.layout.amz_item_suggess_account_small, mListAccountSuggess) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses convertView when the list supplies one, and inflates the row layout only
                // when there is none.
                if (convertView == null) {
                    LayoutInflater l = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = l.inflate(R.layout.amz_item_suggess_account_small, parent, false);
                }

                Account person = getItem(position);
                TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
                TextView tvAddress = (TextView) convertView.findViewById(R.id.tv_address_mail);
                MyViewUtils.setTransformationMethodForTv(tvAddress, tvName);
                tvName.setText(person.getDisplayInfo());
                tvAddress.setText(person.getAccountEmail());
                ImageView imvletter = (ImageView) convertView.findViewById(R.id.imv_avatar_letter);
                MyViewUtils.loadThumbnailLetter(imvletter, person.getDisplayInfo());
                return convertView;
            }

            @Override
            protected boolean keepObject(Account obj, String mask) {
                mask = MyTextUtils.removeAccents(mask.toLowerCase().trim());
                String displayName = MyTextUtils.removeAccents(obj.getDisplayInfo().toLowerCase().trim());
                String address = MyTextUtils.removeAccents(obj.getAccountEmail().toLowerCase().trim());
                return displayName.contains(mask) || address.contains(mask);
            }
        };
        mEmailsCompletionView = (EmailsCompletionViews) findViewById(R.id.searchView);
        // Suggestions appear after a single typed character.
        mEmailsCompletionView.setThreshold(1);
        mEmailsCompletionView.allowDuplicates(false);
        mEmailsCompletionView.setAdapter(mAdapter);
        mEmailsCompletionView.setTokenListener(this);
        // Tapping a token selects it instead of deleting it directly.
        mEmailsCompletionView.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select);
        // Completion does not substitute the best-matching suggestion for the typed text.
        mEmailsCompletionView.performBestGuess(false);

        mEmailsCompletionView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isHandled = false;
                // The Done key turns typed text into a token and consumes the event. Any other
                // action returns false so the default handling runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mEmailsCompletionView.performCompletion();
                    isHandled = true;
                }
                return isHandled;
            }
        });
        mEmailsCompletionView.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The add-suggestion button is visible only while the input has focus.
                btnAddSuggess.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
                if (mListener != null) {
                    mListener.onFocusChangeInput(InputMoreMailsView.this, hasFocus);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_suggess:
                if (mListener != null) {
                    mListener.onAddSusggessMail(InputMoreMailsView.this);
                }
                break;
            default:
                break;
        }
    }
}
