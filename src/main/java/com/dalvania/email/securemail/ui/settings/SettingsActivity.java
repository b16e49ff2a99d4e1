/*
 * Runs the settings screen. It reads stored preferences from the shared DataManager into the
 * switches and labels, and writes them back as the user changes them. Taps go through onClick to
 * the SettingsMvpView methods, which open the signature or lock setup screens, rate or share the
 * app, or show a full-screen ad. A presenter is attached in onCreate and detached in onDestroy,
 * where any pending ad countdown is also cancelled. initViews must run before onResume or any
 * click, because it is what assigns mDataManager.
 */
package com.dalvania.email.securemail.ui.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.InterstitialAd;
import com.dalvania.email.securemail.ApplicationModules;
import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.data.DataManager;
import com.dalvania.email.securemail.ui.applock.setup.setup.SetupActivity;
import com.dalvania.email.securemail.ui.base.BaseActivity;
import com.dalvania.email.securemail.ui.custom.AskConfirmSettingDialog;
import com.dalvania.email.securemail.ui.custom.TimeCheckNewMailDialog;
import com.dalvania.email.securemail.ui.settings.model.SettingsHelper;
import com.dalvania.email.securemail.ui.settings.presenter.SettingsPresenter;
import com.dalvania.email.securemail.ui.settings.signature.SignatureActivity;
import com.dalvania.email.securemail.ui.settings.view.SettingsMvpView;
import com.dalvania.email.securemail.utils.AdsUtils;
import com.dalvania.email.securemail.utils.DebugLog;
import com.dalvania.email.securemail.utils.MyTextUtils;
import com.dalvania.email.securemail.utils.MyViewUtils;
import com.dalvania.email.securemail.utils.NetworkUtil;
import com.dalvania.email.securemail.utils.TimeSpan;
import com.dalvania.email.securemail.utils.Utils;

public class SettingsActivity extends BaseActivity implements SettingsMvpView {
    @BindView(R.id.switch_enable_notify)
    SwitchCompat switchAlarmNewMail;
    @BindView(R.id.switch_enable_sercu)
    SwitchCompat switchSecuPassword;

    @BindView(R.id.tool_bar)
    Toolbar mToolbar;
    @BindView(R.id.tv_version)
    TextView tvCurrVersion;
    @BindView(R.id.tv_periodic_check_new_mail)
    TextView tvPeriodicNewMail;
    @BindView(R.id.view_banner_ads)
    FrameLayout viewBannerAds;

    @BindView(R.id.img_gift)
    ImageView imgGift;
    @BindView(R.id.divider_7)
    View divGiftAds;
    @BindView(R.id.btn_ads)
    Button btnAds;
    private SettingsPresenter mSettingPresenter;
    private SettingsHelper mSettingHelper;
    private DataManager mDataManager;
    private AlertDialog mConfirmActionDialog;

    private InterstitialAd mInterstitialAd;
    /**
     * At most one countdown is kept: promotionAds cancels the previous one before creating
     * another, and onDestroy cancels whatever remains.
     */
    private CountDownTimer mCountdownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.amz_activity_settings);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.amz_ic_arrow_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        getSupportActionBar().setTitle(getString(R.string.title_settings));

        // Must precede initMvp and every later callback, because it assigns mDataManager, which
        // onResume and the click handlers dereference.
        initViews();
        initMvp();
        loadBannerAdds();
        // Created once per activity. Its listener callbacks do nothing, so promotionAds learns
        // whether the ad has loaded only by polling isLoaded.
        mInterstitialAd = AdsUtils.getFullScreenAds(this, new AdsUtils.OnAdsInterstialListener() {
            @Override
            public void onAdLoad() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        });
    }

    @Override
    public void initMvp() {
        super.initMvp();
        mSettingHelper = new SettingsHelper(this);
        mSettingPresenter = new SettingsPresenter(mSettingHelper);
        mSettingPresenter.attachView(this);
    }


    @Override
    public void loadBannerAdds() {
        // load banner ads
        if (isConnectNetwork()) {
            // Posting defers the banner inflation to a later turn of the main thread's message
            // queue, after onCreate returns. With no connection, the banner area is left empty.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    AdsUtils.inflateSmartBannerAds(SettingsActivity.this, viewBannerAds);
                }
            });
        }
    }

    @Override
    public void addYourSignature() {
        startActivityNow(SignatureActivity.class);
    }

    @Override
    public void addSecuPassword() {
        final String REF_APP_LOCK = "market://details?id=com.amizapp.applock";
        DebugLog.D(TAG, "addSecuPassword: " + REF_APP_LOCK);
        startActivityNow(SetupActivity.class);
    }

    @Override
    public void enableNotification() {
        showToast(getString(R.string.msg_feature_coming_soon));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the stored flag each time the screen comes back, for example from
        // SetupActivity. The switch then shows what was actually saved rather than the tap that
        // opened setup, because the listener in initViews does not store true while no lock
        // password exists.
        switchSecuPassword.setChecked(mDataManager.getIsPasswordRequired());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the presenter and cancelling the countdown here keeps neither of them calling
        // back into the destroyed activity.
        mSettingPresenter.detachView();
        cancelCountDountTimer();
    }

    @Override
    public void rateApp() {
        final String REF = "market://details?id=com.dalvania.email.securemail";
        DebugLog.D(TAG, "rateApp: " + REF);
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(REF)));
    }

    @Override
    public void shareApp() {
        // The share sheet is skipped when isFastDoubleClick reports a repeat tap, so a double tap
        // does not open two choosers.
        if (!MyViewUtils.isFastDoubleClick()) {
            try {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                String sAux = "\n" + getString(R.string.msg_share_app) + "\n\n";
                sAux = sAux + "https://play.google.com/store/apps/details?id=com.dalvania.email.securemail\n\n";
                i.putExtra(Intent.EXTRA_TEXT, sAux);
                // createChooser makes the system show its picker every time instead of going
                // straight to a default app.
                startActivity(Intent.createChooser(i, getString(R.string.title_choose_one)));
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void moreApp() {
        MyViewUtils.moreApp(this);
    }

    @Override
    public void promotionAds() {
        // There are three outcomes. A loaded ad shows at once; when offline, a toast asks the user
        // to check the connection; when online but the ad is not ready, a progress indicator shows
        // while a countdown waits for it.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            if (!NetworkUtil.isConnectInternet(this)) {
                showToast(getString(R.string.msg_please_check_internet_connect));
            } else {
                Utils.showProgress(this);
                cancelCountDountTimer();
                // Waits for up to the five-second span and checks the ad on each one-second tick.
                mCountdownTimer = new CountDownTimer(TimeSpan.fromSeconds(5), TimeSpan.fromSeconds(1)) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // As soon as a tick sees the ad loaded, it runs onFinish early, which
                        // hides the progress and shows the ad.
                        if (mInterstitialAd.isLoaded()) {
                            onFinish();
                        }
                    }

                    @Override
                    public void onFinish() {
                        Utils.dismissCurrentProgress();
                        // If the ad is still not loaded when the span ends, the progress is
                        // dismissed and nothing else happens, with no ad and no message.
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }
                    }
                };
                mCountdownTimer.start();
            }
        }
    }

    @OnClick({R.id.bt_never_ask_confirm, R.id.btn_create_your_signature, R.id.btn_sercu_password,
            R.id.btn_enable_notification, R.id.btn_share_app, R.id.tv_periodic_check_new_mail,
            R.id.btn_rate_app, R.id.btn_ads})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_create_your_signature:
                addYourSignature();
                break;
            case R.id.btn_sercu_password:
                addSecuPassword();
                break;
            case R.id.btn_ads:
                promotionAds();
                break;
            case R.id.btn_rate_app:
                rateApp();
                break;
            case R.id.btn_share_app:
                shareApp();
                break;
            case R.id.btn_enable_notification:
                enableNotification();
                break;
            case R.id.bt_never_ask_confirm: {
                AskConfirmSettingDialog askDialog = AskConfirmSettingDialog.newInstance();
                MyViewUtils.showDialogFragment(this, askDialog, AskConfirmSettingDialog.class.getSimpleName());
            }
            break;
            case R.id.tv_periodic_check_new_mail:
                // The dialog opens with the stored check period as its starting value.
                TimeCheckNewMailDialog dialog = TimeCheckNewMailDialog.newInstance(mDataManager.getTimeCheckMailPeriodic());
                dialog.setItfTimeCheckNewMailDialogListener(new TimeCheckNewMailDialog.ItfTimeCheckNewMailDialogListener() {
                    @Override
                    public void onSelectTime(int periodic) {
                        // Saves the period first and sets the alarm again with it, then rebuilds
                        // the label with the same formatter initViews uses, so both texts match.
                        mDataManager.setTimeCheckMailPeriodic(periodic);
                        ApplicationModules.getInstant().getAlarmReceiverCheckNewMails().setAlarm(SettingsActivity.this);
                        tvPeriodicNewMail.setText(getString(R.string.msg_new_mail_periodic) + " "
                                + MyViewUtils.getTimePeriodicCheckNewMail(SettingsActivity.this, periodic));
                    }
                });
                MyViewUtils.showDialogFragment(this, dialog, TimeCheckNewMailDialog.class.getSimpleName());
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing when no countdown exists, and clears the field after cancelling one.
     */
    private void cancelCountDountTimer() {
        if (mCountdownTimer != null) {
            mCountdownTimer.cancel();
            mCountdownTimer = null;
        }
    }

    private void initViews() {
        ButterKnife.bind(this);
        // Comes from the app-wide module, so this screen shows and edits the same values other
        // parts of the app use.
        mDataManager = ApplicationModules.getInstant().getDataManager();
        tvCurrVersion.setText(MyTextUtils.format(getString(R.string.mgs_version_app),
                "1.01"));
        switchSecuPassword.setChecked(mDataManager.getIsPasswordRequired());

        // Turning the switch on while no lock password is stored opens SetupActivity instead of
        // saving, so the flag stays false until setup stores a password. Turning it off, or on
        // when a password exists, saves isChecked directly.
        switchSecuPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && MyTextUtils.isEmpty(mDataManager.getLockedPassword())) {
                    startActivityNow(SetupActivity.class);
                } else {
                    mDataManager.setIsPasswordRequired(isChecked);
                }
            }
        });

        // setting alert check new mail
        tvPeriodicNewMail.setText(getString(R.string.msg_new_mail_periodic) + " "
                + MyViewUtils.getTimePeriodicCheckNewMail(this, mDataManager.getTimeCheckMailPeriodic()));
        // The switch gets its stored state before its listener is attached, so this initial
        // setChecked does not write back. The period label then follows it: enabled at alpha 1
        // when on, disabled and dimmed to 0.6 when off.
        switchAlarmNewMail.setChecked(mDataManager.isEnableNotifyNewMail());
        tvPeriodicNewMail.setEnabled(switchAlarmNewMail.isChecked());
        tvPeriodicNewMail.setAlpha(switchAlarmNewMail.isChecked() ? 1f : 0.6f);
        switchAlarmNewMail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saves the choice and restyles the label in the same step. The label's enabled
                // state and alpha then match what initViews would set on the next start, for
                // example 0.6 and disabled right after switching notifications off.
                mDataManager.saveIsEnableNotifyNewMail(isChecked);
                tvPeriodicNewMail.setEnabled(isChecked);
                tvPeriodicNewMail.setAlpha(isChecked ? 1f : 0.6f);
            }
        });

    }

}
