package com.dalvania.email.securemail.ui.applock.setup.setup.view.fragment.grandaccess;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvania.email.securemail.R;

/**
 * Binds GrandAccessFragment's email input and label and connects layout_submit to onClick.
 */
public class GrandAccessFragment_ViewBinding implements Unbinder {
  private GrandAccessFragment target;

  private View layoutSubmitView;

  @UiThread
  public GrandAccessFragment_ViewBinding(final GrandAccessFragment target, View source) {
    this.target = target;

    View view;
    target.edtEmail = Utils.findRequiredViewAsType(source, R.id.edt_email, "field 'edtEmail'", EditText.class);
    target.tvEmailToResetPass = Utils.findRequiredViewAsType(source, R.id.tv_email_to_reset_pass, "field 'tvEmailToResetPass'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_submit, "method 'onClick'");
    layoutSubmitView = view;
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
    GrandAccessFragment target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtEmail = null;
    target.tvEmailToResetPass = null;

    layoutSubmitView.setOnClickListener(null);
    layoutSubmitView = null;
  }
}
