/*
 * Lock screen that shows either a pattern view or a passcode view, chosen by the current theme
 * style, and checks the entered value against the stored lock password. Both input views report to
 * this class through OnPasswordListener. onPasswordDetected passes the value to checkPassword,
 * which either forwards it to the PasswordCheckListener or shows a retry toast and clears the
 * input. The theme and the style are read once, during construction, from PwThemeHelper.
 */
package com.dalvania.email.securemail.ui.applock.custom.passwordview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalvania.email.securemail.ApplicationModules;
import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.data.DataManager;
import com.dalvania.email.securemail.ui.applock.custom.ScaledImageView;
import com.dalvania.email.securemail.ui.applock.custom.passwordview.passcode.PasscodeViewWithIndicator;
import com.dalvania.email.securemail.ui.applock.custom.passwordview.pattern.PatternView;
import com.dalvania.email.securemail.ui.applock.data.entity.BasePassTheme;
import com.dalvania.email.securemail.ui.applock.data.entity.PasscodeTheme;
import com.dalvania.email.securemail.ui.applock.data.entity.PatternTheme;
import com.dalvania.email.securemail.ui.applock.data.theme.PwThemeHelper;
import com.dalvania.email.securemail.utils.AdsUtils;
import com.dalvania.email.securemail.utils.MyTextUtils;
import com.dalvania.email.securemail.utils.ToastUtils;

public class UnlockAppView<T extends BasePassTheme> extends RelativeLayout implements OnPasswordListener {
    /**
     * Set by an unchecked cast of the current theme; showPatternView and showPasscodeView cast it
     * again to the concrete type.
     */
    T mTheme;
    /**
     * Style read at construction; onPasswordNotCorrect uses it to decide which view to clear.
     */
    private int mThemStyle;

    private PatternView mPatternView;
    private PasscodeViewWithIndicator mPasscodeViewWithIndicator;
    private ImageView mImgBackground;
    private ScaledImageView mImgDefaultThemeIcon;
    FrameLayout mLayoutAdsContainer;

    /**
     * Optional; when it is null, a correct password is accepted with no further action.
     */
    private PasswordCheckListener mOnPasswordCheckListener;

    public UnlockAppView(Context context) {
        super(context);
        init();
    }

    public UnlockAppView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflation, view lookup, listener wiring and data loading must run in this order, since
        // each step uses fields set by the step before.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.amz_layout_view_unlock_app, this, true);
        initView(rootView);
        initListener();
        initData();

    }

    private void initView(View rootView) {
        mPatternView = rootView.findViewById(R.id.pv_pattern_view);
        mPasscodeViewWithIndicator = rootView.findViewById(R.id.pv_passcode_view);
        mImgBackground = rootView.findViewById(R.id.img_view_unlock_bg);
        mImgDefaultThemeIcon = rootView.findViewById(R.id.img_view_unlock_default_theme_icon);
        mLayoutAdsContainer = rootView.findViewById(R.id.layout_ads_container);
    }

    private void initListener() {
        // The pattern view takes a single listener and the passcode view keeps a list; either way,
        // this view receives the events of both.
        mPatternView.setOnPasswordListener(this);
        mPasscodeViewWithIndicator.addOnPasswordListener(this);
    }

    public void onPasswordConfirmed(String pw) {
        if (mOnPasswordCheckListener != null) {
            mOnPasswordCheckListener.onPasswordConfirmed(pw);
        }
    }

    public void initData() {
        // Unchecked cast: a theme of the wrong type shows up only later, as a ClassCastException
        // in showPatternView or showPasscodeView.
        mTheme = (T) PwThemeHelper.getInstance().getCurrentTheme();
        mThemStyle = PwThemeHelper.getCurrentThemeStyle();

        // TYPE_PASSCODE selects the passcode view; every other value selects the pattern view.
        if (mThemStyle == BasePassTheme.TYPE_PASSCODE) {
            showPasscodeView();
        } else {
            showPatternView();
        }

        // getImgBgId is a drawable resource id used as the background.
        mImgBackground.setImageDrawable(getResources().getDrawable(mTheme.getImgBgId()));
    }

    public void showPatternView() {
        mPatternView.setVisibility(VISIBLE);
        // Requires the current theme to be a PatternTheme, or the cast throws.
        mPatternView.setTheme((PatternTheme) mTheme);

        mPasscodeViewWithIndicator.setVisibility(GONE);
    }

    public void showPasscodeView() {
        mPasscodeViewWithIndicator.setVisibility(VISIBLE);
        // Requires the current theme to be a PasscodeTheme, or the cast throws.
        mPasscodeViewWithIndicator.setTheme((PasscodeTheme) mTheme);

        mPatternView.setVisibility(GONE);
    }

    public void checkPassword(String password) {
        DataManager dataManager = ApplicationModules.getInstant().getDataManager();

        // The stored password is read again on each call. When MyTextUtils.isEmpty reports it
        // empty, any entry is confirmed. For passcode input, the compared value is the digit
        // list's text, for example "[1, 2, 3, 4]".
        if (password.equals(dataManager.getLockedPassword()) || MyTextUtils.isEmpty(dataManager.getLockedPassword())) {
            onPasswordConfirmed(password);
        } else {
            onPasswordNotCorrect();
        }
    }

    /**
     * Only TYPE_PATTERN and TYPE_PASSCODE clear their input, so any other style keeps its state. The passcode
     * reset leaves the indicator dots coloured.
     */
    public void onPasswordNotCorrect() {
        ToastUtils.show(R.string.please_try_again);
        if (mThemStyle == BasePassTheme.TYPE_PATTERN) {
            mPatternView.reset();
        } else if (mThemStyle == BasePassTheme.TYPE_PASSCODE) {
            mPasscodeViewWithIndicator.resetPasscodeView();
        }
    }

    public void setOnPasswordCheckListener(PasswordCheckListener listener) {
        mOnPasswordCheckListener = listener;
    }

    @Override
    public void onPasswordDetected(String pw) {
        // Both input views reach this point once their input is complete.
        checkPassword(pw);
    }

    @Override
    public void onPasswordStart() {

    }

    @Override
    public void onPasswordInput(int pwLength) {

    }

    public void inflateBannerAds() {
        AdsUtils.inflateSmartBannerAds(getContext(), mLayoutAdsContainer, 4);
    }
}
