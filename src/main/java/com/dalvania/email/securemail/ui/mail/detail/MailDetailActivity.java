package com.dalvania.email.securemail.ui.mail.detail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.data.local.database.mail.MailDbHelper;
import com.dalvania.email.securemail.data.models.Email;
import com.dalvania.email.securemail.ui.base.BaseActivity;
import com.dalvania.email.securemail.ui.compose.ComposeMailActivity;
import com.dalvania.email.securemail.ui.mail.detail.contact.DetailContactActivity;
import com.dalvania.email.securemail.ui.mail.detail.model.MailDetailHelper;
import com.dalvania.email.securemail.ui.mail.detail.view.adapter.MailsPagerAdapter;
import com.dalvania.email.securemail.ui.mail.detail.view.fragment.MailDetailFragment;
import com.dalvania.email.securemail.utils.AdsUtils;

import java.util.ArrayList;

/**
 * Pages through the mails whose ids the list passed in LIST_MAILS_ID, starting at the one in
 * PASS_EMAIL_ID_IN_REALM. Each page shown is marked read. The buttons reply to, reply to all or
 * forward the mail shown; the toolbar moves, flags, reports as spam or deletes it, and a delete or
 * move goes to the server when its undo bar closes.
 */
public class MailDetailActivity extends BaseActivity {

    @BindView(R.id.tool_bar)
    Toolbar mToolbar;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.fab_bottom_menu)
    FloatingActionMenu fabClansMenu;
    @BindView(R.id.fab_reply_all)
    FloatingActionButton fabReplyAll;
    @BindView(R.id.fab_forward)
    FloatingActionButton fabForward;
    @BindView(R.id.fab_reply)
    FloatingActionButton fabReply;
    @BindView(R.id.view_banner_ads_bottom)
    FrameLayout viewBannerAds;

    private ArrayList<Email> mEmails;
    private ArrayList<MailDetailFragment> mFragments;
    private MailDetailHelper mMailDetailHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.amz_activity_mail_detail);
        initViews();
        loadMails();
        loadBannerAds();
    }

    private void initViews() {
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.amz_ic_arrow_back);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void loadMails() {
        mMailDetailHelper = new MailDetailHelper();
        mEmails = MailDbHelper.getInstance(this).getListEmailsFromListIds(getIntent().getStringArrayListExtra("LIST_MAILS_ID"));
        Email currEmail = mMailDetailHelper.getEmailFromIntent(getIntent());
        int index = currEmail != null ? indexOfMail(currEmail) : 0;
        // The chosen mail is shown even when it is not among the ids.
        if (index < 0) {
            mEmails.add(0, currEmail);
            index = 0;
        }
        if (mEmails.isEmpty()) {
            finish();
            return;
        }

        mFragments = new ArrayList<>();
        for (Email email : mEmails) {
            mFragments.add(MailDetailFragment.newInstance(email));
        }
        mViewPager.setAdapter(new MailsPagerAdapter(getSupportFragmentManager(), this, mFragments));
        mViewPager.setCurrentItem(index, false);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The list marked the chosen mail read; every mail paged to is marked here.
                mMailDetailHelper.markEmailRead(mEmails.get(position));
                mFragments.get(position).checkBodyMailForLoad();
                invalidateOptionsMenu();
            }
        });
    }

    private int indexOfMail(Email email) {
        for (int i = 0; i < mEmails.size(); i++) {
            if (mEmails.get(i).getId().equals(email.getId())) {
                return i;
            }
        }
        return -1;
    }

    private MailDetailFragment currentFragment() {
        return mFragments == null || mFragments.isEmpty() ? null : mFragments.get(mViewPager.getCurrentItem());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The selection menu of the lists; the mail shown is already read.
        getMenuInflater().inflate(R.menu.amz_menu_main_action_mode, menu);
        menu.findItem(R.id.action_read).setVisible(false);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // As in the lists, a mail in Spam offers no spam action.
        MailDetailFragment fragment = currentFragment();
        menu.findItem(R.id.action_unlike).setVisible(fragment != null && !fragment.getCurrEmail().isSpam());
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        MailDetailFragment fragment = currentFragment();
        if (fragment == null) {
            return super.onOptionsItemSelected(item);
        }
        Email email = fragment.getCurrEmail();
        switch (item.getItemId()) {
            case R.id.action_move:
                fragment.onMoveMailToFolder(email);
                return true;
            case R.id.action_flag:
                mMailDetailHelper.onMarkFlaggedMail(email);
                return true;
            case R.id.action_unlike:
                fragment.markIsSpam(email);
                return true;
            case R.id.action_delete:
                fragment.onDeleteMail(email);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Tells of a delete or move. The callback does the server step when the bar closes; undo drops
     * the callback first, so the mail stays where it was. A bar still shown is closed by the new
     * one (not dismissed here as well, which would close it, and run its callback, twice).
     */
    public void showUndoSnackbar(String message, final Snackbar.Callback callback, final Runnable undo) {
        mSnackbar = Snackbar.make(mViewPager, message, Snackbar.LENGTH_LONG);
        mSnackbar.setAction(getString(R.string.action_undo), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSnackbar.removeCallback(callback);
                undo.run();
            }
        });
        setColorSnackBar();
        mSnackbar.addCallback(callback);
        mSnackbar.show();
    }

    public void loadBannerAds() {
        if (isConnectNetwork()) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    AdsUtils.inflateSmartBannerAds(MailDetailActivity.this, viewBannerAds);
                }
            });
        }
    }

    /**
     * Opens the contact screen of a sender or recipient.
     */
    public void showDetailInfoMailAccount(String nameAccount, String emailAddressAccount) {
        Intent intent = new Intent(this, DetailContactActivity.class);
        intent.putExtra("display_contacts", nameAccount);
        intent.putExtra("email_contacts", emailAddressAccount);
        startActivity(intent);
    }

    @OnClick({R.id.fab_reply, R.id.fab_reply_all, R.id.fab_forward})
    void onClick(View view) {
        // type_repty_mail: 1 reply, 2 reply all, 3 forward
        int typeReply = 1;
        switch (view.getId()) {
            case R.id.fab_reply_all:
                typeReply = 2;
                break;
            case R.id.fab_forward:
                typeReply = 3;
                break;
        }
        fabClansMenu.close(false);
        if (mEmails == null || mEmails.isEmpty()) {
            return;
        }
        Intent intent = new Intent(this, ComposeMailActivity.class);
        intent.putExtra("PASS_EMAIL_ID_IN_REALM", mEmails.get(mViewPager.getCurrentItem()).getId());
        intent.putExtra("type_repty_mail", typeReply);
        startActivity(intent);
    }
}
