package com.dalvania.email.securemail.ui.account.manage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.data.models.Account;
import com.dalvania.email.securemail.utils.MyViewUtils;

import java.util.ArrayList;

/**
 * Rows of the signed-in accounts. A tap reports the account; the delete button reports the row's
 * position in the list given to the constructor.
 */
public class AccountMailAdapter extends RecyclerView.Adapter<AccountMailAdapter.MyViewHolder> {
    private Context mContext;
    private ArrayList<Account> mList;
    private ItfAccountAdapter mListener;

    public interface ItfAccountAdapter {
        void onAccountClick(Account account);

        void deleteAccount(int position);
    }

    public AccountMailAdapter(Context context, ArrayList<Account> list) {
        mContext = context;
        mList = list;
    }

    public void setItfAccountAdapter(ItfAccountAdapter listener) {
        mListener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.amz_item_account_mail, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.bindData(mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvName;
        TextView tvAddress;
        ImageView imvAvatarLetter;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvAddress = (TextView) itemView.findViewById(R.id.tv_address_mail);
            imvAvatarLetter = (ImageView) itemView.findViewById(R.id.imv_avatar_letter);
            MyViewUtils.setOnClickListenerForViews(this, itemView.findViewById(R.id.cv_container),
                    itemView.findViewById(R.id.btn_delete));
        }

        private void bindData(Account account) {
            tvName.setText(account.getDisplayInfo());
            tvAddress.setText(account.getAccountEmail());
            MyViewUtils.loadThumbnailLetter(imvAvatarLetter, account.getDisplayInfo());
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            if (mListener == null || position == RecyclerView.NO_POSITION) {
                return;
            }
            switch (view.getId()) {
                case R.id.cv_container:
                    mListener.onAccountClick(mList.get(position));
                    break;
                case R.id.btn_delete:
                    mListener.deleteAccount(position);
                    break;
            }
        }
    }
}
