package com.dalvania.email.securemail.ui.applock.setup.setup.view.fragment.setuppassword.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalvania.email.securemail.ui.applock.setup.setup.view.fragment.setuppassword.view.fragment.BaseSetupPasswordFragment;

import java.util.ArrayList;

/**
 * The pattern and passcode pages of the password setup. Page i is element i of the list given to
 * the constructor.
 */
public class SetupPasswordPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<BaseSetupPasswordFragment> mFragments;

    public SetupPasswordPagerAdapter(FragmentManager fm, ArrayList<BaseSetupPasswordFragment> fragments) {
        super(fm);
        this.mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments != null ? mFragments.size() : 0;
    }

    /**
     * Resets the page at position to its first prompt.
     */
    public void refreshFragment(int position) {
        mFragments.get(position).onRefresh();
    }
}
