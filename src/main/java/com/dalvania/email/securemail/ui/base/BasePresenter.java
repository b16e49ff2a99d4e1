package com.dalvania.email.securemail.ui.base;

import android.support.annotation.StringRes;

import com.dalvania.email.securemail.BaseApplication;

/**
 * Holds the view between attachView and detachView. getMvpView() is null while no view is
 * attached, so callbacks that arrive after detach must check it.
 */
public class BasePresenter<V extends MvpView> implements Presenter<V> {
    public final String TAG = getClass().getSimpleName();

    private V mMvpView;

    @Override
    public void attachView(V mvpView) {
        mMvpView = mvpView;
    }

    @Override
    public void detachView() {
        mMvpView = null;
    }

    public V getMvpView() {
        return mMvpView;
    }

    /**
     * Read from the application, so it also works after the view is detached.
     */
    protected String getString(@StringRes int resId) {
        return BaseApplication.getInstance().getString(resId);
    }
}
