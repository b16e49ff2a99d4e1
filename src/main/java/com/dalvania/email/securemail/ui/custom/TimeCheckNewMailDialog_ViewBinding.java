/*
 * Binds the rvTimes field of a TimeCheckNewMailDialog to the RecyclerView with id rv_times found
 * in a source view, and nulls that field again on unbind.
 */
package com.dalvania.email.securemail.ui.custom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvania.email.securemail.R;

public class TimeCheckNewMailDialog_ViewBinding implements Unbinder {
  private TimeCheckNewMailDialog target;

  @UiThread
  public TimeCheckNewMailDialog_ViewBinding(TimeCheckNewMailDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view is not a
    // RecyclerView.
    target.rvTimes = Utils.findRequiredViewAsType(source, R.id.rv_times, "field 'rvTimes'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TimeCheckNewMailDialog target = this.target;
    // target is nulled below, so a second unbind call reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvTimes = null;
  }
}
