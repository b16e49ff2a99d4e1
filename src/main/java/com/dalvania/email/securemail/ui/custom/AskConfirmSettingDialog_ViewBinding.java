/*
 * Connects AskConfirmSettingDialog's three confirmation switches and its back button to an
 * inflated layout. The switches are looked up and cast in a single step. Only the back button gets
 * a click listener, which forwards to target.onClick. unbind clears the switch fields and that
 * listener, and a second call throws.
 */
package com.dalvania.email.securemail.ui.custom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvania.email.securemail.R;

public class AskConfirmSettingDialog_ViewBinding implements Unbinder {
  private AskConfirmSettingDialog target;

  /**
   * The back button is held here rather than on the target, because it is bound only to a method
   * and has no field.
   */
  private View view2131296333;

  @UiThread
  public AskConfirmSettingDialog_ViewBinding(AskConfirmSettingDialog target, View source) {
    this.target = target;

    View view;
    target.switchConfirmDelMail = Utils.findRequiredViewAsType(source, R.id.switch_confirm_delete_mail, "field 'switchConfirmDelMail'", SwitchCompat.class);
    target.switchConfirmSpamMail = Utils.findRequiredViewAsType(source, R.id.switch_confirm_spam_mail, "field 'switchConfirmSpamMail'", SwitchCompat.class);
    target.switchConfirmSaveDraftMail = Utils.findRequiredViewAsType(source, R.id.switch_confirm_save_draft_mail, "field 'switchConfirmSaveDraftMail'", SwitchCompat.class);
    // This lookup fails if btn_back is missing. The description mentions only the method, because
    // no field receives this view.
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
    AskConfirmSettingDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchConfirmDelMail = null;
    target.switchConfirmSpamMail = null;
    target.switchConfirmSaveDraftMail = null;

    view2131296333.setOnClickListener(null);
    view2131296333 = null;
  }
}
