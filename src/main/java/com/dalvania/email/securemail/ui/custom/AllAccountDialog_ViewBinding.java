package com.dalvania.email.securemail.ui.custom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvania.email.securemail.R;

/**
 * Binds AllAccountDialog's account list and connects the add-account row to onClick.
 */
public class AllAccountDialog_ViewBinding implements Unbinder {
  private AllAccountDialog target;

  private View lnlAddAccountView;

  @UiThread
  public AllAccountDialog_ViewBinding(final AllAccountDialog target, View source) {
    this.target = target;

    View view;
    target.rvAllAccounts = Utils.findRequiredViewAsType(source, R.id.rv_accounts, "field 'rvAllAccounts'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.lnl_add_account, "method 'onClick'");
    lnlAddAccountView = view;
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
    AllAccountDialog target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvAllAccounts = null;

    lnlAddAccountView.setOnClickListener(null);
    lnlAddAccountView = null;
  }
}
