/*
 * Presenter for the main screen that wires the main view to account, mail-session and alarm
 * services. The constructor registers itself as the helper's OnMainResult, so the results of
 * runSignOut come back through signOutSuccess and onLoadNextAccount. validateAccount either asks
 * the view to sign in or starts the mail session and broadcasts when that finishes. Other methods
 * map the shown fragment to a navigation item, read a notification's email id, and decide whether
 * to show ads or open a store link.
 */
package com.dalvania.email.securemail.ui.main.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.dalvania.email.securemail.ApplicationModules;
import com.dalvania.email.securemail.BaseApplication;
import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.data.DataManager;
import com.dalvania.email.securemail.data.models.Account;
import com.dalvania.email.securemail.data.models.ErrorObj;
import com.dalvania.email.securemail.data.remote.api.core.ApiListener;
import com.dalvania.email.securemail.data.remote.mail.mailcore.MailcoreHelper;
import com.dalvania.email.securemail.ui.account.AccountHelper;
import com.dalvania.email.securemail.ui.base.BasePresenter;
import com.dalvania.email.securemail.ui.mail.draft.DraftMailFragment;
import com.dalvania.email.securemail.ui.mail.inbox.InboxMailFragment;
import com.dalvania.email.securemail.ui.mail.sent.SentMailFragment;
import com.dalvania.email.securemail.ui.mail.spam.SpamMailFragment;
import com.dalvania.email.securemail.ui.mail.trash.TrashMailFragment;
import com.dalvania.email.securemail.ui.main.OnMainResult;
import com.dalvania.email.securemail.ui.main.model.MainHelper;
import com.dalvania.email.securemail.ui.main.view.MainMvpView;
import com.dalvania.email.securemail.utils.DebugLog;
import com.dalvania.email.securemail.utils.NetworkUtil;

public class MainPresenter extends BasePresenter<MainMvpView> implements OnMainResult {
    private MainHelper mMainHelper;
    /**
     * Guards reUpdateRunAlarmReceiver so the alarm is set or cancelled at most once per presenter
     * instance.
     */
    private boolean isReUpdateRunAlarmReceiver = false;
    public MainPresenter(MainHelper mMainHelper) {
        this.mMainHelper = mMainHelper;
        this.mMainHelper.setOnMainResult(this);
    }

    public void checkForLoadBannerAds(){
        // Banner ads are requested only when the device is online.
        if (NetworkUtil.isConnectInternet(getMvpView().getContext())) {
            getMvpView().loadBannerAds();
        }
    }

    public void reUpdateRunAlarmReceiver(){
        if(!isReUpdateRunAlarmReceiver){
            isReUpdateRunAlarmReceiver = true;
            DebugLog.d(TAG, "reUpdateRunAlarmReceiver: " + ApplicationModules.getInstant().getDataManager().isEnableNotifyNewMail());
            // The saved notification setting decides whether the new-mail check alarm is scheduled
            // or removed.
            if(ApplicationModules.getInstant().getDataManager().isEnableNotifyNewMail()){
                ApplicationModules.getInstant().getAlarmReceiverCheckNewMails().setAlarm(getMvpView().getContext());
            }else{
                ApplicationModules.getInstant().getAlarmReceiverCheckNewMails().cancelAlarm(getMvpView().getContext());
            }
        }
    }

    public void getInfoMailOfUser() {
        Account account = mMainHelper.getInfoMailOfUser();
        getMvpView().loadUserInfo(account);
    }

    public void runSignOut() {
        mMainHelper.runSignOut();
    }

    @Override
    public void signOutSuccess() {
        getMvpView().signOutSuccess();
    }

    @Override
    public void onLoadNextAccount(Account nextAccount) {
        if (getMvpView() != null) {
            getMvpView().onLoadNextAccount(nextAccount);
        }
    }

    /**
     * Returns the email id carried by a notification intent, or null when the intent is null or
     * has no such extra.
     */
    public String checkNewMailByNotify(Intent intent){
        if(intent != null && intent.hasExtra("EMAIL_ID")){
            return intent.getExtras().getString("EMAIL_ID");
        }
        return null;
    }

    public void validateAccount(){
        Account mMail = AccountHelper.getInstance(BaseApplication.getInstance()).getCurrentAccount();

        // With no current account, the user is sent to sign in and no mail session is started.
        if (mMail == null) {
            getMvpView().requestSignIn();
        } else {
            MailcoreHelper.getInstance().init(new ApiListener<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean, String... params) {
                    // Both success and failure send the same broadcast, so anything waiting on
                    // session setup goes ahead either way.
                    notifyOnInitMailcoreFinished();
                    DebugLog.logD("init mailcore session successfully");
                }

                @Override
                public void onFailure(ErrorObj errObj) {
                    notifyOnInitMailcoreFinished();
                    DebugLog.E(TAG, "init mailcore session failed");
                }
            });

        }

    }

    /**
     * Maps the shown fragment to its menu title and position: inbox 0, sent 1, draft 2, trash 3,
     * spam 4. Any other fragment leaves the navigation as it is.
     */
    public void refreshUiCurrNavigationItemCheck(Fragment curFrm){
        if(getMvpView() != null){
            if(curFrm instanceof InboxMailFragment){
                getMvpView().refreshUiCurrenItemNav(getString(R.string.menu_nav_inbox), 0);
            }else if(curFrm instanceof SentMailFragment){
                getMvpView().refreshUiCurrenItemNav(getString(R.string.menu_nav_sent), 1);
            }else if(curFrm instanceof DraftMailFragment){
                getMvpView().refreshUiCurrenItemNav(getString(R.string.menu_nav_draft), 2);
            }else if(curFrm instanceof TrashMailFragment){
                getMvpView().refreshUiCurrenItemNav(getString(R.string.menu_nav_trash), 3);
            }else if(curFrm instanceof SpamMailFragment){
                getMvpView().refreshUiCurrenItemNav(getString(R.string.menu_nav_spam), 4);
            }
        }
    }

    private void notifyOnInitMailcoreFinished(){
        // The context comes from the view, so nothing is broadcast when no view is attached.
        if (getMvpView() != null) {
            Intent intent = new Intent();
            intent.setAction("ACTION_INIT_MAILCORE_FINISHED");
            getMvpView().getContext().sendBroadcast(intent);
        }
    }

    public void createPrivateVaultFolder() {
        mMainHelper.createPrivateVaultFolder();
    }

    public void checkToShowDialogAskToRemoveAds(Context context){
        DataManager dataManager = ApplicationModules.getInstant().getDataManager();
        try{
            int openAppCounter = dataManager.getInt("OPEN_APP_COUNTER",0);
            // Fires on every third count: a stored value of 0 (also the default), 3 or 6 opens the
            // link, while 4 or 5 does not.
            if (openAppCounter % 3 == 0){
                Intent itent = new Intent(Intent.ACTION_VIEW);
                String appId = "com.dalvania.email.securemail.pro";
                itent.setData(Uri.parse(appId));
                context.startActivity(itent);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
