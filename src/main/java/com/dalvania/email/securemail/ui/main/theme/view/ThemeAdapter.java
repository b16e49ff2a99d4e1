/*
 * Feeds a RecyclerView with theme previews. Each new row inflates the item layout and binds its
 * views in the holder's constructor. Binding a position loads that theme's preview drawable and
 * shows the selection cover only when the theme reports isSelect(). A tap on the row container
 * hands the theme last bound to that holder to the listener set through setItfThemeSelectListener.
 */
package com.dalvania.email.securemail.ui.main.theme.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.ui.main.theme.model.ThemeObj;

import java.util.ArrayList;

public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private final String TAG = ThemeAdapter.class.getSimpleName();
    private ArrayList<ThemeObj> mList;
    private Context mContext;
    private ItfThemeSelectListener mListener;

    public ThemeAdapter(Context context, ArrayList<ThemeObj> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.amz_item_theme, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MyViewHolder) holder).binData(mList.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be created before any themes exist.
        return mList != null ? mList.size() : 0;
    }

    public void setItfThemeSelectListener(ItfThemeSelectListener itfListener) {
        mListener = itfListener;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.img_theme)
        ImageView imvTheme;
        @BindView(R.id.imv_cover_select)
        ImageView imvCoverSelect;
        /**
         * Replaced on every bind, so a recycled holder reports the theme it currently shows rather
         * than the one it first displayed.
         */
        private ThemeObj mCurTheme;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick({R.id.cv_container})
        void onClick(View view) {
            switch (view.getId()) {
                case R.id.cv_container: {
                    // The listener is optional; if none is set, the tap is dropped.
                    if (mListener != null) {
                        mListener.onThemeSelect(mCurTheme);
                    }
                }
                break;
                default:
                    break;
            }
        }


        private void binData(ThemeObj themeObj) {
            mCurTheme = themeObj;
            // getIdPreview is used as a drawable resource id and resolved with the adapter's
            // context.
            imvTheme.setImageDrawable(ContextCompat.getDrawable(mContext, mCurTheme.getIdPreview()));
            // Unselected themes hide the cover with GONE, so only the selected row shows it.
            imvCoverSelect.setVisibility(themeObj.isSelect() ? View.VISIBLE : View.GONE);
        }


    }

    public interface ItfThemeSelectListener {
        void onThemeSelect(ThemeObj themeObj);
    }
}
