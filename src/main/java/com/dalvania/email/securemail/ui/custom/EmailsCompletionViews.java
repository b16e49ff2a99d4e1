/*
 * A recipient field built on TokenCompleteTextView that turns typed addresses into Account tokens.
 * defaultObject creates an Account only for a well-formed email and otherwise shows a toast. Each
 * token is an ItemInputMailView whose remove action opens RemoveInputMailDialog, and confirming
 * there removes that token. getInputText returns the pending, not yet tokenized text without
 * leading ",," separators.
 */
package com.dalvania.email.securemail.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.data.models.Account;
import com.dalvania.email.securemail.utils.DebugLog;
import com.dalvania.email.securemail.utils.MyTextUtils;
import com.dalvania.email.securemail.utils.MyViewUtils;
import com.dalvania.email.securemail.utils.Utils;
import com.dalvania.email.securemail.utils.ValidateUtils;
import com.tokenautocomplete.TokenCompleteTextView;

public class EmailsCompletionViews extends TokenCompleteTextView<Account> {

    public EmailsCompletionViews(Context context) {
        super(context);
    }

    public EmailsCompletionViews(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmailsCompletionViews(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View getViewForObject(Account account) {
        // The parent is passed only so layout params can be resolved; attachToRoot is false, so
        // the token is not added to that parent. The cast requires the layout's root to be an
        // ItemInputMailView.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ItemInputMailView token = (ItemInputMailView) inflater.inflate(R.layout.amz_token_input_mails_view, (ViewGroup) getParent(), false);
        token.setText(account);
        token.setItfInputMailViewListener(new ItemInputMailView.ItfInputMailViewListener() {
            @Override
            public void onRemoveAccount(Account account) {
                confirmIgnoreAccount(account);
            }
        });

        return token;
    }

    /**
     * Loại bỏ các cặp kí tự ",," ở đầu chuỗi trong edittext, sau đó trim phần còn
     * lại để lấy input
     */
    public String getInputText() {
        // The text is trimmed before the separator loop, so leading spaces do not hide a ",,"
        // pair.
        String input = getText().toString().trim();
        DebugLog.D("TokenAutoComplete", "getInputText: " + input);

        // Xử lý 2 kí tự (,,), nếu còn thì remove
        while (input.startsWith(",,"))
            if (input.startsWith(",, +"))
                // => Clear ngay
                return "";
            else if (input.length() >= 3)
                input = input.substring(2).trim();
            else
                input = "";

        // Examples: ",, abc" becomes "abc", ",,,,x" loses two pairs and becomes "x", a bare ",,"
        // becomes empty, and anything starting ",, +" returns empty at once.
        DebugLog.D("TokenAutoComplete", "getInputText return: " + input);
        return input;
    }

    /**
     * Show dialog confirm remove Account ra khỏi view
     *
     * @param account object
     */
    private void confirmIgnoreAccount(Account account) {
        // get top margin
        int[] location = new int[2];
        // location[1] is the field's y position on screen, passed to the dialog as its top margin.
        getLocationOnScreen(location);
        int topMargin = location[1];

        RemoveInputMailDialog dialog = RemoveInputMailDialog.newInstance(account, topMargin);
        dialog.setItfRemoveInputMailListener(new RemoveInputMailDialog.ItfRemoveInputMailListener() {
            @Override
            public void removeAccount(Account accountBeRemove) {
                // Only this callback removes the token, so dismissing the dialog without
                // confirming keeps it.
                removeObject(accountBeRemove);
            }
        });
        MyViewUtils.showDialogFragment(getContext(), dialog, "RemoveInputMailDialog");
    }

    /**
     * Create new account when input
     *
     * @param emailInput string
     * @return Object
     */
    @Override
    protected Account defaultObject(String emailInput) {
        Account account = null;
        // The format check sees the raw input, while the new Account gets the trimmed form;
        // invalid input yields null after the toast.
        if (ValidateUtils.isEmailFormat(emailInput)) {
            account = new Account(emailInput.trim());
        } else {
            Utils.showToast(getContext(),invalidMailAddress(emailInput));
        }

        return account;
    }

    private String invalidMailAddress(String mail) {
        // The message is the first string, then " <input> ", then the second string, joined by
        // formatNonSpace.
        return MyTextUtils.formatNonSpace(getContext().getString(R.string.msg_address_mail_invalid_1),
                " <" + mail + "> " + getContext().getString(R.string.msg_address_mail_invalid_2));
    }
}
