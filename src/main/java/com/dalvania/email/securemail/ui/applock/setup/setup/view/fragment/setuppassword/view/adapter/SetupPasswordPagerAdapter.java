package com.dalvania.email.securemail.ui.applock.setup.setup.view.fragment.setuppassword.view.adapter;

import android.support.v4.app.FragmentManager;

import com.dalvania.email.securemail.ui.applock.setup.setup.view.adapter.SetupPagerAdapter;
import com.dalvania.email.securemail.ui.applock.setup.setup.view.fragment.setuppassword.view.fragment.BaseSetupPasswordFragment;

import java.util.ArrayList;

/**
 * The pattern and passcode pages of the password setup. Page i is element i of the list given to
 * the constructor.
 */
public class SetupPasswordPagerAdapter extends SetupPagerAdapter {

    public SetupPasswordPagerAdapter(FragmentManager fm, ArrayList<BaseSetupPasswordFragment> fragments) {
        super(fm, fragments);
    }

    /**
     * Resets the page at position to its first prompt.
     */
    public void refreshFragment(int position) {
        ((BaseSetupPasswordFragment) getItem(position)).onRefresh();
    }
}
