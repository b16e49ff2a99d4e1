/*
 * Collects an email and password for the account type passed in the arguments and validates them
 * through SignInPresenter. When the presenter reports the input valid, it starts sign-in with the
 * same trimmed values. The presenter drives the screen through the SignInMvpView callbacks, which
 * show the logo, the manual-config link, errors and results. Success from sign-in or from the
 * manual server dialog reaches the host only if it implements OnSignInListener, and loading is
 * shown only under SignInHomeActivity. Views are bound in onCreateView and unbound in
 * onDestroyView, and editing the email clears the password.
 */
package com.dalvania.email.securemail.ui.account.signin.home.signin;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.data.models.ErrorObj;
import com.dalvania.email.securemail.ui.account.signin.home.SignInHomeActivity;
import com.dalvania.email.securemail.ui.account.signin.home.signin.model.SignInHelper;
import com.dalvania.email.securemail.ui.account.signin.home.signin.presenter.SignInPresenter;
import com.dalvania.email.securemail.ui.account.signin.home.signin.view.SignInMvpView;
import com.dalvania.email.securemail.ui.base.BaseFragment;
import com.dalvania.email.securemail.ui.custom.ConfigServerLoginDialog;
import com.dalvania.email.securemail.utils.DebugLog;
import com.dalvania.email.securemail.utils.MyTextUtils;
import com.dalvania.email.securemail.utils.MyViewUtils;

public class SignInFragment extends BaseFragment implements SignInMvpView,
        View.OnFocusChangeListener, TextWatcher, ConfigServerLoginDialog.ItfConFigServerListener{

    /**
     * Bundle key written by newInstance and read in onCreate.
     */
    private static final String ARG_TYPE_MAIL = "ARG_TYPE_MAIL";

    @BindView(R.id.edt_email) EditText edtEmail;
    @BindView(R.id.edt_password) EditText edtPassword;
    @BindView(R.id.div_email) View divEmail;
    @BindView(R.id.div_password) View divPassword;
    @BindView(R.id.tv_login_failed) TextView tvLoginFailed;
    @BindView(R.id.btn_manual_config) TextView tvManualConfig;
    @BindView(R.id.img_logo) ImageView imgLogo;
    @BindView(R.id.tv_other_mail) TextView btnOtherMail;
    // interface
    private OnSignInListener mListener;
    // variables
    private Unbinder mUnbinder;
    private SignInPresenter mSignInPresenter;
    private SignInHelper mSignInHelper;
    /**
     * Account type from the arguments, 0 when none were given; it selects both the logo and the
     * presenter's email type.
     */
    private int mTypeMail;
    private ConfigServerLoginDialog mConfigServerLoginDialog;
    /**
     * Trimmed values saved by validateInfoAndSignIn and reused by validateSignInResult once the
     * presenter answers.
     */
    private String mEmailSignIn;
    private String mPasswordSignIn;

    public SignInFragment() {
        // Required empty public constructor
    }

    /**
     * @param typeMail type of email account login
     */
    public static SignInFragment newInstance(int typeMail) {
        SignInFragment fragment = new SignInFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE_MAIL, typeMail);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            mTypeMail = getArguments().getInt(ARG_TYPE_MAIL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate layout for this fragment
        View view = inflater.inflate(R.layout.amz_fragment_sign_in, container, false);
        // Bound views and the presenter are null until initViews runs here.
        initViews(view);
        return view;
    }

    /**
     * catch event when fragment is attached into activity
     * @param context the activity context
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof OnSignInListener) {
            // Success is forwarded only when the host implements OnSignInListener.
            mListener = (OnSignInListener) context;
        }
    }

    /**
     * init mvp pattern to separate components of app
     * base fragment class {@link BaseFragment}
     */
    @Override
    public void initMvp() {
        // Runs from initViews, so each new view gets a fresh presenter attached to this fragment.
        mSignInHelper = new SignInHelper();
        mSignInPresenter = new SignInPresenter(mSignInHelper);
        mSignInPresenter.attachView(this);
    }

    @Override
    public void showProgressLoading(boolean isShowLoading) {
        // Loading is shown only when SignInHomeActivity is the host; elsewhere the call does
        // nothing.
        if (getContext() instanceof SignInHomeActivity) {
            ((SignInHomeActivity)getContext()).showLoadingViewSignIn(isShowLoading);
        }
    }

    @Override
    public void showDialogConfig() {
        // Only reveals the manual-config link; the dialog itself opens when the user taps it.
        tvManualConfig.setVisibility(View.VISIBLE);
    }

    /**
     * send request sign in to server
     */
    @Override
    public void validateSignInResult(boolean result, String message) {
        // Presenter callback for validateSignIn. True shows loading and starts runSiginIn with the
        // stored pair, while false vibrates for 100 ms and shows the message.
        if(result) {
            // make request sign in with user info
            showProgressLoading(true);
            mSignInPresenter.runSiginIn(mEmailSignIn, mPasswordSignIn);
        } else {
            MyViewUtils.vibrate(context, 100L);
            tvLoginFailed.setText(message);
        }
    }

    @Override
    public void onSignInSuccess() {
        DebugLog.logD(TAG, "onSignInSuccess");
        showProgressLoading(false);
        if(mListener != null) {
            mListener.onSignInSuccess();
        }

    }

    @Override
    public void onSignInFailed(ErrorObj errorObj) {
        showProgressLoading(false);
        //show error view
        if(errorObj != null && !MyTextUtils.isEmpty(errorObj.getErrorMsg())) {
            // Any non-empty server error maps to this fixed hint; a null error or empty message
            // falls back to the common error string.
            tvLoginFailed.setText("Check your Email Address or Password");
        } else {
            tvLoginFailed.setText(getString(R.string.msg_error_common));
        }
    }

    /**
     * reset listener for fragment when detach from activity
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that success callbacks stop reaching the activity once this fragment is
        // detached.
        mListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mSignInPresenter.detachView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the keyboard while edtPassword is still bound, because unbind clears the bound
        // fields.
        MyViewUtils.hideKeyboardFrom(context, edtPassword, edtPassword);
        mUnbinder.unbind();
    }

    @OnClick({R.id.btn_sign_in, R.id.btn_manual_config, R.id.btn_show_password})
    void onClick(View view) {
        if(!MyViewUtils.isFastDoubleClick()) {
            switch (view.getId()) {
                case R.id.btn_sign_in:
                    //validate info input by user and sign-in
                    validateInfoAndSignIn();
                    break;
                case R.id.btn_manual_config:
                    // The dialog gets the raw, untrimmed field contents and reports back through
                    // onConfigSuccess.
                    mConfigServerLoginDialog = ConfigServerLoginDialog.newInstance(String.valueOf(edtEmail.getText()), String.valueOf(edtPassword.getText()));
                    mConfigServerLoginDialog.show(getFragmentManager(),"");
                    mConfigServerLoginDialog.setItfConFigServerListener(this);
                    break;
                case R.id.btn_show_password:
                    MyViewUtils.showHidePassWord(edtPassword);
                    break;
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Recolours the divider under whichever of the two fields changed focus; any other id is
        // ignored.
        switch (v.getId()) {
            case R.id.edt_email:
                setBkgColorForEdittext(divEmail,  hasFocus);
                break;
            case R.id.edt_password:
                setBkgColorForEdittext(divPassword, hasFocus);
                break;
        }
    }

    private void setBkgColorForEdittext(View div, boolean focused) {
        if(div != null && context != null) {
            // Uses the black divider colour when focused and the gray one otherwise; this is
            // skipped when the divider or context is missing.
            div.setBackgroundColor(ContextCompat.getColor(context, focused ? R.color.black_text : R.color.gray_div));
        }
    }

    /**
     * validate info before request sign in server
     */
    private void validateInfoAndSignIn() {
        // Stored before validating so that the later sign-in uses exactly the validated, trimmed
        // values.
        mEmailSignIn = edtEmail.getText().toString().trim();
        mPasswordSignIn = edtPassword.getText().toString().trim();
        mSignInPresenter.validateSignIn(mEmailSignIn, mPasswordSignIn);
    }

    /**
     * init views
     */
    private void initViews(View view) {
        // init butterknife
        mUnbinder = ButterKnife.bind(this, view);
        // init mvp
        initMvp();
        edtEmail.setOnFocusChangeListener(this);
        // Any edit of the email clears the password through onTextChanged.
        edtEmail.addTextChangedListener(this);
        edtPassword.setOnFocusChangeListener(this);
        tvManualConfig.setPaintFlags(tvManualConfig.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        edtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Done on the password keyboard submits like the sign-in button; other actions
                // return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    //validate info input by user and sign-in
                    MyViewUtils.hideKeyboardFrom(context,edtPassword);
                    validateInfoAndSignIn();
                    handled = true;
                }
                return handled;
            }
        });
        // Both the logo and the email type follow the account type from the arguments.
        mSignInPresenter.loadLogoPublisher(mTypeMail);
        mSignInPresenter.setEmailType(mTypeMail);
    }

    /**
     * init dummy data
     * @param typeMail type of email want to login
     */
    private void initDummyData(int typeMail) {
        switch (typeMail) {
            case 2:
                edtEmail.setText(getString(R.string.mail_test_yandex));
                break;
            case 3:
                edtEmail.setText(getString(R.string.mail_test_outlook));
                break;
            case 4:
                edtEmail.setText(getString(R.string.mail_test_yandex));
                break;
            case 5:
                edtEmail.setText("test.user@mail.example");
                break;
        }
    }

    /**
     * load image logo for email publisher
     * @param drawableId id of drawable resource
     */
    @Override
    public void loadLogoEmailPublisher(int drawableId) {
        // A negative id shows the other-mail label and makes the logo INVISIBLE, keeping its
        // space. A positive id loads that image. Zero keeps the logo visible with whatever it
        // already shows.
        btnOtherMail.setVisibility(drawableId < 0 ? View.VISIBLE : View.GONE);
        imgLogo.setVisibility(drawableId < 0 ? View.INVISIBLE : View.VISIBLE);
        if (drawableId > 0) {
            imgLogo.setImageResource(drawableId);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Clears the password on every email change; this is skipped once the binding has cleared
        // edtPassword.
        if (edtPassword != null) {
            edtPassword.setText("");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onConfigSuccess() {
        // A successful manual server configuration goes through the same path as a sign-in
        // success.
        onSignInSuccess();
    }

    /**
     * interface to catch event form this fragment
     */
    public interface OnSignInListener {
        /**
         * Only onSignInSuccess is called by this fragment; onSignInFailed is not invoked here.
         */
        void onSignInSuccess();

        /**
         * When sign in failed
         */
        void onSignInFailed(ErrorObj errorObj);
    }

    /**
     * Returns the presenter created in initMvp, which is null before the first onCreateView.
     */
    public SignInPresenter getSignInPresenter() {
        return mSignInPresenter;
    }
}
