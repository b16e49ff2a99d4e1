package com.dalvania.email.securemail.ui.applock.setup.setup.view.fragment.setuppassword.view.fragment.pattern;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvania.email.securemail.ui.applock.custom.passwordview.pattern.Point;
import com.dalvania.email.securemail.ui.applock.data.entity.BasePassTheme;
import com.dalvania.email.securemail.ui.applock.setup.setup.view.fragment.setuppassword.SetupPasswordFragment;
import com.dalvania.email.securemail.ui.base.BasePresenter;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Presenter for pattern setup
 */
public class SetupPatternPresenter extends BasePresenter<SetupPatternMvpView> {
    /**
     * STATE_INITIALIZING means the first pattern is being drawn, STATE_CONFIRMING means it is being
     * repeated to confirm. refresh returns to STATE_INITIALIZING.
     */
    private int mState = SetupPasswordFragment.STATE_INITIALIZING;
    private String mSavedPassword;

    public <T extends BasePassTheme> void initData() {

    }


    /**
     * A pattern under four points is rejected in either state and leaves the state unchanged. A
     * mismatch in STATE_CONFIRMING keeps the saved pattern so the user can retry.
     */
    public void onPatternDetected(String password) {
        if (!isAcceptablePattern(password)) {
            getMvpView().onPatternNotAcceptable();
        } else if (mState == SetupPasswordFragment.STATE_INITIALIZING) {
            mSavedPassword = password;
            getMvpView().switchToConfirmingState();
            mState = SetupPasswordFragment.STATE_CONFIRMING;
        } else if (mState == SetupPasswordFragment.STATE_CONFIRMING) {
            if (isPatternMatched(password)) {
                getMvpView().onPatternConfirmed(password);
            } else {
                getMvpView().onPatternNotMatched();
            }
        }
    }

    private boolean isPatternMatched(String password) {
        // Exact string compare of the serialized point lists, so it needs the same points in the
        // same order.
        return mSavedPassword.equals(password);
    }

    private boolean isAcceptablePattern(String password) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<Point>>() {
        }.getType();
        // Expects a JSON array of Point. Three points are rejected, four are accepted.
        List<Point> points = gson.fromJson(password, type);
        return (points.size() >= 4);
    }

    public void refresh() {
        mState = SetupPasswordFragment.STATE_INITIALIZING;
        getMvpView().refreshLayout();
    }

    public void onPatternStart() {
        getMvpView().updateStateText(mState);
    }

    public int getCurrentState() {
        return mState;
    }


}
