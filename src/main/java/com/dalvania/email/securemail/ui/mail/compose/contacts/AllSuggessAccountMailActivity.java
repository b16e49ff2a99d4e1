/*
 * Shows a sorted, searchable list of suggested accounts and returns the one the user taps to the
 * activity that started it. onCreate binds views, fills mList from AccountHelper, sorts it and
 * hands that same list to AllSuggestAccountAdapter, so later in-place changes to mList appear once
 * the adapter is notified. Typing in MySearchView calls onQuerySearch, which rebuilds mList from
 * the full copy kept in mListClone. Tapping a row calls onSelectAccount, which puts the name and
 * address in the result and finishes.
 */
package com.dalvania.email.securemail.ui.mail.compose.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.data.models.Account;
import com.dalvania.email.securemail.ui.account.AccountHelper;
import com.dalvania.email.securemail.ui.base.BaseActivity;
import com.dalvania.email.securemail.ui.custom.MySearchView;
import com.dalvania.email.securemail.ui.mail.compose.contacts.view.adapter.AllSuggestAccountAdapter;
import com.dalvania.email.securemail.utils.AdsUtils;
import com.dalvania.email.securemail.utils.MyTextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AllSuggessAccountMailActivity extends BaseActivity implements AllSuggestAccountAdapter.ItfAllSuggestAccountListener, MySearchView.ItfMySearchViewListener {
    @BindView(R.id.view_banner_ads_bottom)
    FrameLayout viewBannerAds;

    @BindView(R.id.tool_bar)
    Toolbar mToolbar;

    @BindView(R.id.rv_all_account)
    RecyclerView rvAllAccounts;

    @BindView(R.id.my_search_view)
    MySearchView mySearchView;

    private AllSuggestAccountAdapter mAdapter;
    private LinearLayoutManager mLlManager;
    /**
     * mList is the list the adapter displays and is changed in place; mListClone keeps every
     * account so each search filters the full set; mFilteredList is a reusable buffer created on
     * the first search.
     */
    private ArrayList<Account> mList, mListClone, mFilteredList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.amz_activity_all_suggess_account_mail);
        // Binding must follow setContentView, because the views are looked up in the layout just
        // set; before it the bound fields are null, so the toolbar setup below depends on this
        // order.
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.amz_ic_arrow_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getSupportActionBar().setTitle(getString(R.string.title_contacts));
        initViews();
        loadBannerAds();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.amz_suggess_account_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The search item opens the search view and reports the item as handled; any other item
        // falls through to the superclass result.
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_search:
                showSearchView(true);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    public void loadBannerAds() {
        // Ads load only when BaseActivity's isConnectNetwork reports a connection; posting to a
        // new Handler queues the inflation on the current thread's looper, so it runs after the
        // work already in progress, here the rest of onCreate.
        if (isConnectNetwork()) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    AdsUtils.inflateSmartBannerAds(AllSuggessAccountMailActivity.this, viewBannerAds);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the adapter's listener so rows no longer call back into this destroyed activity.
        mAdapter.setItfAllSuggestAccountListenerr(null);
    }

    @Override
    public void onSelectAccount(Account curAccount) {
        Intent intent = new Intent();
        Bundle mBundle = new Bundle();
        // When MyTextUtils.isEmpty reports the full name empty, an empty string is sent instead,
        // so the caller reads "" rather than whatever getFullName returned.
        String fullName = !MyTextUtils.isEmpty(curAccount.getFullName()) ? curAccount.getFullName() : "";
        mBundle.putString("to_address_full_name", fullName);
        mBundle.putString("to_address", curAccount.getAccountEmail());
        intent.putExtras(mBundle);
        // RESULT_OK with both extras reaches the activity that started this one for a result;
        // finish then closes the picker.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Set state searchview
     */
    private void showSearchView(boolean isShowSearchView) {
        // The toolbar becomes INVISIBLE, keeping its space, while a hidden search view becomes
        // GONE; the keyboard follows the same flag.
        mToolbar.setVisibility(isShowSearchView ? View.INVISIBLE : View.VISIBLE);
        mySearchView.setVisibility(isShowSearchView ? View.VISIBLE : View.GONE);
        mySearchView.showKeyBoard(isShowSearchView);
    }

    private void initViews() {
        mLlManager = new LinearLayoutManager(this);
        rvAllAccounts.setLayoutManager(mLlManager);
        // Row changes do not resize the RecyclerView itself, so it can skip re-measuring when the
        // data changes.
        rvAllAccounts.setHasFixedSize(true);
        mList = new ArrayList<>();
        mList = AccountHelper.getInstance(this).getListAccountForSuggestion();
        // ArrayList.clone gives a second list holding the same Account objects, so clearing mList
        // during search leaves it intact; it is taken before sortAlphaBet and keeps the order
        // AccountHelper returned.
        mListClone = (ArrayList<Account>) mList.clone();
        // Sorting before the adapter is built matters because the adapter's letter headers compare
        // each row with the row above; e.g. "bob", "Alice", "anna" becomes "Alice", "anna", "bob",
        // giving headers above Alice and bob only.
        sortAlphaBet();

        mAdapter = new AllSuggestAccountAdapter(this, mList);
        mAdapter.setItfAllSuggestAccountListenerr(this);
        rvAllAccounts.setAdapter(mAdapter);

        mySearchView.setItfMySearchViewListener(this);
        mySearchView.setHint(getString(R.string.hint_search));
        mySearchView.setIsDissmissDropdownListSuggess(true);
    }

    private void sortAlphaBet() {
        Collections.sort(mList, new Comparator<Account>() {
            public int compare(Account v1, Account v2) {
                return v1.getDisplayInfo().compareToIgnoreCase(v2.getDisplayInfo());
            }
        });
    }

    /**
     * Last key applied by onQuerySearch, stored after lowercasing and MyTextUtils.removeAccents;
     * an incoming key equal to it skips refiltering.
     */
    private String mPrequerySearch;

    @Override
    public void onSearchFromServer(int countMorePage) {

    }

    @Override
    public void onQuerySearch(String keySearch) {
        if (!MyTextUtils.isEquals(keySearch, mPrequerySearch)) {
            if (mFilteredList == null) {
                mFilteredList = new ArrayList<>();
            }
            mFilteredList.clear();
            if (mListClone != null && mList != null) {
                // Key and each display info pass through the same lowercasing and
                // MyTextUtils.removeAccents step before the contains test, so e.g. the key "AN"
                // matches both "Joan" and "Annie".
                keySearch = MyTextUtils.removeAccents(keySearch.toLowerCase());
                for (int i = 0; i < mListClone.size(); i++) {
                    String name = MyTextUtils.removeAccents(mListClone.get(i).getDisplayInfo().toLowerCase());
                    if (name.contains(keySearch)) {
                        mFilteredList.add(mListClone.get(i));
                    }
                }
                // Refilling mList in place, rather than assigning a new list, keeps the adapter
                // pointing at the list it was given; notifyDataSetChanged then rebinds all rows.
                mList.clear();
                mList.addAll(mFilteredList);
                mAdapter.notifyDataSetChanged();
                mPrequerySearch = keySearch;
            }
        }
    }

    @Override
    public void onCloseSearch(boolean isCloseUnexpected) {
        // The isCloseUnexpected flag is not used; closing only brings the toolbar back and hides
        // the search view and keyboard.
        showSearchView(false);
    }
}
