package com.dalvania.email.securemail.ui.account.signin.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.ui.custom.SplashScreenView;

/**
 * Binds SignInHomeActivity's containers and splash view and connects the provider buttons to
 * onClick.
 */
public class SignInHomeActivity_ViewBinding implements Unbinder {
  private SignInHomeActivity target;

  private View view2131296516;

  private View view2131296515;

  private View view2131296766;

  private View view2131296333;

  private View btnOutlookView;

  private View btnHotmailView;

  private View btnYandexView;

  private View btnGoogleView;

  private View btnOtherMailView;

  @UiThread
  public SignInHomeActivity_ViewBinding(SignInHomeActivity target) {
    // Looks the views up under the window's decor view, so setContentView must come first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignInHomeActivity_ViewBinding(final SignInHomeActivity target, View source) {
    this.target = target;

    View view;
    // The numbers 2131296766, 2131296516 and 2131296515 in @OnClick are the pinned ids of
    // these three views, so each lookup serves both the field and the click.
    view = Utils.findRequiredView(source, R.id.frm_container, "field 'frmContainer' and method 'onClick'");
    target.frmContainer = Utils.castView(view, R.id.frm_container, "field 'frmContainer'", FrameLayout.class);
    view2131296516 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.frm_confirmpassword, "field 'frmConfirmPassword' and method 'onClick'");
    target.frmConfirmPassword = Utils.castView(view, R.id.frm_confirmpassword, "field 'frmConfirmPassword'", FrameLayout.class);
    view2131296515 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.splash_screen_view, "field 'splashScreenView' and method 'onClick'");
    target.splashScreenView = Utils.castView(view, R.id.splash_screen_view, "field 'splashScreenView'", SplashScreenView.class);
    view2131296766 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    view2131296333 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_outlook, "method 'onClick'");
    btnOutlookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_hotmail, "method 'onClick'");
    btnHotmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_yandex, "method 'onClick'");
    btnYandexView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_google, "method 'onClick'");
    btnGoogleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_other_mail, "method 'onClick'");
    btnOtherMailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SignInHomeActivity target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frmContainer = null;
    target.frmConfirmPassword = null;
    target.splashScreenView = null;

    view2131296516.setOnClickListener(null);
    view2131296516 = null;
    view2131296515.setOnClickListener(null);
    view2131296515 = null;
    view2131296766.setOnClickListener(null);
    view2131296766 = null;
    view2131296333.setOnClickListener(null);
    view2131296333 = null;
    btnOutlookView.setOnClickListener(null);
    btnOutlookView = null;
    btnHotmailView.setOnClickListener(null);
    btnHotmailView = null;
    btnYandexView.setOnClickListener(null);
    btnYandexView = null;
    btnGoogleView.setOnClickListener(null);
    btnGoogleView = null;
    btnOtherMailView.setOnClickListener(null);
    btnOtherMailView = null;
  }
}
