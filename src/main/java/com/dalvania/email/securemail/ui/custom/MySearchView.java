/*
 * A search bar combines an auto-complete text field with a close button and a search button, and
 * reports to one ItfMySearchViewListener. The current text is sent as a local query each time the
 * field's filter runs and whenever a suggestion is picked. The keyboard's search action or the
 * search button asks for a server search starting at page 1. The close button first clears a
 * non-empty query, and only closes the search once the field is already empty. Suggestions come
 * from the account helper, and their adapter is created once, the first time that list is
 * non-empty.
 */
package com.dalvania.email.securemail.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.ui.account.AccountHelper;
import com.dalvania.email.securemail.ui.mail.compose.media.view.adapter.SuggessAccountAdapter;
import com.dalvania.email.securemail.utils.MyTextUtils;
import com.dalvania.email.securemail.utils.MyViewUtils;

public class MySearchView extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = "MySearchView";

    public interface ItfMySearchViewListener {

        void onQuerySearch(String keySearch);

        void onCloseSearch(boolean isAutoFocus);

        void onSearchFromServer(int pageNumber);
    }

    private MyAutoCompleteTextView mActSearch;

    private ImageButton mBtnClose;

    private ImageButton mBtnSearch;

    private ItfMySearchViewListener mListener;

    private LayoutInflater mInflater;

    private Context mContext;

    private View mViewRoot;

    private boolean mIsAllowSearch = true;

    //dropdownlist suggess search
    private SuggessAccountAdapter mSuggessAdapter = null;

    public MySearchView(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
        this.mContext = context;
        initViews();
    }

    public MySearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = LayoutInflater.from(context);
        this.mContext = context;
        initViews();
    }

    public MySearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mInflater = LayoutInflater.from(context);
        this.mContext = context;
        initViews();
    }

    public void resetSearchView() {
        // The field is only rewritten when it holds text.
        if (!MyTextUtils.isEmpty(mActSearch.getText().toString())) {
            mActSearch.setText("");
        }
    }

    public void setHint(String hint) {
        // Also clears any query and moves focus into the field.
        mActSearch.setText("");
        mActSearch.setHint(hint);
        mActSearch.requestFocus();
    }

    public void showKeyBoard(boolean isShowKeyboard) {
        if (isShowKeyboard) {
            mActSearch.requestFocus();
            MyViewUtils.showKeyboardFrom(mContext, mActSearch);
        } else {
            MyViewUtils.hideKeyboard(mContext);
        }
    }

    public String getQuerySearch() {
        return mActSearch.getText().toString();
    }

    public EditText getSearchView() {
        return mActSearch;
    }

    @Override
    public void setVisibility(int visibility) {
        // Every visibility change, including showing the bar, clears the query.
        super.setVisibility(visibility);
        resetSearchView();
    }

    public void initViews() {
        mIsAllowSearch = true;

        mViewRoot = mInflater.inflate(R.layout.amz_search_view_layout, this, true);
        mActSearch = (MyAutoCompleteTextView) mViewRoot.findViewById(R.id.edt_search);
        mBtnClose = (ImageButton) mViewRoot.findViewById(R.id.btn_close);
        mBtnSearch = (ImageButton) mViewRoot.findViewById(R.id.img_left);

        mBtnClose.setOnClickListener(this);
        mBtnSearch.setOnClickListener(this);
        // With attachToRoot true, inflate returns this view, so the bar itself is a click target.
        // onClick's switch ignores its id.
        mViewRoot.setOnClickListener(this);

        mActSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the search action is consumed. Returning false for other actions leaves
                // them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchFromServer();
                    handled = true;
                }
                return handled;
            }
        });

        mActSearch.setOnFilterPerformListener(new MyAutoCompleteTextView.OnFilterPerformListener() {

            @Override
            public void onFilterPerformed() {
                // Forwards the text as a local query each time the custom text field reports a
                // finished filter pass.
                if (mListener != null) {
                    mListener.onQuerySearch(mActSearch.getText().toString());
                }
            }
        });

        refreshSuggessAccountAdapter();
    }

    public AccountHelper getAccountHelper(){
        return AccountHelper.getInstance(getContext());
    }

    public void refreshSuggessAccountAdapter() {
        // The adapter is built only once, and only if there are accounts to suggest. A threshold
        // of 1 shows suggestions after one typed character.
        if (mSuggessAdapter == null && !getAccountHelper().getListAccountForSuggestion().isEmpty()) {

            mSuggessAdapter = new SuggessAccountAdapter(mContext, getAccountHelper().getListAccountForSuggestion(), true);
            mActSearch.setAdapter(mSuggessAdapter);
            mActSearch.setThreshold(1);
            // AutoCompleteTextView replaces the text with the picked suggestion before calling
            // this, so the query sent is the chosen entry.
            mActSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (mListener != null) {
                        mListener.onQuerySearch(mActSearch.getText().toString());
                    }
                }
            });
        }
    }

    public void setIsDissmissDropdownListSuggess(boolean isDissmiss) {
        // Does nothing until an adapter exists.
        if (mSuggessAdapter != null) {
            mSuggessAdapter.setIsDissmissSugges(isDissmiss);
        }
    }

    public void dismissDropdown() {
        mActSearch.dismissDropDown();
    }

    public void searchFromServer() {
        // Without a listener nothing happens, and the keyboard and dropdown stay as they are.
        if (mListener != null) {
            dismissDropdown();
            hideKeyBoard();
            mListener.onSearchFromServer(1);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.img_left:
                // The double-tap guard applies only to the search button.
                if (!MyViewUtils.isFastDoubleClick()) {
                    searchFromServer();
                }
                break;
            case R.id.btn_close:
                // With "abc" typed, the first tap clears the field and sends an empty query, but
                // querySearch still holds "abc", so the search stays open. A second tap on the
                // empty field hides the keyboard and calls onCloseSearch(true).
                String querySearch = mActSearch.getText().toString();
                if (!querySearch.isEmpty()) {
                    mActSearch.setText("");
                    if (mListener != null) {
                        mListener.onQuerySearch("");
                    }
                }

                if (MyTextUtils.isEmpty(querySearch)) {
                    if (mListener != null) {
                        MyViewUtils.hideKeyboardFrom(mContext, mActSearch);
                        mListener.onCloseSearch(true);
                    }
                }
                break;
        }
    }

    public void hideKeyBoard() {
        MyViewUtils.hideKeyboardFrom(mContext, mActSearch);
    }

    public void setItfMySearchViewListener(ItfMySearchViewListener listener) {
        mListener = listener;
    }

}
