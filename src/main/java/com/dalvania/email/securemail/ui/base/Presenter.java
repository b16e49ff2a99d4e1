package com.dalvania.email.securemail.ui.base;

/**
 * Presenter that can be attached to and detached from an MvpView.
 */
public interface Presenter<V extends MvpView> {

    /**
     * Binds the view the presenter works with until detachView().
     */
    void attachView(V mvpView);

    void detachView();
}
