package com.dalvania.email.securemail.ui.custom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvania.email.securemail.R;

/**
 * Binds ConfigServerLoginDialog's server fields and connects the sign-in button to signIn and
 * the show-password and back buttons to onClick.
 */
public class ConfigServerLoginDialog_ViewBinding implements Unbinder {
  private ConfigServerLoginDialog target;

  private View view2131296376;

  private View btnShowPasswordView;

  private View view2131296333;

  @UiThread
  public ConfigServerLoginDialog_ViewBinding(final ConfigServerLoginDialog target, View source) {
    this.target = target;

    View view;
    target.edtImapHost = Utils.findRequiredViewAsType(source, R.id.edt_host, "field 'edtImapHost'", EditText.class);
    target.edtImapPort = Utils.findRequiredViewAsType(source, R.id.edt_port, "field 'edtImapPort'", EditText.class);
    target.edtPassword = Utils.findRequiredViewAsType(source, R.id.edt_password, "field 'edtPassword'", EditText.class);
    target.edtEmail = Utils.findRequiredViewAsType(source, R.id.edt_email, "field 'edtEmail'", EditText.class);
    target.edtSmtpHost = Utils.findRequiredViewAsType(source, R.id.edt_out_host, "field 'edtSmtpHost'", EditText.class);
    target.edtSmtpPort = Utils.findRequiredViewAsType(source, R.id.edt_out_port, "field 'edtSmtpPort'", EditText.class);
    target.splashScreenView = Utils.findRequiredViewAsType(source, R.id.splash_screen_view, "field 'splashScreenView'", SplashScreenView.class);
    target.swStartTls = Utils.findRequiredViewAsType(source, R.id.switch_out_ssl, "field 'swStartTls'", SwitchCompat.class);
    view = Utils.findRequiredView(source, R.id.btn_sign_in, "method 'signIn'");
    view2131296376 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signIn();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_show_password, "method 'onClick'");
    btnShowPasswordView = view;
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
  }

  @Override
  @CallSuper
  public void unbind() {
    ConfigServerLoginDialog target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtImapHost = null;
    target.edtImapPort = null;
    target.edtPassword = null;
    target.edtEmail = null;
    target.edtSmtpHost = null;
    target.edtSmtpPort = null;
    target.splashScreenView = null;
    target.swStartTls = null;

    view2131296376.setOnClickListener(null);
    view2131296376 = null;
    btnShowPasswordView.setOnClickListener(null);
    btnShowPasswordView = null;
    view2131296333.setOnClickListener(null);
    view2131296333 = null;
  }
}
