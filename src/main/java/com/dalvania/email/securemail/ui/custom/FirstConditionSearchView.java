/*
 * A search bar row with four region buttons (all, from, to, subject) and a toggle for more
 * conditions. mCurSearchRegion holds the selected region; updateCurrSearchRegion restyles the
 * buttons and tells the listener only when the region changes and this view is visible. The toggle
 * flips a flag and its arrow icon and always reports the new state. updateConditionSearch copies
 * the region into a SearchMailObj. Construction selects ALL_MAIL before any listener can be set,
 * so that first selection is never reported.
 */
package com.dalvania.email.securemail.ui.custom;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.ui.custom.MoreConditionSearchView.SearchRegion;
import com.dalvania.email.securemail.utils.MyViewUtils;

public class FirstConditionSearchView extends RelativeLayout {
    private final String TAG = getClass().getSimpleName();

    public interface ItfFirstConditionSearchListener {
        void onMoreConditionSearch(boolean isMoreCondition);

        void onChooseRegionSearch(SearchRegion region);
    }

    @BindView(R.id.btn_all)
    Button btnAll;
    @BindView(R.id.btn_from)
    Button btnFrom;
    @BindView(R.id.btn_to)
    Button btnTo;
    @BindView(R.id.btn_subject)
    Button btnSubject;
    @BindView(R.id.btn_more_condition)
    ImageButton btnMoreCondition;

    private LayoutInflater mInflater;
    private Context mContext;
    private View mViewRoot;
    private ItfFirstConditionSearchListener mListener;

    private boolean mIsMoreConditionSearch = false;
    private SearchRegion mCurSearchRegion;

    public FirstConditionSearchView(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
        mContext = context;
        initViews();
    }

    public FirstConditionSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = LayoutInflater.from(context);
        mContext = context;
        initViews();
    }

    public FirstConditionSearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mInflater = LayoutInflater.from(context);
        mContext = context;
        initViews();
    }

    public void updateDefaultSearchRegion() {
        // Clearing the region first makes ALL_MAIL count as a change, so the buttons are restyled
        // and a visible view reports it even if ALL_MAIL was already selected.
        mCurSearchRegion = null;
        updateCurrSearchRegion(SearchRegion.ALL_MAIL);
    }

    public void refreshToDefault() {
        // Unlike updateDefaultSearchRegion, this does nothing to the region when ALL_MAIL is
        // already current. It collapses the toggle without telling the listener.
        updateCurrSearchRegion(SearchRegion.ALL_MAIL);
        mIsMoreConditionSearch = false;
        btnMoreCondition.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.amz_ic_arrow_down_blue));
    }

    /**
     * The focused button gets the blue border selector and blue text; every button in the varargs
     * list gets the transparent selector and dark text.
     */
    private void setFocusedUiSearchRegionBtn(Button btnFocus, Button... nonFocusBtns) {
        // for focus button
        MyViewUtils.setBackgroundDrawableViews(R.drawable.amz_retangle_blue_border_selector, btnFocus);
        btnFocus.setTextColor(ContextCompat.getColor(mContext, R.color.blue));

        // for other button
        MyViewUtils.setBackgroundDrawableViews(R.drawable.amz_retangle_transparent_light_selector, nonFocusBtns);
        for (Button btn : nonFocusBtns)
            btn.setTextColor(ContextCompat.getColor(mContext, R.color.dark));
    }

    public void updateCurrSearchRegion(SearchRegion newSearch) {
        // Repeating the current region does nothing. A null region is stored and reported but
        // matches no branch below, so the button styles stay as they were.
        if (newSearch != mCurSearchRegion) {
            mCurSearchRegion = newSearch;
            // A hidden view updates its state and styles silently, so a listener misses changes
            // made while it is hidden.
            if (mListener != null && getVisibility() == View.VISIBLE)
                mListener.onChooseRegionSearch(mCurSearchRegion);

            if (SearchRegion.ALL_MAIL == mCurSearchRegion) {
                setFocusedUiSearchRegionBtn(btnAll, btnFrom, btnTo, btnSubject);
            } else if (SearchRegion.FROM_MAIL == mCurSearchRegion) {
                setFocusedUiSearchRegionBtn(btnFrom, btnAll, btnTo, btnSubject);
            } else if (SearchRegion.TO_MAIL == mCurSearchRegion) {
                setFocusedUiSearchRegionBtn(btnTo, btnAll, btnFrom, btnSubject);
            } else if (SearchRegion.SUBJECT_MAIL == mCurSearchRegion) {
                setFocusedUiSearchRegionBtn(btnSubject, btnAll, btnFrom, btnTo);
            }
        }
    }

    @OnClick({R.id.btn_all, R.id.btn_from, R.id.btn_to, R.id.btn_subject, R.id.btn_more_condition})
    void onClick(View view) {
        // Each region button maps to its SearchRegion, and the arrow button flips the
        // more-conditions state.
        switch (view.getId()) {
            case R.id.btn_all:
                updateCurrSearchRegion(SearchRegion.ALL_MAIL);
                break;
            case R.id.btn_from:
                updateCurrSearchRegion(SearchRegion.FROM_MAIL);
                break;
            case R.id.btn_more_condition:
                updateShowMoreCondition();
                break;
            case R.id.btn_subject:
                updateCurrSearchRegion(SearchRegion.SUBJECT_MAIL);
                break;
            case R.id.btn_to:
                updateCurrSearchRegion(SearchRegion.TO_MAIL);
                break;
        }
    }

    public boolean isVisible() {
        return getVisibility() == View.VISIBLE;
    }

    public void updateShowMoreCondition() {
        // The flag and the arrow icon change together: the up arrow means expanded and the down
        // arrow means collapsed.
        if (!mIsMoreConditionSearch) {
            btnMoreCondition.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.amz_arrow_up_blue));
            mIsMoreConditionSearch = true;
        } else {
            mIsMoreConditionSearch = false;
            btnMoreCondition.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.amz_ic_arrow_down_blue));
        }
        // Unlike region changes, the listener is told on every toggle, whether or not this view is
        // visible.
        if (mListener != null)
            mListener.onMoreConditionSearch(mIsMoreConditionSearch);
    }

    public void setItfFirstConditionSearchListener(ItfFirstConditionSearchListener listener) {
        mListener = listener;
    }

    public void updateConditionSearch(SearchMailObj searchMail) {
        // A null search object is ignored; otherwise it receives the current region, which may be
        // null only after a null region was passed in.
        if (searchMail != null)
            searchMail.setCurSearchRegion(mCurSearchRegion);
    }

    private void initViews() {
        mViewRoot = mInflater.inflate(R.layout.amz_first_condition_search_view, this, true);
        // The buttons must be bound before the call below styles them; mListener is still null at
        // that point, so no callback fires.
        ButterKnife.bind(this, mViewRoot);

        updateCurrSearchRegion(SearchRegion.ALL_MAIL);
    }
}
