/*
 * Shows a preset email with a password field and signs in once SignInPresenter accepts the pair.
 * An attempt runs in two steps: validateInfoAndSignIn stores the trimmed email and password and
 * asks the presenter to validate them, then the presenter answers through validateSignInResult,
 * which starts the real sign-in with those stored values. Success from sign-in or from the manual
 * server dialog reaches the host only if it implements OnSignInListener. The email can be supplied
 * through setmEmailSignIn before or after the view exists, and any change to the email text clears
 * the password.
 */
package com.dalvania.email.securemail.ui.account.signin.home.signin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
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

public class ConfirmPasswordFragment extends BaseFragment implements SignInMvpView, View.OnFocusChangeListener, TextWatcher, ConfigServerLoginDialog.ItfConFigServerListener {

    /**
     * Bundle key shared by newInstance and onCreate for the account type.
     */
    private static final String ARG_TYPE_MAIL = "ARG_TYPE_MAIL";

    @BindView(R.id.edt_password)
    EditText edtPassword;
    @BindView(R.id.div_password)
    View divPassword;
    @BindView(R.id.tv_login_failed)
    TextView tvLoginFailed;
    @BindView(R.id.btn_manual_config)
    TextView tvManualConfig;
    @BindView(R.id.div_email)
    View divEmail;
    @BindView(R.id.img_logo)
    ImageView imgLogo;
    @BindView(R.id.tv_other_mail)
    TextView btnOtherMail;
    @BindView(R.id.txt_email)
    TextView txtEmail;
    // interface
    private OnSignInListener mListener;
    // variables
    private Unbinder mUnbinder;
    private SignInPresenter mSignInPresenter;
    private SignInHelper mSignInHelper;
    /**
     * Account type from the arguments; it stays 0 when the fragment is created without arguments.
     */
    private int mTypeMail;
    private ConfigServerLoginDialog mConfigServerLoginDialog;
    /**
     * Captured by validateInfoAndSignIn and read later by validateSignInResult, so they must be
     * set before the presenter answers; the email can also arrive earlier through setmEmailSignIn.
     */
    private String mEmailSignIn;
    private String mPasswordSignIn;

    public ConfirmPasswordFragment() {
        // Required empty public constructor
    }

    /**
     * @param typeMail type of email account login
     */
    public static ConfirmPasswordFragment newInstance(int typeMail) {
        // Android recreates fragments through the empty constructor, so the type travels in the
        // arguments bundle.
        ConfirmPasswordFragment fragment = new ConfirmPasswordFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE_MAIL, typeMail);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTypeMail = getArguments().getInt(ARG_TYPE_MAIL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate layout for this fragment
        View view = inflater.inflate(R.layout.amz_fragment_confirm_password, container, false);
        // Binding and presenter setup happen inside initViews, so bound views and mSignInPresenter
        // stay null until the first onCreateView.
        initViews(view);
        return view;
    }

    /**
     * catch event when fragment is attached into activity
     *
     * @param context the activity context
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement OnSignInListener still works, but success is then not
        // forwarded.
        if (context instanceof OnSignInListener) {
            mListener = (OnSignInListener) context;
        }
    }

    /**
     * init mvp pattern to separate components of app
     * base fragment class {@link BaseFragment}
     */
    @Override
    public void initMvp() {
        // Runs on every onCreateView, so a recreated view gets a new presenter attached to this
        // fragment.
        mSignInHelper = new SignInHelper();
        mSignInPresenter = new SignInPresenter(mSignInHelper);
        mSignInPresenter.attachView(this);
    }

    @Override
    public void showProgressLoading(boolean isShowLoading) {
        // Outside SignInHomeActivity the loading state is not shown at all.
        if (getContext() instanceof SignInHomeActivity) {
            ((SignInHomeActivity) getContext()).showLoadingViewSignIn(isShowLoading);
        }
    }

    @Override
    public void showDialogConfig() {
        // The presenter's request for configuration only reveals the manual-config link; the
        // dialog opens when the user taps it.
        tvManualConfig.setVisibility(View.VISIBLE);
    }

    /**
     * send request sign in to server
     */
    @Override
    public void validateSignInResult(boolean result, String message) {
        // Called by the presenter after validateSignIn. True sends the stored pair to runSiginIn
        // with loading shown, while false vibrates for 100 ms and shows the presenter's message.
        if (result) {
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
        if (mListener != null) {
            mListener.onSignInSuccess();
        }

    }

    @Override
    public void onSignInFailed(ErrorObj errorObj) {
        showProgressLoading(false);
        //show error view
        if (errorObj != null && !MyTextUtils.isEmpty(errorObj.getErrorMsg())) {
            // Any non-empty server error becomes this fixed hint and the server text is not shown;
            // a null error or empty message falls back to the common error string.
            tvLoginFailed.setText("Please check your Password");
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
        // Cleared so that onSignInSuccess, which checks for null, does not call into an activity
        // this fragment has left.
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
        // The keyboard is hidden before unbind, because unbinding clears the bound fields and
        // edtPassword would then be null.
        MyViewUtils.hideKeyboardFrom(context, edtPassword, edtPassword);
        mUnbinder.unbind();
    }

    @OnClick({R.id.btn_sign_in, R.id.btn_manual_config, R.id.btn_show_password})
    void onClick(View view) {
        // Taps repeated inside the double-click window are ignored, so one tap starts one
        // action.
        if (!MyViewUtils.isFastDoubleClick()) {
            switch (view.getId()) {
                case R.id.btn_sign_in:
                    //validate info input by user and sign-in
                    validateInfoAndSignIn();
                    // toggleSoftInput flips the keyboard's current state after the attempt starts,
                    // hiding it when it was showing.
                    InputMethodManager inputMethodManager = (InputMethodManager)
                            context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    }
                    break;
                case R.id.btn_manual_config:
                    // The dialog receives the email shown on screen and the untrimmed password,
                    // and this fragment is registered so that a successful configuration calls
                    // onConfigSuccess.
                    mConfigServerLoginDialog = ConfigServerLoginDialog.newInstance(String.valueOf(txtEmail.getText()), String.valueOf(edtPassword.getText()));
                    mConfigServerLoginDialog.show(getFragmentManager(), "");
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
        // Focus changes recolour the divider under the matching field; any other view id is
        // ignored.
        switch (v.getId()) {
            case R.id.edt_email:
                setBkgColorForEdittext(divEmail, hasFocus);
                break;
            case R.id.edt_password:
                setBkgColorForEdittext(divPassword, hasFocus);
                break;
        }
    }

    private void setBkgColorForEdittext(View div, boolean focused) {
        if (div != null && context != null) {
            // Focused fields get the black divider colour and unfocused ones the gray colour;
            // nothing happens when the divider or context is missing.
            div.setBackgroundColor(ContextCompat.getColor(context, focused ? R.color.black_text : R.color.gray_div));
        }
    }

    /**
     * validate info before request sign in server
     */
    private void validateInfoAndSignIn() {
        // Values are trimmed and stored before validation, so sign-in later uses exactly what was
        // validated; for example, a password typed as " pass " is validated and sent as "pass".
        mEmailSignIn = txtEmail.getText().toString().trim();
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
        // Registering this fragment as the email's text watcher makes any change to the email
        // clear the password in onTextChanged.
        txtEmail.setOnFocusChangeListener(this);
        txtEmail.addTextChangedListener(this);
        edtPassword.setOnFocusChangeListener(this);
        // Adds the underline flag while keeping the paint flags already set.
        tvManualConfig.setPaintFlags(tvManualConfig.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        edtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The keyboard's Done key runs the same validation as the sign-in button and
                // returns true to consume the action; other actions return false and keep their
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    //validate info input by user and sign-in
                    MyViewUtils.hideKeyboardFrom(context, edtPassword);
                    validateInfoAndSignIn();
                    handled = true;
                }
                return handled;
            }
        });
        // The logo is requested for type 6, while the email type set next comes from the
        // arguments.
        mSignInPresenter.loadLogoPublisher(6);
        mSignInPresenter.setEmailType(mTypeMail);
            // Shows an email passed through setmEmailSignIn before the view existed. The watcher
            // is already registered, so this setText also clears the still empty password.
            if (mEmailSignIn != null && mEmailSignIn != "") {
            txtEmail.setText(mEmailSignIn);
        }
        // Replaces the password field's background with a dark gray rectangular outline drawn with
        // a 3 px stroke.
        ShapeDrawable shape = new ShapeDrawable(new RectShape());
        shape.getPaint().setColor(Color.DKGRAY);
        shape.getPaint().setStyle(Paint.Style.STROKE);
        shape.getPaint().setStrokeWidth(3);
        edtPassword.setBackground(shape);
        // Focus goes to the password, and SHOW_FORCED opens the keyboard without waiting for a
        // tap.
        edtPassword.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * init dummy data
     *
     * @param typeMail type of email want to login
     */
    private void initDummyData(int typeMail) {
        switch (typeMail) {
            case 2:
                txtEmail.setText(getString(R.string.mail_test_yandex));
                break;
            case 3:
                txtEmail.setText(getString(R.string.mail_test_outlook));
                break;
            case 4:
                txtEmail.setText(getString(R.string.mail_test_yandex));
                break;
            case 5:
                txtEmail.setText("test.user@mail.example");
                break;
        }
    }

    /**
     * load image logo for email publisher
     *
     * @param drawableId id of drawable resource
     */
    @Override
    public void loadLogoEmailPublisher(int drawableId) {
        // A negative id means no logo: the other-mail label appears and the logo turns INVISIBLE,
        // keeping its space. A positive id hides the label and loads that drawable. Zero leaves
        // the logo visible with its current image.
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
        // Any edit of the email empties the password; the null check skips this once the binding
        // has cleared edtPassword.
        if (edtPassword != null) {
            edtPassword.setText("");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onConfigSuccess() {
        // A successful manual server configuration is treated as a sign-in success, so loading is
        // hidden and the host listener is notified.
        onSignInSuccess();
    }

    /**
     * Stores the email for initViews when called before the view exists. Once the view is bound,
     * it also updates the field at once, which clears the password through the text watcher.
     */
    public void setmEmailSignIn(String email) {
        this.mEmailSignIn = email;
        if (this.txtEmail!=null)
            this.txtEmail.setText(mEmailSignIn);
    }

    /**
     * interface to catch event form this fragment
     */
    public interface OnSignInListener {
        /**
         * This fragment calls only onSignInSuccess on its listener; onSignInFailed is declared for
         * hosts but not invoked here.
         */
        void onSignInSuccess();

        /**
         * When sign in failed
         */
        void onSignInFailed(ErrorObj errorObj);
    }
}
