/*
 * Callbacks SetupPatternPresenter makes on its view: rejection, switch to confirming, match or
 * mismatch, reset, state text at drawing start and theme; SetupPatternFragment implements them.
 */
package com.dalvania.email.securemail.ui.applock.setup.setup.view.fragment.setuppassword.view.fragment.pattern;

import com.dalvania.email.securemail.ui.applock.data.entity.PatternTheme;
import com.dalvania.email.securemail.ui.base.BaseMvpView;

public interface SetupPatternMvpView extends BaseMvpView {
    void onPatternNotAcceptable();

    void switchToConfirmingState();

    void onPatternConfirmed(String password);

    void onPatternNotMatched();

    void refreshLayout();

    void updateStateText(int state);

    void setPassTheme(PatternTheme theme);
}
