/*
 * Displays accounts as rows with name, address, a letter thumbnail and an optional letter header,
 * and reports a tapped row's account through ItfAllSuggestAccountListener. The adapter keeps the
 * caller's list by reference, so the caller can change it in place and then call
 * notifyDataSetChanged. onBindViewHolder sets mCurAlphabet from the previous row, and
 * MyViewHolder.binData then reads it to decide whether to show the header.
 */
package com.dalvania.email.securemail.ui.mail.compose.contacts.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.data.models.Account;
import com.dalvania.email.securemail.utils.MyTextUtils;
import com.dalvania.email.securemail.utils.MyViewUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Adapter for the picker rows. It shows a letter header above a row whose first letter differs
 * from that of the row above it.
 */
public class AllSuggestAccountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String TAG = "MediaAdapter";

    private Context mContext;
    /**
     * The same list instance passed to the constructor, not a copy; getItemCount treats null as
     * empty.
     */
    private ArrayList<Account> mList;
    /**
     * First letter of the row above the one being bound. It is set from the list position before
     * each bind, so headers do not depend on bind order.
     */
    private String mCurAlphabet;

    public interface ItfAllSuggestAccountListener {
        void onSelectAccount(Account curAccount);
    }

    /**
     * Null means row taps are ignored.
     */
    private ItfAllSuggestAccountListener mListener;

    public AllSuggestAccountAdapter(Context context, ArrayList<Account> mList) {
        mContext = context;
        this.mList = mList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row its layout params while
        // leaving attachment to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.amz_item_suggess_account, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Example: for rows "Alice", "anna", "bob", binding position 2 takes "a" from anna, and
        // since "b" differs binData shows a "b" header. Position 0 gets null, so the first row
        // always has a header. The previous row's display info must be non-empty for substring.
        mCurAlphabet = position > 0 ? mList.get(position - 1).getDisplayInfo().substring(0, 1) : null;
        ((MyViewHolder) holder).binData(mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    public void setItfAllSuggestAccountListenerr(ItfAllSuggestAccountListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Non-static so a holder can read the adapter's mListener and mCurAlphabet.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_name)
        TextView tvFullName;

        @BindView(R.id.tv_address_mail)
        TextView tvAddress;

        @BindView(R.id.div_top)
        View divTop;

        @BindView(R.id.tv_alphabet)
        TextView tvAlphabet;

        @BindView(R.id.img_avatar)
        CircleImageView imvThumbnail;

        @BindView(R.id.imv_avatar_letter)
        ImageView imvThumbnailLetter;

        /**
         * Account from the latest bind, passed to the listener on tap; a recycled holder reports
         * the account it shows now.
         */
        private Account mCurAccount;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick({R.id.cv_container})
        void onClick(View view) {
            switch (view.getId()) {
                case R.id.cv_container:
                    if (mListener != null) {
                        mListener.onSelectAccount(mCurAccount);
                    }
                    break;
            }
        }

        private void binData(Account item) {
            mCurAccount = item;
            tvFullName.setText(item.getDisplayInfo());
            tvAddress.setText(item.getAccountEmail());
            MyViewUtils.loadThumbnailLetter(imvThumbnailLetter, item.getDisplayInfo());

            // Both branches set visibility, so a recycled holder never keeps the header state of
            // the row it showed before. An empty mCurAlphabet always shows the header; the match
            // ignores case, so "a" under "A" hides it.
            if (!MyTextUtils.isEmpty(mCurAlphabet) && item.getDisplayInfo().substring(0, 1).equalsIgnoreCase(mCurAlphabet)) {
                // hide separator layout
                MyViewUtils.setVisibility(View.INVISIBLE, divTop, tvAlphabet);
            } else {
                tvAlphabet.setText(item.getDisplayInfo().substring(0, 1));
                MyViewUtils.setVisibility(View.VISIBLE, divTop, tvAlphabet);
                // Remembers the letter of the header just shown.
                mCurAlphabet = tvAlphabet.getText().toString();
            }
        }

    }

}
