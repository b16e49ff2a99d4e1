package com.dalvania.email.securemail.ui.base;

import android.content.Context;

/**
 * View that a Presenter can be attached to.
 */
public interface MvpView{
    /**
     * Context the presenter uses while attached to this view.
     */
    Context getContext();
}
