/*
 * Assigns SignatureActivity's annotated fields from views found under a root view and forwards
 * clicks on the signature row to the activity's onClick. The constructor looks up each id and
 * fails if the view is absent or of the wrong type. unbind clears those fields and the click
 * listener so the activity's views are released, and it may run only once.
 */
package com.dalvania.email.securemail.ui.settings.signature;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvania.email.securemail.R;

public class SignatureActivity_ViewBinding implements Unbinder {
  private SignatureActivity target;

  private View lnlSignature;

  @UiThread
  public SignatureActivity_ViewBinding(SignatureActivity target) {
    // Uses the activity window's decor view as the root in which every id is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignatureActivity_ViewBinding(final SignatureActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source,
        R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    target.tvYourMail = Utils.findRequiredViewAsType(source,
        R.id.tv_your_mail, "field 'tvYourMail'", TextView.class);
    target.tvYourSignature = Utils.findRequiredViewAsType(source,
        R.id.tv_your_signature, "field 'tvYourSignature'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lnl_signature, "method 'onClick'");
    lnlSignature = view;
    // DebouncingOnClickListener passes each accepted click to doClick, which hands the clicked
    // view to the activity.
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
    SignatureActivity target = this.target;
    // A second call finds target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.tvYourMail = null;
    target.tvYourSignature = null;

    lnlSignature.setOnClickListener(null);
    lnlSignature = null;
  }
}
