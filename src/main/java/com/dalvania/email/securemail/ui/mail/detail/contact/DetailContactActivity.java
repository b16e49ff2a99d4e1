/*
 * Screen that shows one contact's name, letter thumbnail and email address, with actions to
 * compose mail to the contact or search their mail. onCreate binds the views, creates and attaches
 * the presenter, and starts the banner ad. It then asks the presenter to read the contact from the
 * launching intent. The presenter answers through loadAccountMailInfo, which fills the views and
 * stores the Account that the click handlers pass on. So binding and attaching must happen before
 * that request. The presenter is detached in onDestroy.
 */
package com.dalvania.email.securemail.ui.mail.detail.contact;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.data.models.Account;
import com.dalvania.email.securemail.ui.base.BaseActivity;
import com.dalvania.email.securemail.ui.compose.ComposeMailActivity;
import com.dalvania.email.securemail.ui.mail.detail.contact.model.DetailContactHelper;
import com.dalvania.email.securemail.ui.mail.detail.contact.presenter.DetailContactPresenter;
import com.dalvania.email.securemail.ui.mail.detail.contact.search.SearchMailOfAccountActivity;
import com.dalvania.email.securemail.ui.mail.detail.contact.view.DetailContactMvpView;
import com.dalvania.email.securemail.utils.AdsUtils;
import com.dalvania.email.securemail.utils.MyViewUtils;

public class DetailContactActivity extends BaseActivity implements DetailContactMvpView {

    @BindView(R.id.tv_display_name)
    TextView tvDisplayName;
    @BindView(R.id.imv_thumbnail)
    ImageView imvThumbnail;
    @BindView(R.id.tv_address_mail)
    TextView tvAddressMail;
    @BindView(R.id.tool_bar)
    Toolbar mToolbar;
    @BindView(R.id.view_banner_ads_bottom)
    FrameLayout viewBannerAds;
    private Account mCurrAccount;

    //presenter
    private DetailContactHelper mDetailContactHelper;
    private DetailContactPresenter mDetailContactPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.amz_activity_detail_contact);
        initViews();
        // Must run before getAccountMailFromIntent, because the presenter calls back into this
        // attached view.
        initMvp();
        loadBannerAds();
        mDetailContactPresenter.getAccountMailFromIntent(getIntent());
    }

    private void initViews() {
        // Binding comes first because mToolbar stays null until ButterKnife fills it.
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.amz_ic_arrow_back);
        // The toolbar title is hidden because the contact's name is shown in the layout instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void loadBannerAds() {
        // When isConnectNetwork returns false, no banner is inflated.
        if (isConnectNetwork()) {
            // Posting defers the ad inflation until after the current main-thread work, here the
            // rest of onCreate.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    AdsUtils.inflateSmartBannerAds(DetailContactActivity.this, viewBannerAds);
                }
            });
        }
    }

    @Override
    public void loadAccountMailInfo(Account currAccount) {
        // Stored for the click handlers. It stays null until this callback runs.
        this.mCurrAccount = currAccount;
        tvDisplayName.setText(currAccount.getDisplayInfo());
        // The thumbnail letter comes from the same display info as the name text.
        MyViewUtils.loadThumbnailLetter(imvThumbnail, currAccount.getDisplayInfo());
        tvAddressMail.setText(currAccount.getAccountEmail());
    }

    @Override
    public void initMvp() {
        // The base setup runs before the helper and presenter are created.
        super.initMvp();
        mDetailContactHelper = new DetailContactHelper();
        mDetailContactPresenter = new DetailContactPresenter(mDetailContactHelper);
        mDetailContactPresenter.attachView(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching lets the presenter drop its reference to this activity.
        mDetailContactPresenter.detachView();
    }

    @OnClick({R.id.btn_search, R.id.imv_thumbnail, R.id.tv_address_mail})
    void onClick(View mView) {
        switch (mView.getId()) {
            // Tapping the thumbnail or the address falls through to the same compose action.
            case R.id.imv_thumbnail:
            case R.id.tv_address_mail:
                Intent mIntent = new Intent(DetailContactActivity.this, ComposeMailActivity.class);
                // Both target screens receive the contact under the same extra key.
                mIntent.putExtra("ACCOUNT_MAIL_PASS", mCurrAccount);
                startActivity(mIntent);
                break;
            case R.id.btn_search:
                Intent intentSearch = new Intent(DetailContactActivity.this, SearchMailOfAccountActivity.class);
                intentSearch.putExtra("ACCOUNT_MAIL_PASS", mCurrAccount);
                startActivity(intentSearch);
                break;
        }
    }
}
