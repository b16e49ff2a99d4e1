/*
 * Hosts the app-lock setup as a two-page ViewPager: password setup first, then the restore-email
 * page. Each page's fragment calls goToNextStep to advance. On the last page, that call marks the
 * password as required and closes the activity. Selecting a page refreshes its fragment and swaps
 * the step indicator image. Back moves one page left, or on the first page lets that fragment
 * handle it before the default behaviour.
 */
package com.dalvania.email.securemail.ui.applock.setup.setup;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dalvania.email.securemail.ApplicationModules;
import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.ui.applock.custom.LockedSwipeViewpager;
import com.dalvania.email.securemail.ui.applock.setup.setup.presenter.SetupPresenter;
import com.dalvania.email.securemail.ui.applock.setup.setup.view.SetupMvpView;
import com.dalvania.email.securemail.ui.applock.setup.setup.view.adapter.SetupPagerAdapter;
import com.dalvania.email.securemail.ui.applock.setup.setup.view.fragment.grandaccess.GrandAccessFragment;
import com.dalvania.email.securemail.ui.applock.setup.setup.view.fragment.setuppassword.SetupPasswordFragment;
import com.dalvania.email.securemail.ui.base.BaseActivity;
import com.dalvania.email.securemail.ui.base.BaseFragment;
import com.dalvania.email.securemail.utils.ToastUtils;

import java.util.ArrayList;

public class SetupActivity extends BaseActivity implements SetupMvpView {
    private LockedSwipeViewpager mViewPager;
    private SetupPagerAdapter mPagerAdapter;
    ArrayList<BaseFragment> mFragments;
    private SetupPresenter mPresenter;
    private ImageView mImgSetupStep;
    private ImageView mImgBackground;

    /**
     * Indexed by page position: position 0 shows amz_check1 and position 1 shows amz_check2.
     */
    private int [] imgSetupStepIds = {R.drawable.amz_check1, R.drawable.amz_check2, R.drawable.amz_check3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.amz_activity_setup);

        mPresenter = new SetupPresenter();
        // The view is attached before initData runs, so the presenter can reach the activity from
        // that call.
        mPresenter.attachView(this);

        initTheme();
        initView();
        initListener();
        mPresenter.initData();
    }

    /**
     * init theme
     */
    public void initTheme() {

    }

    private void initView() {
        mViewPager = (LockedSwipeViewpager) findViewById(R.id.vp_setup);
        mImgSetupStep =(ImageView) findViewById(R.id .img_setup_step_viewer);
        mImgBackground =(ImageView) findViewById(R.id .img_setup_bg);
        initFragment();
    }

    private void initFragment() {
        mFragments = new ArrayList<>();
        mFragments.add(new SetupPasswordFragment());
        mFragments.add(new GrandAccessFragment());

        mPagerAdapter = new SetupPagerAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mPagerAdapter);
        // A limit of 2 covers both pages, so neither fragment's view is destroyed when the user
        // moves to the other page.
        mViewPager.setOffscreenPageLimit(2);
    }

    private void initListener() {

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only position 2 gets ADJUST_NOTHING. Positions 0 and 1 get ADJUST_PAN, which
                // pans the window so the focused field stays visible above the keyboard.
                if (position == 2){
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                } else {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                }
                // An exception here, such as an out-of-range index or a missing drawable, is
                // logged instead of crashing the page change.
                try {
                    mFragments.get(position).onRefresh();

                    mImgSetupStep.setImageDrawable(getResources().getDrawable(imgSetupStepIds[position]));
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    public void goToNextStep() {
        // With two fragments, page 0 satisfies 0 < 1 and advances to page 1. Page 1 fails the test
        // and completes setup.
        if(mViewPager.getCurrentItem() < mFragments.size() - 1) {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);

        } else {
            ToastUtils.show(R.string.setup_password_success);
            // The password requirement is set only after the last step, so leaving setup earlier
            // does not turn it on.
            ApplicationModules.getInstant().getDataManager().setIsPasswordRequired(true);
            finish();
        }
    }

    @Override
    public void hideFirstSetupIcons() {
        mImgSetupStep.setVisibility(View.GONE);
    }

    @Override
    public void setBackgroundImage(int imgBgId) {
        mImgBackground.setImageDrawable(getResources().getDrawable(imgBgId));
    }

    @Override
    public void onBackPressed() {
        // This guard covers a back press before initView has built the pager and fragment list;
        // the default handling is used.
        if (mViewPager == null || mFragments == null || mFragments.isEmpty()) {
            super.onBackPressed();
            return;
        }
        if (mViewPager.getCurrentItem() == 0) {
            // The activity's default back handling runs only when the first fragment returns
            // false, meaning it did not consume the press.
            if (!mFragments.get(0).handleBackPressed())
                super.onBackPressed();
        } else {
            // On later pages, back goes one page left instead of leaving the activity.
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1, true);

        }

    }
}
