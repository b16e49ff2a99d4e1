/*
 * Shows the available themes in a three-column grid, lets the user pick at most one, and on the
 * done menu item stores the chosen position through ThemeHelper and closes with RESULT_OK.
 * initViews loads the list and the stored selection. The adapter reports taps to onThemeSelect,
 * which keeps mThemeSelected and the select flags in step, and onOptionsItemSelected reads them
 * back. A bottom banner ad is loaded only when a network connection is reported.
 */
package com.dalvania.email.securemail.ui.main.theme;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.ui.base.BaseActivity;
import com.dalvania.email.securemail.ui.main.theme.model.ThemeHelper;
import com.dalvania.email.securemail.ui.main.theme.model.ThemeObj;
import com.dalvania.email.securemail.ui.main.theme.view.ThemeAdapter;
import com.dalvania.email.securemail.utils.AdsUtils;

import java.util.ArrayList;

public class ThemeStoreActivity extends BaseActivity implements ThemeAdapter.ItfThemeSelectListener {

    @BindView(R.id.tool_bar)
    Toolbar mToolbar;
    @BindView(R.id.rv_theme)
    RecyclerView rvTheme;
    @BindView(R.id.view_banner_ads_bottom)
    FrameLayout viewBannerAds;

    private ArrayList<ThemeObj> mList;
    private ThemeAdapter mAdapter;
    /**
     * Last theme tapped, or the stored theme on start; null when no valid theme is stored and
     * nothing has been tapped, in which case done saves nothing.
     */
    private ThemeObj mThemeSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.amz_activity_theme);
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.amz_ic_arrow_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getSupportActionBar().setTitle(getString(R.string.title_themes));
        initViews();
        loadBannerAds();
        getAllThemeAvailable();
    }

    private void getAllThemeAvailable() {

    }

    private void loadBannerAds() {
        // Posting through a Handler made on the main thread runs the ad inflation later on that
        // thread, after onCreate returns.
        if (isConnectNetwork()) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    AdsUtils.inflateSmartBannerAds(ThemeStoreActivity.this,viewBannerAds);
                }
            });
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.amz_theme_store_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if (item.getItemId() == R.id.action_done) {
            Intent returnIntent = new Intent();
            // The index saved is -1 when the held theme was toggled off, so a second tap on the
            // chosen theme followed by done clears the stored theme and ThemeHelper falls back to
            // its default. indexOf finds the held instance because it comes from mList and
            // ThemeObj has no equals override.
            if (mThemeSelected != null) {
                int index = -1;
                if (mThemeSelected.isSelect()) {
                    index = mList.indexOf(mThemeSelected);
                }
                ThemeHelper.setCurrentTheme(index);
                setResult(Activity.RESULT_OK, returnIntent);
            }
            // When no theme is held, no result is set and the caller gets Android's default
            // RESULT_CANCELED.
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onThemeSelect(ThemeObj theme) {
        mThemeSelected = theme;
        // Clearing every other flag keeps at most one theme selected before the tapped one is
        // flipped; tapping theme 3 twice turns it on, then off.
        for (ThemeObj themeObj : mList) {
            if (themeObj != mThemeSelected) {
                themeObj.setSelect(false);
            }
        }
        mThemeSelected.setSelect(!mThemeSelected.isSelect());
        mAdapter.notifyDataSetChanged();
    }

    private void initViews() {
        rvTheme.setNestedScrollingEnabled(true);
        mList = ThemeHelper.getListThemes();
        mThemeSelected = ThemeHelper.isCurIndexValid() ? mList.get(ThemeHelper.indexCurTheme()) : null;
        mAdapter = new ThemeAdapter(this, mList);
        mAdapter.setItfThemeSelectListener(this);
        rvTheme.setAdapter(mAdapter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        rvTheme.setLayoutManager(gridLayoutManager);
    }
}
