/*
 * Gives a ViewPager one prebuilt mail detail fragment per page from a list the caller owns; the
 * page count follows that list and is zero when it is null.
 */
package com.dalvania.email.securemail.ui.mail.detail.view.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dalvania.email.securemail.ui.mail.detail.view.fragment.MailDetailFragment;

import java.util.ArrayList;

public class MailsPagerAdapter extends FragmentStatePagerAdapter {
    private final String TAG = getClass().getSimpleName();
    private ArrayList<MailDetailFragment> emailFrms;
    private Context mContext;

    public MailsPagerAdapter(FragmentManager fm, Context mContext, ArrayList<MailDetailFragment> fms) {
        super(fm);
        this.mContext = mContext;
        this.emailFrms = fms;
    }

    // every page is recreated on notifyDataSetChanged
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public boolean isEmpty() {
        return getCount() == 0;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance instead of building a new one, so each page gets whatever
        // fragment the list holds at that index when asked.
        return emailFrms.get(position);
    }

    @Override
    public int getCount() {
        return emailFrms != null ? emailFrms.size() : 0;
    }

}
