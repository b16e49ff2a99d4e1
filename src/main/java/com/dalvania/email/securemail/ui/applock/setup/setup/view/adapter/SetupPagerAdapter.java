package com.dalvania.email.securemail.ui.applock.setup.setup.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalvania.email.securemail.ui.base.BaseFragment;

import java.util.ArrayList;

/**
 * Pages of the lock setup wizard. Page i is element i of the list given to the constructor.
 */
public class SetupPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<? extends BaseFragment> mFragments;

    public SetupPagerAdapter(FragmentManager fm, ArrayList<? extends BaseFragment> fragments) {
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
}
