/*
 * A search panel that combines a first and a second condition view and collects their choices into
 * one SearchMailObj for a listener. It registers itself as the listener of both child views. Date
 * and folder picks are only stored, while picking a region stores it and at once asks the listener
 * to run the search. The unread, flagged and attachment flags are read from the second view only
 * when getSearchMailObj is called.
 */
package com.dalvania.email.securemail.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.utils.MyAnimationUtils;

import java.util.Date;

public class SearchMailOfOneAccountView extends RelativeLayout implements FirstConditionSearchView.ItfFirstConditionSearchListener, SecondConditionSearchView.ItfSecondConditionSearchListener {

    private final String TAG = getClass().getSimpleName();

    @BindView(R.id.first_condition_search)
    FirstConditionSearchView mFirstConditions;

    @BindView(R.id.second_condition_search)
    SecondConditionSearchView mSecondConditions;

    private LayoutInflater mInflater;
    private Context mContext;
    private View mViewRoot;

    /**
     * A single instance created in initViews and reused. Every search hands out this same object,
     * so later choices change what earlier callers hold.
     */
    private SearchMailObj mSearchMail;

    private ItfMoreConditionsSearchListener mListener;

    public SearchMailOfOneAccountView(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
        mContext = context;
        initViews();
    }

    public SearchMailOfOneAccountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = LayoutInflater.from(context);
        mContext = context;
        initViews();
    }

    public SearchMailOfOneAccountView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mInflater = LayoutInflater.from(context);
        mContext = context;
        initViews();
    }

    private void initViews() {
        mViewRoot = mInflater.inflate(R.layout.amz_more_conditons_search_view_layout, this, true);
        // Binding fills the two condition fields, which the listener registrations below need to
        // be non-null.
        ButterKnife.bind(SearchMailOfOneAccountView.this, mViewRoot);

        mSearchMail = new SearchMailObj();

        mFirstConditions.setItfFirstConditionSearchListener(SearchMailOfOneAccountView.this);
        mSecondConditions.setItfSecondConditionSearchListener(SearchMailOfOneAccountView.this);
    }

    @Override
    public void onMoreConditionSearch(boolean isShowMoreConditonSearch) {
        mSecondConditions.setVisibility(isShowMoreConditonSearch ? VISIBLE : GONE);
        MyAnimationUtils.scaleAlphaAnimation(mSecondConditions, isShowMoreConditonSearch);
    }

    @Override
    public void onChooseRegionSearch(MoreConditionSearchView.SearchRegion searchRegion) {
        mSearchMail.setCurSearchRegion(searchRegion);

        // With no listener set, the region is still stored for the next search.
        if (mListener != null) {
            mListener.onRunSearchMail(getSearchMailObj());
        }
    }

    @Override
    public void onChooseDateSearch(Date date) {
        mSearchMail.setDate(date);
    }

    @Override
    public void onChooseFolderSearch(String folder) {
        mSearchMail.setFolderSearch(folder);
    }

    @Override
    public void onRealTimeSearch() {
    }

    @Override
    public void onTouchOutsideSearch() {
        if (mListener != null) {
            mListener.onTouchOutSideSearchView();
        }
    }

    /**
     * Copies the three flags from the second condition view into the shared object on each call,
     * so they reflect that view's state at call time rather than when the region was chosen.
     */
    public SearchMailObj getSearchMailObj() {
        mSearchMail.setUnread(mSecondConditions.isSearchUnread());
        mSearchMail.setFlagged(mSecondConditions.isSearchFlagged());
        mSearchMail.setWithAttachments(mSecondConditions.isSearchAttachments());

        return mSearchMail;
    }

    public void setItfMoreConditionsSearchListener(ItfMoreConditionsSearchListener listener) {
        mListener = listener;
    }

    public void closeMoreConditionsSearch() {
        // Acts only while the second condition view is visible. The first condition view is asked
        // to update its show-more state, and nothing is hidden directly here.
        if (mSecondConditions.getVisibility() == VISIBLE) {
            mFirstConditions.updateShowMoreCondition();
        }
    }

    public interface ItfMoreConditionsSearchListener {
        void onRunSearchMail(SearchMailObj searchMailObj);
        void onTouchOutSideSearchView();
    }
}
