/*
 * Binds the two views that SignInGoogleActivity uses, looking each one up by id under a source
 * view and casting it, and clears them again on unbind. The one-argument constructor searches the
 * window's decor view. findRequiredViewAsType fails when a view is missing or has another type,
 * and names the field in its message.
 */
package com.dalvania.email.securemail.ui.account.signin.google;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.ui.custom.SplashScreenView;

public class SignInGoogleActivity_ViewBinding implements Unbinder {
  private SignInGoogleActivity target;

  @UiThread
  public SignInGoogleActivity_ViewBinding(SignInGoogleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignInGoogleActivity_ViewBinding(SignInGoogleActivity target, View source) {
    this.target = target;

    target.splashScreenView = Utils.findRequiredViewAsType(source, R.id.splash_screen_view, "field 'splashScreenView'", SplashScreenView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignInGoogleActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.splashScreenView = null;
    target.mToolbar = null;
  }
}
