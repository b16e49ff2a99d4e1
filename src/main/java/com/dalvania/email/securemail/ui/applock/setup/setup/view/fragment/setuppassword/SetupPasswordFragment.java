/*
 * Hosts the password setup step as a two-page pager, with a pattern page at index 0 and a passcode
 * page at index 1, and a toggle that flips between them. onCreateView creates the presenter first,
 * then the views and the child page list, then wires the listeners, and only then calls the
 * presenter's initData, which selects the pattern page. Each child page reports a matched password
 * through the PasswordCheckListener callback, and this fragment hands it to
 * SetupPasswordPresenter, which saves it and advances the host activity. Back presses are passed
 * to the presenter along with the visible page's entry state.
 */
package com.dalvania.email.securemail.ui.applock.setup.setup.view.fragment.setuppassword;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.ui.applock.custom.LockedSwipeViewpager;
import com.dalvania.email.securemail.ui.applock.custom.passwordview.PasswordCheckListener;
import com.dalvania.email.securemail.ui.applock.data.entity.BasePassTheme;
import com.dalvania.email.securemail.ui.applock.setup.setup.SetupActivity;
import com.dalvania.email.securemail.ui.applock.setup.setup.view.fragment.setuppassword.presenter.SetupPasswordPresenter;
import com.dalvania.email.securemail.ui.applock.setup.setup.view.fragment.setuppassword.view.SetupPasswordMvpView;
import com.dalvania.email.securemail.ui.applock.setup.setup.view.fragment.setuppassword.view.adapter.SetupPasswordPagerAdapter;
import com.dalvania.email.securemail.ui.applock.setup.setup.view.fragment.setuppassword.view.fragment.BaseSetupPasswordFragment;
import com.dalvania.email.securemail.ui.applock.setup.setup.view.fragment.setuppassword.view.fragment.passcode.SetupPassCodeFragment;
import com.dalvania.email.securemail.ui.applock.setup.setup.view.fragment.setuppassword.view.fragment.pattern.SetupPatternFragment;
import com.dalvania.email.securemail.ui.base.BaseActivity;
import com.dalvania.email.securemail.ui.base.BaseFragment;
import com.dalvania.email.securemail.ui.main.MainActivity;
import com.dalvania.email.securemail.utils.MyAnimationUtils;

import java.util.ArrayList;

public class SetupPasswordFragment extends BaseFragment implements SetupPasswordMvpView, View.OnClickListener, PasswordCheckListener {

    /**
     * These page indexes must match the order in which initFragments adds the pages, because both
     * the pager and mFragments are indexed by them.
     */
    private static final int POSITION_PATTERN_VIEW = 0;
    private static final int POSITION_PASSCODE_VIEW = 1;
    /**
     * Entry states shared with the child pages and their presenters; only STATE_CONFIRMING makes a
     * back press ask before leaving.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_INITIALIZING = 1;
    public static final int STATE_CONFIRMING = 2;
    private LockedSwipeViewpager mViewPager;
    private ImageView mImgChangePassType;
    private LinearLayout mLayoutChangePassType;
    private TextView mTvChangePassType;
    private SetupPasswordPresenter mPresenter;
    /**
     * initFragments replaces this list before the adapter is built, so the adapter and
     * initListener work on the same page instances.
     */
    ArrayList<BaseSetupPasswordFragment> mFragments = new ArrayList<>();
    private SetupPasswordPagerAdapter mPagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.amz_fragment_setup_password, container, false);
        // The order matters: initData needs both the presenter and mViewPager, and initListener
        // loops over the pages that initView fills in.
        initPresenter();
        initView(view);
        initListener();
        mPresenter.initData();
        return view;
    }

    private void initView(View view) {
        mViewPager = view.findViewById(R.id.vp_setup_password);
        mLayoutChangePassType = view.findViewById(R.id.layout_change_pass_type);
        mTvChangePassType = view.findViewById(R.id.tv_change_pass_type);
        mImgChangePassType = view.findViewById(R.id.img_change_pass_type);
        initFragments();
        mPagerAdapter = new SetupPasswordPagerAdapter(getChildFragmentManager(), mFragments);
        mViewPager.setAdapter(mPagerAdapter);
    }

    private void initListener() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                try {
                    // Refreshes the newly shown page through the adapter; any exception is printed
                    // and the page change goes on.
                    mPagerAdapter.refreshFragment(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mLayoutChangePassType.setOnClickListener(this);
        for (BaseSetupPasswordFragment fragment : mFragments) {
            // Both pages report to this fragment, so a confirmation from either one reaches
            // onPasswordConfirmed.
            fragment.setPasswordCheckListener(this);
        }
    }

    @Override
    public void initMvp() {

    }

    private void initPresenter() {
        mPresenter = new SetupPasswordPresenter();
        mPresenter.attachView(this);
    }

    private void initFragments() {
        mFragments = new ArrayList<>();
        mFragments.add(new SetupPatternFragment());
        mFragments.add(new SetupPassCodeFragment());
    }

    public void onClickChangePassType(View view) {
        view.startAnimation(MyAnimationUtils.ANIM_BTN_CLICKED);

        // Does nothing before the views and adapter exist or while the adapter has no pages.
        if (mViewPager != null && mTvChangePassType != null && mImgChangePassType != null && mViewPager.getAdapter() != null && mViewPager.getAdapter().getCount() != 0) {
            // The label always names the other type. For example, on page 0 a tap moves to page 1
            // and the label reads pattern, so the next tap leads back.
            if (mViewPager.getCurrentItem() == POSITION_PATTERN_VIEW) {
                // Passing false jumps straight to the page without the scroll animation.
                mViewPager.setCurrentItem(POSITION_PASSCODE_VIEW, false);
                mTvChangePassType.setText(getText(R.string.pattern));
                mImgChangePassType.setImageDrawable(getResources().getDrawable(R.drawable.amz_ic_pattern));
            } else {
                mViewPager.setCurrentItem(POSITION_PATTERN_VIEW, false);
                mTvChangePassType.setText(getText(R.string.passcode));
                mImgChangePassType.setImageDrawable(getResources().getDrawable(R.drawable.amz_ic_change_to_passcode));
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_change_pass_type:
                onClickChangePassType(v);
                break;
        }
    }

    @Override
    public void onRefresh() {
        if (mPagerAdapter != null && mViewPager != null) {
            // Refreshes only the page that is currently visible.
            mPagerAdapter.refreshFragment(mViewPager.getCurrentItem());
        }
    }

    @Override
    public void onPasswordConfirmed(String password) {
        mPresenter.onPasswordConfirmed(password);
    }

    @Override
    public int getPasswordType() {
        // Pattern maps to TYPE_PATTERN and any other page to TYPE_PASSCODE; the presenter saves this value as the theme
        // style.
        return mViewPager.getCurrentItem() == POSITION_PATTERN_VIEW ? BasePassTheme.TYPE_PATTERN : BasePassTheme.TYPE_PASSCODE;
    }

    @Override
    public void goToNextStep() {
        // setup only advances when the host is a SetupActivity; under any other host the call is
        // ignored.
        if (getActivity() instanceof SetupActivity) {
            ((SetupActivity) getActivity()).goToNextStep();
        }
    }

    /**
     * This requires the host to be a BaseActivity; it opens MainActivity as the start of a cleared
     * task.
     */
    @Override
    public void goToHomeScreen() {
        ((BaseActivity) getActivity()).startActivityClearTask(MainActivity.class);
    }

    @Override
    public void showPatternUnlock() {
        // Called by the presenter's initData during onCreateView, after initView has set the
        // pager.
        if (mViewPager != null) {
            mViewPager.setCurrentItem(POSITION_PATTERN_VIEW, false);
        }
    }

    @Override
    public void showPasscodeUnlock() {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(POSITION_PASSCODE_VIEW, false);
        }
    }
    @Override
    public void hideFirstSetupIcons(boolean isShow) {
        // Sets the change-type toggle to GONE, so it takes no space in the layout.
        if (mLayoutChangePassType != null) {
            mLayoutChangePassType.setVisibility(View.GONE);
        }
    }

    @Override
    public void finishActivity() {
        getActivity().finish();
    }

    @Override
    public boolean handleBackPressed() {
        // Falls back to the base handling until the presenter, pages and pager all exist;
        // otherwise a true result from the presenter means the press was consumed.
        if(mPresenter != null && mFragments != null && !mFragments.isEmpty() && mViewPager != null){
            // The pager's current index picks the matching page out of mFragments.
            return mPresenter.handleBackPressed(mFragments.get(mViewPager.getCurrentItem()).getCurrentState());
        }else{
            return super.handleBackPressed();
        }
    }
}
