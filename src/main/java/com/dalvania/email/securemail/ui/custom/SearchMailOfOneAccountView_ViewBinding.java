/*
 * Looks up the two condition views of a SearchMailOfOneAccountView by id, assigns them to its
 * fields, and clears them again on unbind.
 */
package com.dalvania.email.securemail.ui.custom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvania.email.securemail.R;

public class SearchMailOfOneAccountView_ViewBinding implements Unbinder {
  private SearchMailOfOneAccountView target;

  @UiThread
  public SearchMailOfOneAccountView_ViewBinding(SearchMailOfOneAccountView target) {
    this(target, target);
  }

  @UiThread
  public SearchMailOfOneAccountView_ViewBinding(SearchMailOfOneAccountView target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when an id is missing or of another type, naming the field
    // quoted here in its message.
    target.mFirstConditions = Utils.findRequiredViewAsType(source, R.id.first_condition_search, "field 'mFirstConditions'", FirstConditionSearchView.class);
    target.mSecondConditions = Utils.findRequiredViewAsType(source, R.id.second_condition_search, "field 'mSecondConditions'", SecondConditionSearchView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchMailOfOneAccountView target = this.target;
    // A second unbind throws, since the first one nulls the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFirstConditions = null;
    target.mSecondConditions = null;
  }
}
