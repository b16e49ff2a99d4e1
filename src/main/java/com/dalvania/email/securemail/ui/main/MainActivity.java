/*
 * Hosts the mail app's main screen: a navigation drawer that switches between mail folders and
 * accounts, a toolbar with filter and search, and a container that places folder fragments over a
 * fixed inbox fragment. A MainPresenter handles account validation, sign-out and ad checks, and
 * calls back into this activity through MainMvpView. Three account slots (active, most recent,
 * final) live in fields, are mirrored to SharedPreferences and are drawn as header icons that
 * rotate as the user switches accounts. Search state is a lazily built SearchMailObj that the
 * condition views fill before the current fragment runs the query. Free builds also load an
 * interstitial under a ten-second timer and show banner ads.
 */
package com.dalvania.email.securemail.ui.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ActionMode;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.SwitchCompat;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.InterstitialAd;
import com.google.api.client.auth.openidconnect.IdToken;
import com.google.api.client.json.gson.GsonFactory;
import com.google.firebase.crash.FirebaseCrash;
import com.lnikkila.oidc.OIDCAccountManager;
import com.lnikkila.oidc.authenticator.Authenticator;
import com.microsoft.office365.connectmicrosoftgraph.AuthenticationCallback;
import com.microsoft.office365.connectmicrosoftgraph.AuthenticationManager;
import com.dalvania.email.securemail.ApplicationModules;
import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.data.DataManager;
import com.dalvania.email.securemail.data.local.database.DbListener;
import com.dalvania.email.securemail.data.local.database.mail.MailDbHelper;
import com.dalvania.email.securemail.data.models.Account;
import com.dalvania.email.securemail.data.models.Email;
import com.dalvania.email.securemail.data.models.ErrorObj;
import com.dalvania.email.securemail.data.remote.api.core.ApiListener;
import com.dalvania.email.securemail.data.remote.mail.MailHelper;
import com.dalvania.email.securemail.data.remote.mail.mailcore.MailcoreHelper;
import com.dalvania.email.securemail.ui.account.AccountHelper;
import com.dalvania.email.securemail.ui.account.signin.google.SignInGoogleActivity;
import com.dalvania.email.securemail.ui.account.signin.home.SignInHomeActivity;
import com.dalvania.email.securemail.ui.applock.setup.setup.SetupActivity;
import com.dalvania.email.securemail.ui.applock.unlockapp.UnlockAppOnResumeActivity;
import com.dalvania.email.securemail.ui.base.BaseActivity;
import com.dalvania.email.securemail.ui.base.MailFragment;
import com.dalvania.email.securemail.ui.compose.ComposeMailActivity;
import com.dalvania.email.securemail.ui.custom.AllAccountDialog;
import com.dalvania.email.securemail.ui.custom.AllTypeMailDialog;
import com.dalvania.email.securemail.ui.custom.AskConfirmSettingDialog;
import com.dalvania.email.securemail.ui.custom.FirstConditionSearchView;
import com.dalvania.email.securemail.ui.custom.HorizontalRefreshLayout;
import com.dalvania.email.securemail.ui.custom.MoreConditionSearchView;
import com.dalvania.email.securemail.ui.custom.MoveToFolderDialog;
import com.dalvania.email.securemail.ui.custom.MySearchView;
import com.dalvania.email.securemail.ui.custom.MyToolBar;
import com.dalvania.email.securemail.ui.custom.SearchMailObj;
import com.dalvania.email.securemail.ui.custom.SecondConditionSearchView;
import com.dalvania.email.securemail.ui.mail.base.MailAdapter;
import com.dalvania.email.securemail.ui.mail.detail.MailDetailActivity;
import com.dalvania.email.securemail.ui.mail.draft.DraftMailFragment;
import com.dalvania.email.securemail.ui.mail.inbox.InboxMailFragment;
import com.dalvania.email.securemail.ui.mail.sent.SentMailFragment;
import com.dalvania.email.securemail.ui.mail.spam.SpamMailFragment;
import com.dalvania.email.securemail.ui.mail.trash.TrashMailFragment;
import com.dalvania.email.securemail.ui.mail.view.MailMvpView;
import com.dalvania.email.securemail.ui.main.model.MainHelper;
import com.dalvania.email.securemail.ui.main.presenter.MainPresenter;
import com.dalvania.email.securemail.ui.main.theme.ThemeStoreActivity;
import com.dalvania.email.securemail.ui.main.theme.model.ThemeHelper;
import com.dalvania.email.securemail.ui.main.theme.model.ThemeObj;
import com.dalvania.email.securemail.ui.main.view.MainMvpView;
import com.dalvania.email.securemail.ui.settings.SettingsActivity;
import com.dalvania.email.securemail.ui.settings.signature.SignatureActivity;
import com.dalvania.email.securemail.utils.AdsUtils;
import com.dalvania.email.securemail.utils.DebugLog;
import com.dalvania.email.securemail.utils.KeyboardUtils;
import com.dalvania.email.securemail.utils.MyAnimationUtils;
import com.dalvania.email.securemail.utils.MyTextUtils;
import com.dalvania.email.securemail.utils.MyViewUtils;
import com.dalvania.email.securemail.utils.ToastUtils;
import com.dalvania.email.securemail.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements the toolbar, search and condition-search listener interfaces itself, so each of those
 * views calls straight back into the methods below; the listeners are registered in initViews, and
 * the toolbar and search view listeners are cleared again in onDestroy.
 */
public class MainActivity extends BaseActivity
        implements MainMvpView, MySearchView.ItfMySearchViewListener, MyToolBar.ItfMyToolbarClickListener,
        View.OnClickListener, FirstConditionSearchView.ItfFirstConditionSearchListener,
        SecondConditionSearchView.ItfSecondConditionSearchListener {

    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;

    @BindView(R.id.nav_view)
    NavigationView mNavigationView;

    @BindView(R.id.my_tool_bar)
    MyToolBar mMyToolbar;

    @BindView(R.id.frm_container)
    FrameLayout viewContainer;

    @BindView(R.id.my_search_view)
    MySearchView mMySearchView;

    @BindView(R.id.first_condition_search)
    FirstConditionSearchView mCondition1SearchView;

    @BindView(R.id.second_condition_search)
    SecondConditionSearchView mCondition2SearchView;

    @BindView(R.id.view_banner_ads_bottom)
    FrameLayout viewBannerAds;

    @BindView(R.id.horizontal_refresh_view)
    HorizontalRefreshLayout mHorizontalRefreshLayout;


    /**
     * Also clicked programmatically from the drawer's sign-out entry, so both routes go through
     * the same confirmation dialog in onClickViews.
     */
    @BindView(R.id.btn_sign_out)
    Button btnSignOut;

    // UIs navigation header
    private ImageView imgBkgHeaderNav;
    /**
     * imgProfile and imgProfileLetter show the active account, the 1 and 2 variants show the most
     * recent and final slots, and the virtual pair is an overlay that is animated when two slots
     * swap.
     */
    private CircleImageView imgProfile;
    private CircleImageView imgVirtualProfile;
    private CircleImageView imgProfile1;
    private CircleImageView imgProfile2;
    private ImageView imgProfileLetter;
    private ImageView imgVirtualProfileLetter;
    private ImageView imgProfileLetter1;
    private ImageView imgProfileLetter2;
    private TextView tvFullName;
    private TextView tvMailAddress;
    private ImageButton btnAllAccountMail;
    private ImageButton btnThemeStore;

    // activity result code
    private final int ADD_NEW_ACCOUNT_REQUEST_CODE = 497;
    private final int THEME_STORE_REQUEST_CODE = 784;
    private final int SETTINGS_REQUEST_CODE = 346;
    /**
     * These two are not request codes: reloadAccountMenu uses them as item ids for the add-account
     * and account-manager drawer entries, and the drawer's selection switch matches on them.
     */
    private final int ACCOUNT_MANAGEMENT_CODE = 22051985;
    private final int ADD_ACCOUNT_CODE = 22051986;
    /**
     * Passed when opening SignInGoogleActivity, either after sign-out in builds where Utils
     * reports a Gmail flavour or when the account dialog reports no accounts left.
     */
    private final int REQUEST_CODE_SIGN_IN = 4426;

    // member variable
    private Account mCurrentAccount;
    private Handler mHandler;
    private ActionBarDrawerToggle mActToggle;
    private Fragment mCurFragment;
    private SearchMailObj mSearchMailObj;
    /**
     * Static so fragments can read and change the active filter through getCurrTypeMailFilter and
     * updateCurrTypeMailFilter without a reference to this activity; initViews sets it to ALL,
     * each folder switch and account switch resets it to ALL, and onDestroy sets it to null.
     */
    private static AllTypeMailDialog.TypeMailFilter sCurTypeMailFilter;
    private MainPresenter mMainPresenter;
    private MainHelper mMainHelper;
    private MenuItem menuSearch;
    List<MenuItem> mMenuItemList;
    /**
     * Id of the mail a notification opened, as returned by the presenter in onCreate; null when
     * the activity was not launched that way. Fragments read it through
     * getNewMailIdFromNotification.
     */
    private String mNewMailIdFromNotification;
    private DataManager mDataManager;
    private SwitchCompat switchSecuPassword;
    private ActionMode mActionMode;
    /**
     * One callback object is reused for every action mode; it keeps the menu item references of
     * the most recently created mode.
     */
    private ActionModeCallback mActionModeCallback;
    private MenuItem mMenuDelete;
    /**
     * Size of the latest selection set received from the event bus; zero ends the action mode,
     * anything higher starts or updates it.
     */
    private int mCountMailSelected;
    /**
     * Count of mail opens raised through increaseQuantityClickMail; needShowInterstitialAd checks
     * it for multiples of five.
     */
    private int mQuantityClickMail;
    /**
     * Created lazily on the first keyboard hide and reused afterwards, so the one pending restore
     * runnable can be cancelled when the keyboard reappears.
     */
    private Handler mKeyboardToggleHandler;
    private Runnable mSetBottomAdsVisibleRunnable;

    // Interstitial ads
    private InterstitialAd mInterstitialAd = null;

    private Handler mRateHandler = new Handler();
    /**
     * In-memory cache of mail lists per account and folder, keyed by the current account address,
     * a pipe and the folder name; it lives only as long as this activity instance.
     */
    private HashMap<String, List<Email>> mMailInFolderMaps = new HashMap<>();
    /**
     * True while the drawer shows the account groups (showAccountMenu) and false while it shows
     * the folder and tool groups (setDefaultMenu); header clicks and drawer close use it to decide
     * which to show.
     */
    private boolean mChange = false;
    /**
     * The three account slots, where an empty string means the slot is unused. Active is the
     * account in the header; most recent and final fill the two small icons. They are loaded from
     * and saved to the loginPref preferences under the three keys below.
     */
    private String mActiveAccountEmail = "";
    private String mMostRecentAccountEmail = "";
    private String mFinalAccountEmail = "";
    private String ACTIVE_ACCOUNT_KEY = "ACTIVE_ACCOUNT_KEY";
    private String MOST_ACCOUNT_KEY = "MOST_ACCOUNT_KEY";
    private String FINAL_ACCOUNT_KEY = "FINAL_ACCOUNT_KEY";
    /**
     * Assigned by loadSharedPreferences, which initViews calls first, so saveAccountPref must not
     * run before that.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    /**
     * Set in onCreate when the unlock screen was queued; the interstitial timer then does not show
     * the ad over it.
     */
    private boolean mPasswordScreenWasShown = false;

    View accView = null;

    /**
     * Order matters here: ButterKnife must bind before initMvp and initViews touch views, and the
     * presenter must exist before checkNewMailByNotify. A mail opened from a notification gets its
     * detail screen started right away, while this screen still finishes setting up underneath it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.amz_activity_main);
        ButterKnife.bind(this);

        initMvp();

        initViews();
        // check new mail
        mNewMailIdFromNotification = mMainPresenter.checkNewMailByNotify(getIntent());
        if (mNewMailIdFromNotification != null) {
            Intent intent = new Intent(this, MailDetailActivity.class);
            intent.putExtra("PASS_EMAIL_ID_IN_REALM", mNewMailIdFromNotification);
            startActivity(intent);
        }
        // validate account of current user
        mMainPresenter.validateAccount();
        mMainPresenter.reUpdateRunAlarmReceiver();

        // call reload mail, get info mail of user
        mNavigationView.getMenu().getItem(0).setChecked(true);
        // Item 0 of the drawer is inbox; checking it here matches the fixed inbox fragment that
        // initViews already made current.
        mMyToolbar.showTextTitle(getString(R.string.menu_nav_inbox));
        mMainPresenter.getInfoMailOfUser();
        mMainPresenter.createPrivateVaultFolder();

        // show unlock screen if need
        mPasswordScreenWasShown = checkToShowUnlockView();
        initKeyboardListener();

        setDefaultMenu();
        // Only logs the signing key hash; the returned value is not used here.
        printKeyHash(this);

        // Check login MS account
        if (Utils.isOutlookVersion() || Utils.isHotmailVersion() || Utils.isMicrosoftVersion()) {
            OIDCAccountManager mOIDCAccountManager = new OIDCAccountManager(this);
            // The token refresh runs only when the OIDC account manager holds exactly one account,
            // and on a plain background thread so the refresh call stays off the UI thread; any
            // exception is only printed.
            if (mOIDCAccountManager.getAccounts().length == 1) {
                new Thread() {
                    @Override
                    public void run() {
                        OIDCAccountManager oidcAccountManager = AuthenticationManager.getInstance(MainActivity.this).getOIDCAccountManager();
                        Authenticator authenticator = new Authenticator(MainActivity.this);
                        oidcAccountManager.setAuthenticator(authenticator);

                        try {
                            AuthenticationManager.getInstance(MainActivity.this).refreshToken();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        }

        // Free builds block the screen with a non-cancelable progress dialog while the
        // interstitial loads; it is dismissed when the ad closes, when the countdown sees a load
        // failure, or when the countdown runs out with no ad loaded.
        if (!Utils.isProAndPurchase()) {
            DebugLog.logD("Free version, Start loading Interstitial Start App");
            mAdLodingProgress = new ProgressDialog(this);
            mAdLodingProgress.setMessage("Loading ...");
            mAdLodingProgress.setCancelable(false); // disable dismiss by tapping outside of the dialog
            mAdLodingProgress.setCanceledOnTouchOutside(false);
            mAdLodingProgress.show();
            loadInterstitialAds();
            startInterstitialLoadingCounter();
        } else {
            DebugLog.logD("Paid version, dont load ads");
        }
    }

    /**
     * Builds the interstitial through AdsUtils. The listener only logs, flips fields and closes
     * dialogs; the countdown in startInterstitialLoadingCounter is what polls isLoaded and the
     * failure flag to decide when to show the ad.
     */
    private void loadInterstitialAds() {
        mInterstitialAd = AdsUtils.getFullScreenAds(this, new AdsUtils.OnAdsInterstialListener() {
            @Override
            public void onAdLoad() {
                DebugLog.logD("Interstitial Start App onAdLoaded");
            }

            @Override
            public void onAdOpened() {
                // when the interstitial is shown on quitting, the exit dialog is shown behind it
                if (isShowInterstitialOnQuitApp) showExitDialog();
            }

            @Override
            public void onAdClosed() {
                // Closing the ad ends the loading dialog; the isFinishing check keeps it from
                // touching a dialog while the activity is closing.
                if (mAdLodingProgress != null && !isFinishing()) mAdLodingProgress.dismiss();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                DebugLog.logD("nterstitial Start App onAdFailedToLoad");
                // Read by the countdown's next tick, which then stops waiting and lets onFinish
                // dismiss the dialog.
                mIsInterstitialAdFailedToLoad = true;
            }
        });
    }

    ProgressDialog mAdLodingProgress = null;
    /**
     * Ten seconds in total; with the 100 ms tick interval the countdown checks the ad about a
     * hundred times before giving up.
     */
    int mLoadingInterstitialTimeoutMS = 10000; // 10 seconds to timeout load Interstitial Ads
    boolean mIsInterstitialAdFailedToLoad = false;
    /**
     * Set just before the ad is shown from onBackPressed, so onAdOpened knows to open the exit
     * dialog beneath it.
     */
    boolean isShowInterstitialOnQuitApp = false;
    CountDownTimer mAdLoadingCounter = null;

    /**
     * Polls every 100 ms instead of relying on the load callback. Example: if the ad finishes
     * loading at 2.35 s, the tick at about 2.4 s sees isLoaded, cancels the timer and calls
     * onFinish directly, so the ad shows without waiting out the full ten seconds. Any earlier
     * countdown is cancelled first so two never run together.
     */
    private void startInterstitialLoadingCounter() {
        if (mAdLoadingCounter != null) mAdLoadingCounter.cancel();
        mAdLoadingCounter = new CountDownTimer(mLoadingInterstitialTimeoutMS, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (mIsInterstitialAdFailedToLoad
                        || (mInterstitialAd != null && mInterstitialAd.isLoaded())) {
                    // Cancelling before calling onFinish by hand keeps the timer from calling
                    // onFinish a second time when it expires.
                    mAdLoadingCounter.cancel();
                    onFinish();
                }
            }

            @Override
            public void onFinish() {
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    // The ad is held back when the unlock screen was queued in onCreate.
                    if (!mPasswordScreenWasShown) mInterstitialAd.show();
                } else {
                    if (mAdLodingProgress != null && !isFinishing())
                        mAdLodingProgress.dismiss();
                }
            }
        };
        mAdLoadingCounter.start();
    }

    /**
     * Hides the bottom banner as soon as the soft keyboard opens and restores it 150 ms after it
     * closes. Each close removes any pending restore before posting a new one, so quick open and
     * close toggles leave at most one restore queued, and an open cancels it.
     */
    private void initKeyboardListener() {
        KeyboardUtils.addKeyboardToggleListener(this, new KeyboardUtils.SoftKeyboardToggleListener() {
            @Override
            public void onToggleSoftKeyboard(boolean isVisible) {
                if (isVisible) {
                    if (mKeyboardToggleHandler != null)
                        mKeyboardToggleHandler.removeCallbacks(mSetBottomAdsVisibleRunnable);
                    setBottomBannerAdsVisible(false);
                } else {
                    // Both null checks read the handler before it is assigned, so the runnable and
                    // the handler are created together on the first close only.
                    if (mKeyboardToggleHandler == null)
                        mSetBottomAdsVisibleRunnable = new Runnable() {
                            @Override
                            public void run() {
                                setBottomBannerAdsVisible(true);
                            }
                        };
                    if (mKeyboardToggleHandler == null)
                        mKeyboardToggleHandler = new Handler();
                    mKeyboardToggleHandler.removeCallbacks(mSetBottomAdsVisibleRunnable);
                    mKeyboardToggleHandler.postDelayed(mSetBottomAdsVisibleRunnable, 150);
                }
            }
        });
    }

    /**
     * A null account is ignored and leaves the previous header in place. The account becomes
     * mCurrentAccount, which sign-out, account switching and the account dialog read later.
     */
    @Override
    public void loadUserInfo(Account myAccount) {
        if (myAccount != null) {
            mCurrentAccount = myAccount;
            tvFullName.setText(myAccount.getFullName());
            tvFullName.setVisibility(View.VISIBLE);
            tvMailAddress.setText(myAccount.getAccountEmail());

            // update thumbnail of account
            DebugLog.D(TAG, "URL_THUMB: " + myAccount.getThumbnailUrl());
            // The header shows a letter drawable built from the display info; the thumbnail URL is
            // only logged.
            Drawable drawable = MyViewUtils.thumbnailLetter(myAccount.getDisplayInfo());
            imgProfileLetter.setVisibility(View.VISIBLE);
            imgProfileLetter.setImageDrawable(drawable);
        }
    }

    /**
     * Opens a chooser with a plain-text share message; the fast double-click guard prevents a
     * second chooser, and any exception from starting it is swallowed so nothing happens.
     */
    public void shareAppMain() {
        if (!MyViewUtils.isFastDoubleClick()) {
            try {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                String sAux = "\n" + getString(R.string.msg_share_app) + "\n\n";
                sAux = sAux + "https://play.google.com/store/apps/details?id=com.dalvania.email.securemail\n\n";
                i.putExtra(Intent.EXTRA_TEXT, sAux);
                startActivity(Intent.createChooser(i, getString(R.string.title_choose_one)));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Opens the store page through a market URI; if no activity can handle it, the exception is
     * swallowed and nothing happens.
     */
    public void rateAppMain() {
        String myApp = "market://details?id=com.dalvania.email.securemail";
        DebugLog.D(TAG, "rateApp: " + myApp);
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(myApp)));
        } catch (Exception e) {
        }
    }

    /**
     * Prefills recipient and subject for a bug report and lets the user pick a mail app, with the
     * same double-click guard and swallowed exceptions as sharing.
     */
    public void reportProblem() {
        if (!MyViewUtils.isFastDoubleClick()) {
            try {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{"report@mailapp.example"});
                i.putExtra(Intent.EXTRA_SUBJECT, "Report bug for " + getString(R.string.app_name));
                startActivity(Intent.createChooser(i, getString(R.string.title_choose_one)));
            } catch (Exception e) {
            }
        }
    }

    public void addYourSignatureMain() {
        startActivityNow(SignatureActivity.class);
    }

    /**
     * Opens the app-lock setup screen; the market string is only logged.
     */
    public void addSecuPasswordMain() {
        String applock = "market://details?id=com.example.applock";
        DebugLog.D(TAG, "addSecuPassword: " + applock);
        startActivityNow(SetupActivity.class);
    }

    /**
     * Returns the Base64 text of the SHA (SHA-1) digest of the package's signing certificate,
     * logging each hash. With several signatures the last one's hash is returned; on any failure
     * the error is logged and null is returned.
     */
    public static String printKeyHash(Activity context) {
        PackageInfo packageInfo;
        String key = null;
        try {
            //get the package info with GET_SIGNATURES param to get the hash
            String packageName = context.getApplicationContext().getPackageName();
            packageInfo = context.getPackageManager().getPackageInfo(
                    packageName,
                    PackageManager.GET_SIGNATURES);

            Log.e("Package Name=", context.getApplicationContext().getPackageName());

            for (Signature signature : packageInfo.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Flag 0 is Base64.DEFAULT, so the encoded text ends with a newline.
                key = new String(Base64.encode(md.digest(), 0));
                Log.i("Key Hash=", key);
            }
        } catch (PackageManager.NameNotFoundException e1) {
            Log.e("Name not found", e1.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("No such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }
        return key;
    }

    /**
     * Binds the switch inside the drawer's password item to the stored password-required flag.
     * Turning it on while no lock password is stored opens the setup screen instead of writing the
     * flag; any other change writes the flag directly.
     */
    public void enableSwitchSecurePassword() {
        MenuItem menuItem = mNavigationView.getMenu().findItem(R.id.menu_nav_sercu_password);
        switchSecuPassword = (SwitchCompat) menuItem.getActionView()
                .findViewById(R.id.switch_enable_password);
        switchSecuPassword.setChecked(mDataManager.getIsPasswordRequired());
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
    }

    public void increaseQuantityClickMail() {
        mQuantityClickMail++;
    }

    /**
     * Only mail fragments are told about the switch; other fragment types are left alone.
     */
    @Override
    public void onSwitchNewAccountSuccess() {
        if (mCurFragment instanceof MailMvpView) {
            ((MailMvpView) mCurFragment).onRefreshSwitchNewAccount();
        }

    }

    /**
     * Does nothing when inbox (item 0) is already checked. Otherwise it removes the fragment shown
     * in the container, hides the container so the fixed inbox fragment shows, and makes that
     * inbox fragment current.
     */
    @Override
    public void loadDefaultScreen() {
        if (!mNavigationView.getMenu().getItem(0).isChecked()) {
            mNavigationView.getMenu().getItem(0).setChecked(true);
            mMyToolbar.showTextTitle(getString(R.string.menu_nav_inbox));
            MyViewUtils.removeFragment(this, mCurFragment);
            viewContainer.setVisibility(View.GONE);
            mCurFragment = getDefaultScreenFragment();
        }
    }

    /**
     * Paid builds hide the banner. Free builds inflate it from a posted runnable, so it runs after
     * the current message has finished.
     */
    @Override
    public void loadBannerAds() {
        if (Utils.isProAndPurchase()) {
            // purchased
            setBottomBannerAdsVisible(false);
        } else {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    AdsUtils.inflateSmartBannerAds(MainActivity.this, viewBannerAds);
                }
            });
        }
    }

    /**
     * EventBus registration spans onStart to onStop, so selection-change events only arrive while
     * the activity is visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    /**
     * If an interstitial is loaded and the loading dialog exists, the dialog and the ad are shown
     * again on every resume, not only the first. The presenter then re-syncs the checked drawer
     * item with the current fragment.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMainPresenter.checkForLoadBannerAds();
        mMySearchView.refreshSuggessAccountAdapter();
        if (mInterstitialAd != null && mInterstitialAd.isLoaded() && mAdLodingProgress != null) {
            mAdLodingProgress.show();
            mInterstitialAd.show();
        }
        mMainPresenter.refreshUiCurrNavigationItemCheck(mCurFragment);

    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * True on every fifth mail open in free builds while an ad is loaded: counts 5 and 10 qualify,
     * while 0, 3 and 6 do not.
     */
    private boolean needShowInterstitialAd() {
        boolean needShow = false;
        if (!Utils.isProAndPurchase()) {
            DebugLog.D(TAG, "needShowInterstitialAd: " + mQuantityClickMail);
            needShow = mQuantityClickMail > 0
                    && (mQuantityClickMail % 5) == 0
                    && mInterstitialAd != null
                    && mInterstitialAd.isLoaded();
        }
        return needShow;
    }

    /**
     * Assumes the search action is the first item of the toolbar menu. Search and delete both
     * start hidden; showFilterAndSearchActionUi and setClickableForSearchButton reveal search
     * later.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.amz_main_toolbar, menu);
        menuSearch = menu.getItem(0);
        menuSearch.setVisible(false);
        mMenuDelete = menu.findItem(R.id.action_delete_mail);
        mMenuDelete.setVisible(false);
        return true;
    }

    /**
     * Must run before anything calls mMainPresenter; onCreate calls it right after binding views,
     * and onDestroy detaches the view again.
     */
    @Override
    public void initMvp() {
        mMainHelper = new MainHelper();
        mMainPresenter = new MainPresenter(mMainHelper);
        mMainPresenter.attachView(this);
    }

    /**
     * Sign-out always asks first, with a non-cancelable dialog so only its buttons close it. When
     * Utils.isGmailVersion or isGmailProVersion holds, the account is logged out locally and
     * SignInGoogleActivity opens; other builds hand sign-out to the presenter, which ends in
     * signOutSuccess.
     */
    @OnClick({R.id.btn_sign_out})
    void onClickViews(View view) {
        switch (view.getId()) {
            case R.id.btn_sign_out:
                if (Utils.isGmailVersion() || Utils.isGmailProVersion()) {
                    // An earlier confirmation dialog is dismissed first, so mConfirmActionDialog
                    // holds only the one now showing.
                    dismissConfirmDialog();
                    mConfirmActionDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogDanger))
                            .setMessage(getString(R.string.msg_confirm_sign_out_dialog))
                            .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    AccountHelper.getInstance(MainActivity.this).logOut(mCurrentAccount);
                                    Intent intent = new Intent(MainActivity.this, SignInGoogleActivity.class);
                                    startActivityForResult(intent, REQUEST_CODE_SIGN_IN);
                                    overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                                }
                            }).setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            }).setCancelable(false).show();
                } else {
                    dismissConfirmDialog();
                    mConfirmActionDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogDanger))
                            .setMessage(getString(R.string.msg_confirm_sign_out_dialog))
                            .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    mMainPresenter.runSignOut();
                                }
                            }).setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            }).setCancelable(false).show();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Ignores fast repeated taps. The address and arrow toggle the account list, rebuilding it
     * first so newly added accounts appear; the main profile icon toggles without rebuilding; the
     * two small icons switch to their slot's account.
     */
    @Override
    public void onClick(View v) {
        if (!MyViewUtils.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.btn_all_account_mail:
                case R.id.tv_mail_address:
                    if (!mChange) {
                        reloadAccountMenu();
                        showAccountMenu();
                    } else {
                        setDefaultMenu();
                    }
                    break;
                case R.id.btn_theme_store:
                    Intent intent = new Intent(this, ThemeStoreActivity.class);
                    startActivityForResult(intent, THEME_STORE_REQUEST_CODE);
                    break;
                case R.id.img_profile:
                    if (!mChange) {
                        showAccountMenu();
                    } else {
                        setDefaultMenu();
                    }
                    break;
                case R.id.img_profile_1:
                    processAccountClicked(R.id.img_profile_1);
                    break;
                case R.id.img_profile_2:
                    processAccountClicked(R.id.img_profile_2);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Swaps the active slot with the tapped icon's slot and starts the swap animation. Example:
     * with active A and most recent B, tapping icon 1 gives active B and most recent A. A tap on
     * an icon whose slot is empty does nothing.
     */
    private void processAccountClicked(int viewID) {
        if (viewID == R.id.img_profile_1 && !mMostRecentAccountEmail.equalsIgnoreCase("")) {
            String temp = mActiveAccountEmail;
            mActiveAccountEmail = mMostRecentAccountEmail;
            mMostRecentAccountEmail = temp;
            moveProfileIcon(R.anim.amz_anim_move_icon_profile1_header_menu);
        }
        if (viewID == R.id.img_profile_2 && !mFinalAccountEmail.equalsIgnoreCase("")) {
            // toString on a String returns that same String, so these lines are a plain swap of
            // the two slots.
            String temp = mActiveAccountEmail.toString();
            mActiveAccountEmail = mFinalAccountEmail.toString();
            mFinalAccountEmail = temp.toString();
            moveProfileIcon(R.anim.amz_anim_move_icon_profile2_header_menu);
        }
    }

    /**
     * Refreshes the letter drawables of the two small icons only; a slot that is empty or whose
     * account is not found keeps its previous image, and visibility is handled by
     * checkUpdateUIRecentAccount.
     */
    private synchronized void updateRecentAccountIcon() {
        if (!mMostRecentAccountEmail.equals("")) {
            Account acc = AccountHelper.getInstance(this).getAccount(mMostRecentAccountEmail);
            if (acc != null) {
                String accInfo = acc.getDisplayInfo();
                Drawable drawableLetterProfile1 = MyViewUtils.thumbnailLetter(accInfo);
                imgProfileLetter1.setImageDrawable(drawableLetterProfile1);
            }
        }

        if (!mFinalAccountEmail.equals("")) {
            Account acc = AccountHelper.getInstance(this).getAccount(mFinalAccountEmail);
            if (acc != null) {
                String accInfo = acc.getDisplayInfo();
                Drawable drawableLetterProfile2 = MyViewUtils.thumbnailLetter(accInfo);
                imgProfileLetter2.setImageDrawable(drawableLetterProfile2);
            }
        }
    }

    /**
     * Plays the overlay animation with the newly active account's letter; after 600 ms it switches
     * to that account, saves the slots and redraws the icons, and after 1000 ms it closes the
     * drawer. The active slot must name an existing account, because its display info is read
     * without a null check.
     */
    private void moveProfileIcon(int animXMLfile) {
        Account acc = AccountHelper.getInstance(this).getAccount(mActiveAccountEmail);
        Drawable drawableLetterProfile1 = MyViewUtils.thumbnailLetter(acc.getDisplayInfo());
        imgVirtualProfileLetter.setImageDrawable(drawableLetterProfile1);
        imgVirtualProfileLetter.setVisibility(View.VISIBLE);

        // This is the same view as imgVirtualProfileLetter, looked up again by id to run the
        // animation.
        ImageView image = (ImageView) findViewById(R.id.img_virtual_profile_letter);
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(),
                animXMLfile);
        image.startAnimation(animation);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onAccountClick(mActiveAccountEmail);
                saveAccountPref();
                checkUpdateUIRecentAccount();
                updateRecentAccountIcon();
            }
        }, 600);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mDrawerLayout.closeDrawers();
            }
        }, 1000);

    }

    /**
     * Any open swipe row is closed first. Search shows the search and first-condition views,
     * resets the fragment's search paging, hides the banner and opens the keyboard; delete is
     * passed to the fragment. Both branches cast the current fragment to MailFragment.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        closeCurrentSwipeItemOpenning();

        boolean handled;
        int id = item.getItemId();
        if (id == R.id.action_search) {
            MyViewUtils.setVisibility(View.VISIBLE, mMySearchView, mCondition1SearchView);
            ((MailFragment) mCurFragment).refreshSearchPageNumber();
            mMySearchView.refreshSuggessAccountAdapter();
            mCondition1SearchView.updateDefaultSearchRegion();
            setBottomBannerAdsVisible(false);
            MyViewUtils.showKeyboardFrom(this, mMySearchView.getSearchView());
            handled = true;
        } else if (id == R.id.action_delete_mail) {
            ((MailFragment) mCurFragment).onDeleteClick();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Paid builds override any request to show; the null check covers a missing binding.
     */
    private void setBottomBannerAdsVisible(boolean isVisible) {
        if (Utils.isProAndPurchase()) {
            isVisible = false;
        }
        if (viewBannerAds != null) {
            viewBannerAds.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Hides all three search views, drops the search object, resets both condition views and
     * cancels any server search still running. With ignoreSearchResult true the fragment reloads
     * its normal list with the current filter; opening the drawer passes false.
     */
    @Override
    public void onCloseSearch(boolean ignoreSearchResult) {
        MyViewUtils.setVisibility(View.GONE, mMySearchView, mCondition1SearchView, mCondition2SearchView);
        mSearchMailObj = null;
        mCondition1SearchView.refreshToDefault();
        mCondition2SearchView.refreshToDefault();
        showHorizontalRefreshView(false);
        cancelCurrentMailcoreTask();
        if (ignoreSearchResult) {
            ((MailMvpView) mCurFragment).onRefreshMail(sCurTypeMailFilter, false);
        }
    }

    /**
     * Asks the shared MailcoreHelper to cancel its list-mails operations; called on search close,
     * filter change and destroy.
     */
    @Override
    public void cancelCurrentMailcoreTask() {
        MailcoreHelper.getInstance().cancelGetListMailsOps();
    }

    /**
     * Applies the current theme's header and button drawables and builds one ColorStateList for
     * drawer text and icons. States are matched in order, so checked or pressed items take the
     * theme colour, and every other item falls back to dark through the empty state set, which
     * matches anything.
     */
    @Override
    public void loadCurrTheme() {
        // set drawable theme
        ThemeObj mCurTheme = ThemeHelper.getCurrentTheme();
        imgBkgHeaderNav.setImageDrawable(ContextCompat.getDrawable(this,
                mCurTheme.getIdDrawable()));
        btnSignOut.setBackground(ContextCompat.getDrawable(this,
                mCurTheme.getIdDrawableButton()));

        // set color item menu navigation
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{android.R.attr.state_pressed},
                        new int[]{}
                },
                new int[]{
                        ContextCompat.getColor(this, mCurTheme.getIdColor()),
                        ContextCompat.getColor(this, mCurTheme.getIdColor()),
                        ContextCompat.getColor(this, R.color.dark)
                }
        );

        mNavigationView.setItemTextColor(colorStateList);
        mNavigationView.setItemIconTintList(colorStateList);
    }

    /**
     * The index is a position in the drawer menu, not an item id.
     */
    @Override
    public void refreshUiCurrenItemNav(String titleToolbar, int indexItem) {
        mMyToolbar.showTextTitle(titleToolbar);
        mNavigationView.getMenu().getItem(indexItem).setChecked(true);
    }

    @Override
    public void showDialogAskToRemoveAds() {
    }

    /**
     * Search counts as open while the first condition view is visible; onOptionsItemSelected and
     * onCloseSearch toggle it together with the search view.
     */
    public boolean isSearchViewShowing() {
        return mCondition1SearchView.getVisibility() == View.VISIBLE;
    }

    public SearchMailObj getSearchMailObj() {
        return mSearchMailObj;
    }

    /**
     * Re-runs the search with isGetFromRemote false; the suggestion dropdown is switched off only
     * when searching subjects.
     */
    @Override
    public void onChooseRegionSearch(MoreConditionSearchView.SearchRegion searchRegion) {
        refreshSearchMail(false);
        mMySearchView.setIsDissmissDropdownListSuggess(searchRegion == MoreConditionSearchView.SearchRegion.SUBJECT_MAIL);
    }

    @Override
    public void onMoreConditionSearch(boolean isShowMoreConditonSearch) {
        mCondition2SearchView.setVisibility(isShowMoreConditonSearch ? View.VISIBLE : View.GONE);
        if (isShowMoreConditonSearch) {
            mCondition2SearchView.setHideUnreadUi((mCurFragment instanceof DraftMailFragment));
            MyAnimationUtils.scaleAlphaAnimation(mCondition2SearchView, true);
        }
    }

    /**
     * A folder change re-runs the search only while the search view is open.
     */
    @Override
    public void onChooseFolderSearch(String folder) {
        if (mMySearchView.getVisibility() == View.VISIBLE) {
            refreshSearchMail(false);
        }
    }

    @Override
    public void onChooseDateSearch(Date date) {

    }

    @Override
    public void onTouchOutsideSearch() {
        mCondition1SearchView.updateShowMoreCondition();
    }

    @Override
    public void onRealTimeSearch() {
        refreshSearchMail(false);
    }

    public String getNewMailIdFromNotification() {
        return mNewMailIdFromNotification;
    }

    public void updateSearchMailsObj() {
        updateSearchMailsObj(mMySearchView.getQuerySearch());
    }

    /**
     * Creates the search object on first use after a close, lets both condition views write their
     * settings into it, then sets the folder from the current fragment and the query. The current
     * fragment must be a MailMvpView for the cast.
     */
    public void updateSearchMailsObj(String querySearch) {
        if (mSearchMailObj == null) {
            mSearchMailObj = new SearchMailObj();
        }
        mCondition1SearchView.updateConditionSearch(mSearchMailObj);
        mCondition2SearchView.updateConditionSearch(mSearchMailObj);
        mSearchMailObj.setCurrFolder(((MailMvpView) mCurFragment).curFolderShowing());
        mSearchMailObj.setQuerySearch(querySearch);
    }

    /**
     * Needs a network connection, otherwise only a toast is shown. It refreshes the search object,
     * shows the refresh bar, fetches one page of at most MailHelper.MAX_MAIL_ITEMS_SEARCH mails
     * for the search folder, saves them to the database and then calls the fragment's handleSearch
     * with isGetFromRemote false. A failure of either the fetch or the save hides the refresh bar.
     */
    @Override
    public void onSearchFromServer(int pageNumber) {
        DebugLog.logD("MainActivity", "onSearchFromServer", "start", pageNumber);
        if (isConnectNetwork()) {
            updateSearchMailsObj();
            showHorizontalRefreshView(true);
            MailcoreHelper.getInstance().runGetListMails(mSearchMailObj.getFolderSearch(),
                    pageNumber,
                    MailHelper.MAX_MAIL_ITEMS_SEARCH,
                    new ApiListener<ArrayList<Email>>() {
                        @Override
                        public void onSuccess(ArrayList<Email> result, String... additionResult) {
                            try {
                                DebugLog.logD("MainActivity", "onSearchFromServer", "get list mail from server success", result.size());
                                MailDbHelper.getInstance(MainActivity.this).saveEmailsToDb(result, mSearchMailObj.getFolderSearch(), false, new DbListener<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean result) {
                                        DebugLog.logD("MainActivity", "onSearchFromServer", "save to DB success");
                                        ((MailMvpView) mCurFragment).handleSearch(mSearchMailObj, false);
                                    }

                                    @Override
                                    public void onFailure(String message) {
                                        showHorizontalRefreshView(false);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(ErrorObj errorObj) {
                            showHorizontalRefreshView(false);
                        }
                    });
            if (mCondition2SearchView.isVisible()) {
                mCondition1SearchView.updateShowMoreCondition();
            }
            mMySearchView.hideKeyBoard();
        } else {
            showToast(getString(R.string.msg_error_for_search_mail));
        }

    }

    /**
     * Runs the typed query through the fragment with isGetFromRemote false; fragments that are not
     * mail views ignore it.
     */
    @Override
    public void onQuerySearch(String querySearch) {
        if (mCurFragment instanceof MailMvpView) {
            updateSearchMailsObj(querySearch);
            ((MailMvpView) mCurFragment).handleSearch(mSearchMailObj, false);
            // update unselect search region
            if (mCondition2SearchView.isVisible()) {
                mCondition1SearchView.updateShowMoreCondition();
            }
        }
    }

    public void refreshSearchMailFromRemote() {
        updateSearchMailsObj();
        if (mCurFragment instanceof MailMvpView) {
            ((MailMvpView) mCurFragment).handleSearchFromRemote(mSearchMailObj);
        }
    }

    /**
     * Same as onQuerySearch but reuses the query already in the search view and lets the caller
     * choose whether the fragment fetches remotely.
     */
    public void refreshSearchMail(boolean isGetFromRemote) {
        updateSearchMailsObj();
        if (mCurFragment instanceof MailMvpView) {
            ((MailMvpView) mCurFragment).handleSearch(mSearchMailObj, isGetFromRemote);
        }
    }


    /**
     * Back unwinds in order: close the drawer, close search and reload the list, let the fragment
     * consume it, and only then leave. Leaving shows the exit dialog unless never-show-again is
     * set, in which case the activity finishes at once; a loaded interstitial is shown first and
     * opens the dialog beneath it. The fragment cast assumes a MailFragment is current.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else if (isSearchViewShowing()) {
            onCloseSearch(true);
        } else if (((MailFragment) mCurFragment).handleBackPressed()) {
            DebugLog.logD("handle back press by fragment");
        } else {
            boolean neverShowAgain = mDataManager.isNeverShowAgainQuitConfirmDialog();
            if (!neverShowAgain) {
                // show the exit interstitial if it is loaded
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    isShowInterstitialOnQuitApp = true;
                    mInterstitialAd.show();
                } else {
                    showExitDialog();
                }
            } else {
                finish();
            }
        }
    }

    /**
     * Stops list fetches and unhooks the toolbar and search listeners so late callbacks do not
     * reach this instance; the static filter is cleared because it would otherwise outlive the
     * activity. The ad countdown and dialog are stopped before the presenter is detached.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        cancelCurrentMailcoreTask();
        mMySearchView.setItfMySearchViewListener(null);
        mMyToolbar.setItfMyToolbarClickListener(null);
        sCurTypeMailFilter = null;
        if (mAdLoadingCounter != null) mAdLoadingCounter.cancel();
        if (mAdLodingProgress != null) mAdLodingProgress.dismiss();
        mMainPresenter.detachView();
    }

    @Override
    public void signOutSuccess() {
        startActivityAndFinish(SignInHomeActivity.class);
    }

    /**
     * Shows a wait dialog and signs in to the given account. Success and failure run the same
     * steps, so the switch happens either way: the account becomes current, the header reloads,
     * inbox is shown and the fragment is refreshed.
     */
    @Override
    public void onLoadNextAccount(final Account account) {
        DebugLog.D(TAG, "onLoadNextAccount: " + account.getAccountEmail());

        Utils.showProgress(getContext(), getString(R.string.status_please_waiting));
        getAccountHelper().signIn(account, new ApiListener<Boolean>() {
            @Override
            public void onSuccess(Boolean result, String... additionResult) {
                Utils.dismissCurrentProgress();
                mDrawerLayout.closeDrawers();
                getAccountHelper().setCurrentAccount(account);
                loadUserInfo(account);
                loadDefaultScreen();
                refreshSwitchAccountInCurrFragment();
            }

            @Override
            public void onFailure(ErrorObj errorObj) {
                Utils.dismissCurrentProgress();
                mDrawerLayout.closeDrawers();
                getAccountHelper().setCurrentAccount(account);
                loadUserInfo(account);
                loadDefaultScreen();
                refreshSwitchAccountInCurrFragment();
            }
        });
    }

    /**
     * Shows the filter name for unread, flagged or attachment filters and the current account
     * address otherwise. sCurTypeMailFilter must not be null here, because switching on a null
     * enum throws NullPointerException.
     */
    public void updateTitleToolbar() {
        if (mMyToolbar != null) {
            mMyToolbar.showTitleMoreUi(true);
            switch (sCurTypeMailFilter) {
                case UN_READ:
                    mMyToolbar.showTitleMore(getString(R.string.search_unread));
                    break;
                case FLAGGED:
                    mMyToolbar.showTitleMore(getString(R.string.search_flagged));
                    break;
                case WITH_ATTACHMENTS:
                    mMyToolbar.showTitleMore(getString(R.string.search_with_attachments));
                    break;
                default:
                    // With no current account (on the way to sign-in) there is no address to show.
                    Account activeAccount = AccountHelper.getInstance(this).getCurrentAccount();
                    if (activeAccount == null) break;
                    mMyToolbar.showTitleMore(activeAccount.getAccountEmail());
                    mMyToolbar.showTitleMoreUi(true);
                    break;
            }
        }
    }

    @Override
    public void requestSignIn() {
        startActivityAndFinish(SignInHomeActivity.class);
    }

    @Override
    public void onClickBtnLeftToolbar() {
        DebugLog.D(TAG, "onClickBtnLeftToolbar");
    }

    /**
     * Opens the filter dialog preset with the current filter and screen name. Picking a filter
     * stores it in the static field, updates the title, cancels any running list fetch and makes
     * the fragment reload with the new filter.
     */
    @Override
    public void onClickBtnRightTitleToolbar() {
        closeCurrentSwipeItemOpenning();

        final String s = mCurFragment instanceof MailFragment ?
                ((MailFragment) mCurFragment).getCurrScreenName() : "";
        final AllTypeMailDialog allTypeMailDialog = AllTypeMailDialog.newInstance(sCurTypeMailFilter, s);
        allTypeMailDialog.setItfAllTypeMailListener(new AllTypeMailDialog.ItfAllTypeMailListener() {
            @Override
            public void onNewTypeMail(AllTypeMailDialog.TypeMailFilter typeMail) {
                sCurTypeMailFilter = typeMail;
                updateTitleToolbar();
                if (mCurFragment instanceof MailMvpView) {
                    MailcoreHelper.getInstance().cancelGetListMailsOps();
                    ((MailMvpView) mCurFragment).onRefreshMail(typeMail, true);
                }
            }
        });
        MyViewUtils.showDialogFragment(this, allTypeMailDialog, "AllTypeMailDialog");
    }

    @Override
    public void onClickBtnRightToolbar() {
    }

    /**
     * Lets fragments change the shared filter; the next title update and reload read it.
     */
    public static void updateCurrTypeMailFilter(AllTypeMailDialog.TypeMailFilter newTypeMailFilter) {
        sCurTypeMailFilter = newTypeMailFilter;
    }

    public static AllTypeMailDialog.TypeMailFilter getCurrTypeMailFilter() {
        return sCurTypeMailFilter;
    }

    /**
     * Links the drawer to the toolbar's navigation button. Opening the drawer hides the fragment's
     * snackbar, closes swipe rows and the keyboard, and closes search without reloading, so no
     * search UI stays open behind the drawer.
     */
    private void setNavigationDrawer() {
        // ActionBarDrawerToggle ties together the the proper interactions
        // between the sliding drawer and the action bar app icon
        mActToggle = new ActionBarDrawerToggle(
                this,                  /* host Activity */
                mDrawerLayout,         /* DrawerLayout object */
                mMyToolbar.getToolBar(),
                R.string.open_drawer,  /* "open drawer" description for accessibility */
                R.string.close_drawer  /* "close drawer" description for accessibility */
        ) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (mCurFragment instanceof MailMvpView) {
                    ((MailMvpView) mCurFragment).hideSnackBar();
                }
                closeCurrentSwipeItemOpenning();
                MyViewUtils.hideKeyboard(MainActivity.this);
                onCloseSearch(false);
            }
        };
        // syncState sets the toggle icon to match the drawer's current open or closed state.
        mDrawerLayout.addDrawerListener(mActToggle);
        mActToggle.syncState();
    }

    private void closeCurrentSwipeItemOpenning() {
        if (mCurFragment instanceof MailMvpView) {
            ((MailMvpView) mCurFragment).closeCurrentSwipeItemOpenning();
        }
    }

    /**
     * Each tap closes the drawer, and a tap on the already checked item does nothing more. Entries
     * in the account group are treated as an account switch using the item title as the address;
     * every entry then shows mActiveAccountEmail as the toolbar subtitle before the id switch
     * runs.
     */
    private void handleClickDrawer() {
        mNavigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                mDrawerLayout.closeDrawers();
                if (!menuItem.isChecked()) {
                    if(menuItem.getGroupId() == R.id.group_email_accounts){
                        menuAccountClick(menuItem);
                        mMyToolbar.showTextTitle(getString(R.string.menu_nav_inbox));
                        mMyToolbar.showTitleMoreUi(true);
                        mMyToolbar.showTitleMore(mActiveAccountEmail);

                    }else{
                        mMyToolbar.showTitleMoreUi(true);
                        mMyToolbar.showTitleMore(mActiveAccountEmail);

                    }
                    // Account entries have ids from 101 upward, set in reloadAccountMenu, and
                    // match no case, so they end after the block above.
                    switch (menuItem.getItemId()) {
                        // Inbox removes the container fragment and reuses the fixed inbox
                        // fragment, so it is refreshed by hand here; the folder entries below
                        // instead load a new fragment instance into the container.
                        case R.id.menu_nav_inbox:
                            mMyToolbar.showTextTitle(getString(R.string.menu_nav_inbox));
                            sCurTypeMailFilter = AllTypeMailDialog.TypeMailFilter.ALL;
                            MyViewUtils.removeFragment(MainActivity.this, mCurFragment);
                            viewContainer.setVisibility(View.GONE);
                            showFilterAndSearchActionUi(true);
                            mCurFragment = getDefaultScreenFragment();
                            // findFragmentById returns null when no fragment has that id, and the
                            // refresh is then skipped.
                            if (mCurFragment != null) {
                                AllTypeMailDialog.TypeMailFilter curTypeMailFilter = MainActivity.getCurrTypeMailFilter();
                                ((InboxMailFragment) mCurFragment).onRefreshMail(curTypeMailFilter, true);
                                ((InboxMailFragment) mCurFragment).handleShowingDeleteEmailsButton();
                            }
                            break;
                        case R.id.menu_nav_draft:
                            mMyToolbar.showTextTitle(getString(R.string.menu_nav_draft));
                            sCurTypeMailFilter = AllTypeMailDialog.TypeMailFilter.ALL;
                            showFilterAndSearchActionUi(true);
                            loadFragmentToForeGround(DraftMailFragment.newInstance());
                            break;
                        case R.id.menu_nav_sent:
                            mMyToolbar.showTextTitle(getString(R.string.menu_nav_sent));
                            sCurTypeMailFilter = AllTypeMailDialog.TypeMailFilter.ALL;
                            showFilterAndSearchActionUi(true);
                            loadFragmentToForeGround(SentMailFragment.newInstance());
                            break;
                        case R.id.menu_nav_spam:
                            mMyToolbar.showTextTitle(getString(R.string.menu_nav_spam));
                            sCurTypeMailFilter = AllTypeMailDialog.TypeMailFilter.ALL;
                            // Spam and trash hide the filter title button and the search action.
                            showFilterAndSearchActionUi(false);
                            loadFragmentToForeGround(SpamMailFragment.newInstance());
                            break;
                        case R.id.menu_nav_trash:
                            mMyToolbar.showTextTitle(getString(R.string.menu_nav_trash));
                            sCurTypeMailFilter = AllTypeMailDialog.TypeMailFilter.ALL;
                            showFilterAndSearchActionUi(false);
                            loadFragmentToForeGround(TrashMailFragment.newInstance());
                            break;
                        case R.id.menu_nav_settings:
                            startActivityForResultNow(SettingsActivity.class, SETTINGS_REQUEST_CODE);
                            break;
                        case R.id.menu_nav_ask_for_confirmation:
                            AskConfirmSettingDialog askDialog = AskConfirmSettingDialog.newInstance();
                            MyViewUtils.showDialogFragment(MainActivity.this, askDialog, "AskConfirmSettingDialog");
                            break;
                        case R.id.menu_nav_sercu_password:
                            addSecuPasswordMain();
                            break;
                        case R.id.menu_nav_create_your_signature:
                            addYourSignatureMain();
                            break;
                        case R.id.menu_nav_report_problem:
                            reportProblem();
                            break;
                        case R.id.menu_nav_share:
                            shareAppMain();
                            break;
                        case R.id.menu_nav_rate:
                            rateAppMain();
                            break;
                        case R.id.menu_nav_sign_out:
                            onClickViews(btnSignOut);
                            break;
                        // Ids assigned to the manage entries in reloadAccountMenu.
                        case ACCOUNT_MANAGEMENT_CODE:
                            showAllMyAccounts();
                            setDefaultMenu();
                            break;
                        case R.id.menu_nav_remove_ads:
                            Intent itent = new Intent(Intent.ACTION_VIEW);
                            String appId = "com.dalvania.email.securemail.pro";
                            itent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appId));
                            startActivity(itent);
                            break;

                        // Adding an account goes through SignInHomeActivity with ADD_NEW_ACCOUNT
                        // set; its result comes back through onActivityResult under
                        // ADD_NEW_ACCOUNT_REQUEST_CODE.
                        case ADD_ACCOUNT_CODE:
                            Intent intentAddNewAccount = new Intent(MainActivity.this, SignInHomeActivity.class);
                            intentAddNewAccount.putExtra("ADD_NEW_ACCOUNT", true);
                            startActivityForResult(intentAddNewAccount, ADD_NEW_ACCOUNT_REQUEST_CODE);
                            refreshSwitchAccountInCurrFragment();
                            setDefaultMenu();
                            break;
                    }
                }
                return true;
            }
        });
    }

    /**
     * commit writes synchronously, so a reload right after, as in the drawer-open listener, reads
     * the new values.
     */
    private void saveAccountPref() {
        editor = sharedPreferences.edit();
        editor.putString(FINAL_ACCOUNT_KEY, mFinalAccountEmail);
        editor.putString(MOST_ACCOUNT_KEY, mMostRecentAccountEmail);
        editor.putString(ACTIVE_ACCOUNT_KEY, mActiveAccountEmail);
        editor.commit();
    }

    /**
     * Updates the account slots for a chosen address. An address in no slot shifts everything
     * down: with active A, recent B and final C, choosing D gives active D, recent A, final B, and
     * C drops out; this path switches account at once. An address in the final or recent slot is
     * swapped into active through processAccountClicked with its animation. Choosing the active
     * address only redraws the icons.
     */
    private void handleAccoutnClicked(String emailAddr) {
        // clicked account is new or old ?
        if (!mActiveAccountEmail.equals(emailAddr)
                && !mMostRecentAccountEmail.equals(emailAddr)
                && !mFinalAccountEmail.equals(emailAddr)) {
            mFinalAccountEmail = mMostRecentAccountEmail;
            mMostRecentAccountEmail = mActiveAccountEmail;
            mActiveAccountEmail = emailAddr;
            saveAccountPref();
            onAccountClick(mActiveAccountEmail);
            setDefaultMenu();
        } else if (!mActiveAccountEmail.equals(emailAddr)
                && !mMostRecentAccountEmail.equals(emailAddr)
                && mFinalAccountEmail.equalsIgnoreCase(emailAddr)) {
            processAccountClicked(R.id.img_profile_2);
        } else if (!mActiveAccountEmail.equals(emailAddr)
                && mMostRecentAccountEmail.equals(emailAddr)
                && !mFinalAccountEmail.equalsIgnoreCase(emailAddr)) {
            processAccountClicked(R.id.img_profile_1);
        }

        updateRecentAccountIcon();
    }

    /**
     * Account items carry their address as the title, set in reloadAccountMenu.
     */
    private void menuAccountClick(MenuItem menuItem) {
        String emailAddr = menuItem.getTitle().toString();

        handleAccoutnClicked(emailAddr);

    }

    /**
     * Acts only when the address differs from mCurrentAccount, which must therefore be set. It
     * makes the address current and starts sign-in, then, without waiting for the callback,
     * reloads the header, shows inbox, restores the folder menu and refreshes the fragment.
     */
    public void onAccountClick(String emailAddr) {

        if (!emailAddr.equals(mCurrentAccount.getAccountEmail())) {
            getAccountHelper().setCurrentAccount(emailAddr, "Hello");
            final Account account = getAccountHelper().getCurrentAccount();
            Utils.showProgress(getContext(), getString(R.string.status_please_waiting));
            getAccountHelper().signIn(account, new ApiListener<Boolean>() {
                @Override
                public void onSuccess(Boolean result, String... additionResult) {

                }

                @Override
                public void onFailure(ErrorObj errorObj) {

                }
            });
            loadUserInfo(account);
            loadDefaultScreen();
            setDefaultMenu();
            refreshSwitchAccountInCurrFragment();
            Utils.dismissCurrentProgress();
        }
    }


    /**
     * Shows the folder, tools, ads and sign-out groups and hides both account groups;
     * showAccountMenu does the exact opposite, and mChange records which one is showing.
     */
    public void setDefaultMenu() {
        // change current UI
        if (mCurrentAccount != null) {
            mMyToolbar.showTitleMoreUi(true);
            mMyToolbar.showTitleMore(mCurrentAccount.getAccountEmail());
        }
        btnAllAccountMail.setImageResource(R.drawable.arrow_down_white);
        mNavigationView.getMenu().setGroupVisible(R.id.group_manage_accounts, false);
        mNavigationView.getMenu().setGroupVisible(R.id.group_email_accounts, false);
        mNavigationView.getMenu().setGroupVisible(R.id.group_mails, true);
        mNavigationView.getMenu().setGroupVisible(R.id.group_tools, true);
        mNavigationView.getMenu().setGroupVisible(R.id.group_ads, true);
        mNavigationView.getMenu().setGroupVisible(R.id.group_signout, true);
        mChange = false;
    }

    public void showAccountMenu() {
        btnAllAccountMail.setImageResource(R.drawable.arrow_up_white);
        mNavigationView.getMenu().setGroupVisible(R.id.group_manage_accounts, true);
        mNavigationView.getMenu().setGroupVisible(R.id.group_email_accounts, true);
        mNavigationView.getMenu().setGroupVisible(R.id.group_mails, false);
        mNavigationView.getMenu().setGroupVisible(R.id.group_tools, false);
        mNavigationView.getMenu().setGroupVisible(R.id.group_ads, false);
        mNavigationView.getMenu().setGroupVisible(R.id.group_signout, false);
        mChange = true;
    }

    /**
     * Missing keys read as empty strings, which the slot checks treat as unused slots.
     */
    public void loadSharedPreferences() {
        sharedPreferences = getSharedPreferences("loginPref", 0);
        mActiveAccountEmail = sharedPreferences.getString(ACTIVE_ACCOUNT_KEY, "");
        mMostRecentAccountEmail = sharedPreferences.getString(MOST_ACCOUNT_KEY, "");
        mFinalAccountEmail = sharedPreferences.getString(FINAL_ACCOUNT_KEY, "");
    }

    /**
     * Fills an empty recent or final slot from the account list, but only while the active slot
     * and the other slot are already set. The loops do not stop at the first match, so the last
     * fitting account wins: with accounts A, B, C, D, active A and final C, an empty recent slot
     * becomes D.
     */
    public void checkHeaderMenuProfile() {
        List<Account> listAccount = AccountHelper.getInstance(this).getListAccounts();
        String eMailAdress;
        if (mMostRecentAccountEmail.toString().equalsIgnoreCase("")) {
            for (int i = 0; i < listAccount.size(); i++) {
                eMailAdress = listAccount.get(i).getAccountEmail().toString();
                if (!mActiveAccountEmail.equalsIgnoreCase("")
                        && !eMailAdress.equalsIgnoreCase(mActiveAccountEmail)
                        && !eMailAdress.equalsIgnoreCase(mFinalAccountEmail)
                        && !mFinalAccountEmail.equalsIgnoreCase("")) {
                    mMostRecentAccountEmail = eMailAdress;
                    saveAccountPref();
                }
            }
        }
        if (mFinalAccountEmail.toString().equalsIgnoreCase("")) {
            for (int i = 0; i < listAccount.size(); i++) {
                eMailAdress = listAccount.get(i).getAccountEmail().toString();
                if (!mActiveAccountEmail.equalsIgnoreCase("")
                        && !eMailAdress.equalsIgnoreCase(mActiveAccountEmail)
                        && !eMailAdress.equalsIgnoreCase(mMostRecentAccountEmail)
                        && !mMostRecentAccountEmail.equalsIgnoreCase("")) {
                    mFinalAccountEmail = eMailAdress;
                    saveAccountPref();
                }
            }
        }
    }

    /**
     * The inbox fragment sits in the layout under frm_inbox_mail and shows when the container is
     * hidden, so it is looked up rather than created.
     */
    private Fragment getDefaultScreenFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.frm_inbox_mail);
    }

    /**
     * mCurFragment changes at once, while the replace transaction is posted to mHandler and
     * commits on a later message, so callers can see the new fragment before it is attached.
     * mHandler is created in initViews, which must run first.
     */
    private void loadFragmentToForeGround(final Fragment fragment) {
        mCurFragment = fragment;

        viewContainer.setVisibility(View.VISIBLE);
        final Runnable mPendingRunnable = new Runnable() {
            @Override
            public void run() {
                // update the fragment layout
                FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                        .beginTransaction();
                fragmentTransaction.setCustomAnimations(
                        android.R.anim.fade_in, android.R.anim.fade_out);
                fragmentTransaction.replace(R.id.frm_container, mCurFragment);
                fragmentTransaction.commit();
            }
        };

        // If mPendingRunnable is not null, then add to the message queue
        if (mPendingRunnable != null) {
            mHandler.post(mPendingRunnable);
        }
    }

    /**
     * Loads the account slots before anything else because the account menu and header icons built
     * here read them. The header views are found on header view 0 of the navigation view.
     */
    private void initViews() {
        loadSharedPreferences();
        mActionModeCallback = new ActionModeCallback();
        // The filter starts at ALL each time the activity is created.
        sCurTypeMailFilter = AllTypeMailDialog.TypeMailFilter.ALL;
        mDataManager = ApplicationModules.getInstant().getDataManager();
        mHandler = new Handler();
        mMyToolbar.setItfMyToolbarClickListener(this);
        mMySearchView.setItfMySearchViewListener(this);
        mCondition1SearchView.setItfFirstConditionSearchListener(this);
        mCondition2SearchView.setItfSecondConditionSearchListener(this);
        mCurFragment = getDefaultScreenFragment();
        imgBkgHeaderNav = (ImageView) mNavigationView.getHeaderView(0).findViewById(R.id.img_header_bg);
        imgProfile = (CircleImageView) mNavigationView.getHeaderView(0).findViewById(R.id.img_profile);
        imgVirtualProfile = (CircleImageView) mNavigationView.getHeaderView(0).findViewById(R.id.img_virtual_profile);
        imgProfile1 = (CircleImageView) mNavigationView.getHeaderView(0).findViewById(R.id.img_profile_1);
        imgProfile2 = (CircleImageView) mNavigationView.getHeaderView(0).findViewById(R.id.img_profile_2);

        imgProfileLetter = (ImageView) mNavigationView.getHeaderView(0).findViewById(R.id.img_profile_letter);
        imgVirtualProfileLetter = (ImageView) mNavigationView.getHeaderView(0).findViewById(R.id.img_virtual_profile_letter);
        imgProfileLetter1 = (ImageView) mNavigationView.getHeaderView(0).findViewById(R.id.img_profile_letter_1);
        imgProfileLetter2 = (ImageView) mNavigationView.getHeaderView(0).findViewById(R.id.img_profile_letter_2);

        tvFullName = (TextView) mNavigationView.getHeaderView(0).findViewById(R.id.tv_full_name);
        tvMailAddress = (TextView) mNavigationView.getHeaderView(0).findViewById(R.id.tv_mail_address);
        btnAllAccountMail = (ImageButton) mNavigationView.getHeaderView(0).findViewById(R.id.btn_all_account_mail);
        btnThemeStore = (ImageButton) mNavigationView.getHeaderView(0).findViewById(R.id.btn_theme_store);

        loadCurrTheme();

        btnAllAccountMail.setOnClickListener(this);
        btnThemeStore.setOnClickListener(this);
        tvMailAddress.setOnClickListener(this);

        imgProfile.setOnClickListener(this);
        imgProfile1.setOnClickListener(this);
        imgProfile2.setOnClickListener(this);

        // The toolbar must be the support action bar before the drawer toggle is built on it in
        // setNavigationDrawer.
        setSupportActionBar(mMyToolbar.getToolBar());
        setNavigationDrawer();

        handleClickDrawer();

        setRemoveAdsOptionVisibility();

        mHorizontalRefreshLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        enableSwitchSecurePassword();

        getMenuItemList();

        mNavigationView.getMenu().removeItem(R.id.menu_nav_remove_ads);

        // The account list is built now but stays hidden until the header toggles it.
        reloadAccountMenu();
        mNavigationView.getMenu().setGroupVisible(R.id.group_manage_accounts, false);

        // A second drawer listener, next to the toggle. Each open fills empty slots, reloads them
        // from preferences, clears slots for missing accounts, redraws the icons and returns to
        // the folder menu. If the current account differs from the active slot, that account is
        // shifted into active the same way a new account would be.
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                checkHeaderMenuProfile();
                loadSharedPreferences();
                checkUpdateUIRecentAccount();
                updateRecentAccountIcon();
                setDefaultMenu();
                // Reads the current account without a null check, so one must exist whenever the
                // drawer opens.
                String accCurrentEmail = AccountHelper.getInstance(MainActivity.this).getCurrentAccount().getAccountEmail();
                if (!accCurrentEmail.equalsIgnoreCase(mActiveAccountEmail)) {

                    mFinalAccountEmail = mMostRecentAccountEmail;
                    mMostRecentAccountEmail = mActiveAccountEmail;
                    mActiveAccountEmail = accCurrentEmail;
                    checkUpdateUIRecentAccount();
                    updateRecentAccountIcon();
                    saveAccountPref();
                    setDefaultMenu();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Closing the drawer while the account groups are showing returns it to the folder
                // menu.
                if (mChange) {
                    setDefaultMenu();
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });


        checkUpdateUIRecentAccount();
        updateRecentAccountIcon();
    }

    /**
     * Clears any slot whose address is not found as an account and hides its icon, shows the icon
     * otherwise, hides the animation overlay and saves all three slots.
     */
    private void checkUpdateUIRecentAccount() {
        // check & update the most acc icon
        Account searchAcc = AccountHelper.getInstance(this).getAccount(mMostRecentAccountEmail);
        imgVirtualProfile.setVisibility(View.INVISIBLE);
        imgVirtualProfileLetter.setVisibility(View.INVISIBLE);
        if (searchAcc != null) {
            imgProfile1.setVisibility(View.VISIBLE);
            imgProfileLetter1.setVisibility(View.VISIBLE);
        } else {
            mMostRecentAccountEmail = "";
            imgProfile1.setVisibility(View.GONE);
            imgProfileLetter1.setVisibility(View.GONE);
        }

        searchAcc = AccountHelper.getInstance(this).getAccount(mFinalAccountEmail);
        if (searchAcc != null) {
            imgProfile2.setVisibility(View.VISIBLE);
            imgProfileLetter2.setVisibility(View.VISIBLE);
        } else {
            mFinalAccountEmail = "";
            imgProfile2.setVisibility(View.GONE);
            imgProfileLetter2.setVisibility(View.GONE);
        }
        saveAccountPref();
    }

    /**
     * Rebuilds both account groups from scratch. Every account except the active one becomes an
     * item with id i + 101 and order i; for example, three accounts with the active one at index 1
     * give ids 101 and 103. The add and manage entries sort after them at orders size and size +
     * 1.
     */
    private void reloadAccountMenu() {
        mNavigationView.getMenu().removeGroup(R.id.group_manage_accounts);
        mNavigationView.getMenu().removeGroup(R.id.group_email_accounts);

        List<Account> listAccount = AccountHelper.getInstance(this).getListAccounts();
        for (int i = 0; i < listAccount.size(); i++) {
            Account acc = listAccount.get(i);
            if (!acc.getAccountEmail().equalsIgnoreCase(mActiveAccountEmail)) {
                mNavigationView.getMenu()
                        .add(R.id.group_email_accounts, i + 101, i, acc.getAccountEmail())
                        .setIcon(R.drawable.amz_ic_account);
            }
        }

        if (!Utils.isMicrosoftVersion() || !Utils.isOutlookVersion() || !Utils.isHotmailVersion()) {
            mNavigationView.getMenu()
                    .add(R.id.group_manage_accounts, ADD_ACCOUNT_CODE, listAccount.size(), R.string.action_add_account)
                    .setIcon(R.drawable.amz_ic_add_account);
            mNavigationView.getMenu()
                    .add(R.id.group_manage_accounts, ACCOUNT_MANAGEMENT_CODE, listAccount.size() + 1, R.string.title_account_manager)
                    .setIcon(R.drawable.menu_nav_settings);
        }

    }

    private void getMenuItemList() {
        mMenuItemList = new ArrayList<>();
        int nItem = mNavigationView.getMenu().size();
        for (int i = 0; i < nItem; i++) {
            MenuItem item = mNavigationView.getMenu().findItem(i);
            if (item != null) {
                mMenuItemList.add(item);
            }
        }
    }

    private void setRemoveAdsOptionVisibility() {
        MenuItem navMenuRemoveAds = mNavigationView.getMenu().findItem(R.id.menu_nav_remove_ads);
        navMenuRemoveAds.setVisible(!Utils.isProAndPurchase());
    }

    /**
     * Visibility and the spinner state change together, so a hidden bar does not keep refreshing.
     */
    public void showHorizontalRefreshView(boolean isShow) {
        if (mHorizontalRefreshLayout != null) {
            mHorizontalRefreshLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
            mHorizontalRefreshLayout.setRefreshing(isShow);
        }
    }

    /**
     * Opens the account dialog marked with the current address and flips the arrow until it
     * closes. If it reports no accounts left, sign-in restarts by build: connect(6) when
     * isHotmailVersion, isOutlookVersion or isMicrosoftVersion holds, SignInGoogleActivity for the
     * Gmail checks, otherwise SignInHomeActivity with this activity finished. Choosing another
     * account switches to it and updates the slots through handleAccoutnClicked.
     */
    private void showAllMyAccounts() {
        btnAllAccountMail.setImageResource(R.drawable.arrow_up_white);
        final AllAccountDialog allAccountDialog = AllAccountDialog.newInstance(mCurrentAccount.getAccountEmail());
        allAccountDialog.setItfAllAccountListener(new AllAccountDialog.ItfAllAccountListener() {
            @Override
            public void onDismiss() {
                btnAllAccountMail.setImageResource(R.drawable.arrow_down_white);
            }

            @Override
            public void emptyMyAccounts() {
                if (Utils.isHotmailVersion() || Utils.isOutlookVersion() || Utils.isMicrosoftVersion()) {
                    connect(6);
                } else if (Utils.isGmailVersion() || Utils.isGmailProVersion()) {
                    Intent intent = new Intent(MainActivity.this, SignInGoogleActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_SIGN_IN);
                    overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                } else {
                    startActivityAndFinish(SignInHomeActivity.class);
                }
            }

            @Override
            public void getMailOfNewAccount(final Account newAccount) {
                mDrawerLayout.closeDrawers();
                if (!newAccount.getAccountEmail().equals(mCurrentAccount.getAccountEmail())) {
                    loadUserInfo(newAccount);
                    loadDefaultScreen();
                    refreshSwitchAccountInCurrFragment();
                    handleAccoutnClicked(newAccount.getAccountEmail());
                    mMyToolbar.showTitleMore(newAccount.getAccountEmail());
                }
            }

            @Override
            public void addNewAccount() {
                Intent intent = new Intent(MainActivity.this, SignInHomeActivity.class);
                intent.putExtra("ADD_NEW_ACCOUNT", true);
                startActivityForResult(intent, ADD_NEW_ACCOUNT_REQUEST_CODE);
            }
        });
        MyViewUtils.showDialogFragment(this, allAccountDialog, "AllAccountDialog");
    }

    /**
     * Resets the filter to ALL before updating the title, so the title shows the account address,
     * then tells the fragment about the switch and reloads it.
     */
    private void refreshSwitchAccountInCurrFragment() {
        sCurTypeMailFilter = AllTypeMailDialog.TypeMailFilter.ALL;
        updateTitleToolbar();
        if (mCurFragment instanceof MailMvpView) {
            onSwitchNewAccountSuccess();
            ((MailMvpView) mCurFragment).onRefreshMail(sCurTypeMailFilter, true);
        }
    }

    /**
     * Settings only re-syncs the drawer check. A successful add loads the newly current account as
     * a switch would, a theme pick reapplies the theme, and 1001 is the compose request from
     * onClickComposeMail, which reloads the list with the current filter.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SETTINGS_REQUEST_CODE:
                mMainPresenter.refreshUiCurrNavigationItemCheck(mCurFragment);
                break;
            case ADD_NEW_ACCOUNT_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    mDrawerLayout.closeDrawers();
                    loadUserInfo(getAccountHelper().getCurrentAccount());
                    loadDefaultScreen();
                    refreshSwitchAccountInCurrFragment();
                }
                break;
            case THEME_STORE_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    loadCurrTheme();
                }
                break;
            case 1001:
                // returned from compose mail
                if (mCurFragment instanceof MailMvpView) {
                    ((MailMvpView) mCurFragment).onRefreshMail(sCurTypeMailFilter, true);
                }
                break;
        }
    }

    /**
     * Builds the quit prompt with an exit banner and a never-show-again box whose state is saved
     * as soon as it is toggled, even if the user then answers no. Yes dismisses the dialog and
     * finishes the activity 300 ms later.
     */
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogDanger);
        builder.setTitle(R.string.msg_exit_app);

        View exitDialogView = this.getLayoutInflater().inflate(R.layout.amz_dialog_exit_app, null);

        // add Exit Ads banner
        LinearLayout llAdsContainer = (LinearLayout) exitDialogView.findViewById(R.id.ll_ads_container_exit);
        AdsUtils.inflateExitDialogSmartBannerAds(this, llAdsContainer);

        AppCompatCheckBox cbNeverShowAgain = (AppCompatCheckBox) exitDialogView.findViewById(R.id.cb_never_show_again);
        cbNeverShowAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mDataManager.setNeverShowAgainQuitConfirmDialog(isChecked);
            }
        });
        builder.setView(exitDialogView);

        // Add the buttons
        builder.setPositiveButton(R.string.msg_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User clicked OK button
                dialog.dismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 300);
            }
        });
        builder.setNegativeButton(R.string.msg_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * INVISIBLE keeps the title button's space in the toolbar while hiding it.
     */
    public void showFilterAndSearchActionUi(boolean isShow) {
        if (menuSearch != null) {
            menuSearch.setVisible(isShow);
        }
        mMyToolbar.setBtnRightTitleVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Logs out the current account and sends the user to the sign-in home screen, finishing this
     * one.
     */
    @Override
    public void onTokenExpired() {
        DebugLog.logD("MainActivity onTokenExpired");
        ToastUtils.show(R.string.session_expired_please_login_again);
        getAccountHelper().logOut(getAccountHelper().getCurrentAccount());
        startActivityAndFinish(SignInHomeActivity.class);
    }


    /**
     * Queues the unlock screen 100 ms later unless the launching intent sets
     * EXTRA_DO_NOT_SHOW_UNLOCK_SCREEN or no password is required, and returns whether it was
     * queued.
     */
    private boolean checkToShowUnlockView() {
        boolean shown = false;
        if ((getIntent().getExtras() == null || !getIntent().getExtras().getBoolean("EXTRA_DO_NOT_SHOW_UNLOCK_SCREEN", false))
                    && ApplicationModules.getInstant().getDataManager().getIsPasswordRequired()) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    startActivityNow(UnlockAppOnResumeActivity.class);
                }
            };
            new Handler().postDelayed(runnable, 100);
            shown = true;
        }
        return shown;
    }


    /**
     * Throws NullPointerException when there is no current account; the cache methods below catch
     * it.
     */
    private String getCurrentAccount() {
        return AccountHelper.getInstance(this).getCurrentAccount().getAccountEmail();
    }

    /**
     * Keys combine the current address and the folder, for example "<address>|INBOX", so each
     * account keeps its own folder lists. Any exception is logged and the put is skipped.
     */
    public void pushCacheMailOfFolderMaps(String folder, List<Email> emailList) {
        try {
            mMailInFolderMaps.put(getCurrentAccount() + "|" + folder, emailList);
        } catch (Exception e) {
            DebugLog.D(TAG, "pushCacheMaillOfFolderMaps error: " + e.getMessage());
        }
    }

    /**
     * Returns null for a key never stored or when the lookup fails.
     */
    public List<Email> getCacheMailOfFolderMaps(String folder) {
        List<Email> listEmails = null;
        try {
            listEmails = mMailInFolderMaps.get(getCurrentAccount() + "|" + folder);
        } catch (Exception e) {
            DebugLog.D(TAG, "getCacheMailOfFolderMaps error: " + e.getMessage());
        }
        return listEmails;
    }

    /**
     * Only ever shows the title button, never hides it. If the options menu does not exist yet,
     * setting the search item is retried once after one second and skipped if the menu is still
     * missing.
     */
    public void setClickableForSearchButton(final boolean enable) {
        if (mMyToolbar != null && enable) {
            mMyToolbar.setBtnRightTitleVisibility(View.VISIBLE);
        }

        if (menuSearch != null) {
            menuSearch.setVisible(enable);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (menuSearch != null) {
                        menuSearch.setVisible(enable);
                    }
                }
            }, 1000);
        }
    }

    /**
     * Receives the selection set over EventBus; null counts as nothing selected.
     */
    @Subscribe
    public void onSelectedEmailsChange(HashSet<Integer> selectedEmails) {
        DebugLog.logD("onSelectedEmailsChange");
        mCountMailSelected = selectedEmails != null ? selectedEmails.size() : 0;
        enableActionMode();
    }

    /**
     * Locking it closed keeps the drawer from opening while the action mode is active.
     */
    public void enableDrawerLayout(boolean isEnabled) {
        mDrawerLayout.setDrawerLockMode(isEnabled ? DrawerLayout.LOCK_MODE_UNLOCKED
                : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public void onClickComposeMail(View view) {
        startActivityForResultNow(ComposeMailActivity.class, 1001);
    }

    private void enableActionMode() {
        toggleSelection();
    }

    /**
     * Zero selected finishes the action mode, whose onDestroyActionMode clears mActionMode.
     * Otherwise the mode is started once and then updated: the read/unread icon follows the first
     * selected mail and the title shows the count, for example "3". Any exception is printed and
     * ignored.
     */
    private void toggleSelection() {
        try {

            if (mCountMailSelected == 0) {
                if (mActionMode != null) {
                    mActionMode.finish();
                }
            } else {
                if (mActionMode == null) {
                    mActionMode = startSupportActionMode(mActionModeCallback);
                }
                boolean isUnread = getCurrentAdapter().getFirstSelectedEmail().isUnRead();

                DebugLog.logD("toggleSelection isUnread ", isUnread);
                mActionModeCallback.showMenuIconUnread(isUnread);
                mActionMode.setTitle(String.valueOf(mCountMailSelected));
                mActionMode.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Folder label of the current mail fragment, or empty for other fragments, which hides every
     * action item.
     */
    private String getCurrLabelFragmentMail() {
        return mCurFragment instanceof MailFragment ?
                ((MailFragment) mCurFragment).getCurrentFolderScreen() : "";
    }

    private void enableSwipePullRefresh(boolean isEnabled) {
        if (mCurFragment instanceof MailFragment) {
            ((MailFragment) mCurFragment).enableSwipePullRefresh(isEnabled);
        }
    }


    /**
     * Returns a new empty adapter when no fragment is current so callers always get an object; any
     * other fragment is cast to MailFragment.
     */
    public MailAdapter getCurrentAdapter() {
        return mCurFragment != null ?
                (((MailFragment) mCurFragment).getAdapter()) :
                new MailAdapter(this, new ArrayList<Email>());
    }

    /**
     * Starts the auth manager's sign-in flow; on success the ID token is parsed for its name and
     * preferred_username claims, and parse or missing-claim errors are logged.
     */
    private void connect(final int emailType) {
        AuthenticationCallback<String> callback = new AuthenticationCallback<String>() {
            @Override
            public void onSuccess(String idToken) {
                try {
                    // This is to parse the ID Token that comes back from AAD
                    // The ID Token contains useful user information.
                    IdToken claims = IdToken.parse(new GsonFactory(), idToken);

                    String userName = claims.getPayload().get("name").toString();
                    String userEmail = claims.getPayload().get("preferred_username").toString();
                } catch (IOException ioe) {
                    Log.e(TAG, ioe.getMessage());
                } catch (NullPointerException npe) {
                    Log.e(TAG, npe.getMessage());
                }
            }

            @Override
            public void onError(Exception exc) {

            }
        };

        // Attempt to authenticate user
        AuthenticationManager mgr = AuthenticationManager.getInstance(this);
        mgr.connect(this, callback);
    }


    /**
     * Runs the contextual toolbar shown while mails are selected: it builds the menu, shows items
     * by folder, applies bulk actions to the current adapter and restores the screen when the mode
     * ends.
     */
    private class ActionModeCallback implements ActionMode.Callback {
        private MenuItem menuUnread, menuMove, menuFlag, menuSpam, menuDel;

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // The five items are taken by position, so the action-mode menu resource must keep
            // this order.
            mode.getMenuInflater().inflate(R.menu.amz_menu_main_action_mode, menu);
            menuUnread = menu.getItem(0);
            menuMove = menu.getItem(1);
            menuFlag = menu.getItem(2);
            menuSpam = menu.getItem(3);
            menuDel = menu.getItem(4);
            enableMenuByFolder(getCurrLabelFragmentMail());
            enableDrawerLayout(false);
            enableSwipePullRefresh(false);
            return true;
        }

        /**
         * Inbox and trash show all five items; sent and spam hide spam; draft hides unread and
         * spam; any other label hides all of them.
         */
        private void enableMenuByFolder(String currFolder) {
            if ("INBOX".equals(currFolder)) {
                MyViewUtils.setVisibleMenuItems(true, menuUnread, menuMove, menuFlag, menuSpam, menuDel);
            } else if ("SENT".equals(currFolder)) {
                MyViewUtils.setVisibleMenuItems(true, menuUnread, menuMove, menuFlag, menuDel);
                MyViewUtils.setVisibleMenuItems(false, menuSpam);
            } else if ("DRAFT".equals(currFolder)) {
                MyViewUtils.setVisibleMenuItems(true, menuMove, menuFlag, menuDel);
                MyViewUtils.setVisibleMenuItems(false, menuUnread, menuSpam);
            } else if ("TRASH".equals(currFolder)) {
                MyViewUtils.setVisibleMenuItems(true, menuUnread, menuMove, menuFlag, menuSpam, menuDel);
            } else if ("SPAM".equals(currFolder)) {
                MyViewUtils.setVisibleMenuItems(true, menuUnread, menuMove, menuFlag, menuDel);
                MyViewUtils.setVisibleMenuItems(false, menuSpam);
            } else {
                MyViewUtils.setVisibleMenuItems(false, menuUnread, menuMove, menuFlag, menuSpam, menuDel);
            }
        }

        public void showMenuIconUnread(boolean isUnread) {
            if (menuUnread != null) {
                menuUnread.setIcon(isUnread ? R.drawable.amz_ic_mark_unread : R.drawable.amz_ic_mark_read);
            }
        }

        /**
         * Items are changed through the saved references, so nothing is prepared here and false
         * reports no change.
         */
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            boolean handled = true;
            switch (item.getItemId()) {
                case R.id.action_unlike:
                    getCurrentAdapter().handleMovingSelectedEmails("SPAM");
                    break;

                // The first selected mail decides for all: its unread state is passed as the new
                // value for status 1 on every selected mail, and the icon flips to match.
                case R.id.action_read:
                    boolean isActive = getCurrentAdapter().getFirstSelectedEmail().isUnRead();
                    // 1: read status
                    getCurrentAdapter().markSelectedEmails(1, isActive);
                    showMenuIconUnread(!isActive);
                    break;

                case R.id.action_flag:
                    // Flag toggles to the opposite of the first selected mail's importance and
                    // applies that to every selected mail.
                    isActive = getCurrentAdapter().getFirstSelectedEmail().isImportant();
                    // 4: flagged status
                    getCurrentAdapter().markSelectedEmails(4, !isActive);
                    break;

                case R.id.action_move:
                    final MoveToFolderDialog moveToFolderDialog = MoveToFolderDialog.newInstance(getCurrLabelFragmentMail());
                    moveToFolderDialog.setItfMoveToFolderListener(new MoveToFolderDialog.ItfMoveToFolderListener() {
                        @Override
                        public void onMoveToFolder(Email email, String oldFolder, String newFolder) {
                            getCurrentAdapter().moveSelectedEmails(newFolder);
                        }
                    });
                    MyViewUtils.showDialogFragment(MainActivity.this, moveToFolderDialog, "MoveToFolderDialog");
                    break;

                case R.id.action_delete:
                    getCurrentAdapter().handleDeleteSelectedEmails();
                    break;

                default:
                    handled = false;
            }
            return handled;
        }

        /**
         * Re-enables the drawer and pull-to-refresh, lets the adapter clear its selection, and
         * nulls mActionMode so the next selection starts a fresh mode.
         */
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            enableDrawerLayout(true);
            enableSwipePullRefresh(true);
            getCurrentAdapter().handleBackPressed();
            mActionMode = null;
        }
    }

}
