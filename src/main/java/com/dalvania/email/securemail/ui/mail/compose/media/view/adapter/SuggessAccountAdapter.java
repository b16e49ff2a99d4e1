/*
 * Supplies account suggestions, each with display info, email and a letter avatar, matching typed
 * text against accent-stripped names and addresses. The constructors copy the accounts into
 * tempAccounts. They then build a parallel list of accent-stripped FilterAccount entries, so index
 * i in both lists refers to the same account. The filter scans those entries and returns the
 * matching Account objects, and publishResults replaces the adapter's contents with them. A chosen
 * result is converted to its email. After setIsDissmissSugges(true), every query yields an empty
 * list.
 */
package com.dalvania.email.securemail.ui.mail.compose.media.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.data.models.Account;
import com.dalvania.email.securemail.utils.DebugLog;
import com.dalvania.email.securemail.utils.MyTextUtils;
import com.dalvania.email.securemail.utils.MyViewUtils;

import java.util.ArrayList;

public class SuggessAccountAdapter extends ArrayAdapter<Account> {
    private final String TAG = "SuggessAccountAdapter";

    private ArrayList<Account> accounts;
    private boolean isSmallItemView;

    /**
     * Snapshot of the initial accounts; filtering reads from it because the adapter's own backing
     * list is cleared and refilled on each publish.
     */
    private ArrayList<Account> tempAccounts;
    /**
     * Parallel to tempAccounts by index; a match found at i is mapped back through
     * tempAccounts.get(i).
     */
    private ArrayList<FilterAccount> mTempFilterAccounts;
    private ArrayList<Account> suggestions;
    private boolean isDissmissSugges = false;

    public SuggessAccountAdapter(Context context, ArrayList<Account> accounts) {
        super(context, android.R.layout.simple_list_item_1, accounts);
        this.accounts = accounts;
        // Copied before any filtering runs, since clear() in publishResults empties the list
        // shared with the superclass.
        tempAccounts = new ArrayList<>(accounts);
        suggestions = new ArrayList<>(accounts);
        // Must follow the tempAccounts copy, because it builds its entries from that list.
        getTempFilterAccounts();
        isSmallItemView =  false;
    }

    public SuggessAccountAdapter(Context context, ArrayList<Account> accounts, boolean isSmallItemView) {
        super(context, android.R.layout.simple_list_item_1, accounts);
        this.accounts = accounts;
        tempAccounts = new ArrayList<>(accounts);
        suggestions = new ArrayList<>(accounts);
        getTempFilterAccounts();
        this.isSmallItemView = isSmallItemView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Account account = getItem(position);
        if (convertView == null) {
            // The layout choice is fixed per adapter, so a recycled convertView always has the
            // same item size and is reused as is.
            convertView = LayoutInflater.from(getContext()).inflate(isSmallItemView? R.layout.amz_item_suggess_account_small : R.layout.amz_item_suggess_account, parent, false);
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
        TextView tvMail = (TextView) convertView.findViewById(R.id.tv_address_mail);
        MyViewUtils.setTransformationMethodForTv(tvName, tvMail);
        ImageView imvThumbnail = (ImageView) convertView.findViewById(R.id.imv_avatar_letter);
        tvName.setText(account.getDisplayInfo());
        tvMail.setText(account.getAccountEmail());
        MyViewUtils.loadThumbnailLetter(imvThumbnail, account.getDisplayInfo());
        return convertView;
    }

    public void setIsDissmissSugges(boolean isDissmissSugges) {
        this.isDissmissSugges = isDissmissSugges;
    }

    /**
     * Rebuilds the match entries from tempAccounts and logs how many milliseconds that took; it
     * reads only the snapshot, not the adapter's current items.
     */
    public void getTempFilterAccounts() {

        long startTime = System.currentTimeMillis();

        mTempFilterAccounts = new ArrayList<>();

        for (Account item : tempAccounts) {
            mTempFilterAccounts.add(new FilterAccount(item.getDisplayInfo(), item.getAccountEmail()));
        }

        long endTime = System.currentTimeMillis();

        DebugLog.D(TAG, "getTempFilterAccounts: " + (endTime - startTime));
    }

    @Override
    public Filter getFilter() {
        return myFilter;
    }

    Filter myFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // Picking a suggestion fills the text field with the account's email rather than its
            // display info.
            Account account = (Account) resultValue;
            return account.getAccountEmail();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults;
            // A null constraint, or dismissed suggestions, yields results with count 0, which
            // publishResults turns into an empty list.
            if (constraint != null && !isDissmissSugges) {

                ArrayList<Account> suggestions = new ArrayList<>();
                // The query is lowercased before accent removal and matched as a plain substring,
                // so a query of 'ann' matches any stored entry containing 'ann', such as 'joanne'.
                String compare = MyTextUtils.removeAccents(constraint.toString().toLowerCase());
                for (int i = 0; i < mTempFilterAccounts.size(); i++) {
                    FilterAccount fAcount = mTempFilterAccounts.get(i);
                    if (fAcount.getDisplayInfo().contains(compare)
                            || (fAcount.getMail() != null && fAcount.getMail().contains(compare))) {
                        suggestions.add(tempAccounts.get(i));
                    }
                }

                filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
            } else {
                filterResults = new FilterResults();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // clear() and addAll() act on the list passed to the constructor, so the caller's list
            // ends up holding only the current matches.
            clear();
            if (results != null && results.count > 0) {
                addAll((ArrayList<Account>) results.values);
            }
            notifyDataSetChanged();
        }
    };

    /**
     * Accent-stripped copy of an account's display info and address, built once so that each
     * keystroke compares against precomputed text.
     */
    class FilterAccount {
        String displayInfo;
        String mail;

        public FilterAccount(String displayInfo, String mail) {
            this.displayInfo = MyTextUtils.removeAccents(displayInfo);
            this.mail = MyTextUtils.removeAccents(mail);
        }

        public String getDisplayInfo() {
            return displayInfo;
        }

        public void setDisplayInfo(String displayInfo) {
            this.displayInfo = displayInfo;
        }

        public String getMail() {
            return mail;
        }

        public void setMail(String mail) {
            this.mail = mail;
        }
    }
}
