package com.dalvania.email.securemail.ui.base;

import android.content.Context;

/**
 * View interface that all other views should extend
 */
public interface BaseMvpView extends MvpView {
    /**
     * Every MVP view implements this. Presenters get a Context through getContext.
     */
    void initMvp();

    Context getContext();

}
