package com.dalvania.email.securemail.ui.custom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvania.email.securemail.R;

/**
 * Binds FirstConditionSearchView's region buttons and connects them to onClick.
 */
public class FirstConditionSearchView_ViewBinding implements Unbinder {
  private FirstConditionSearchView target;

  private View view2131296330;

  private View view2131296342;

  private View view2131296382;

  private View view2131296379;

  private View view2131296353;

  @UiThread
  public FirstConditionSearchView_ViewBinding(final FirstConditionSearchView target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_all, "field 'btnAll' and method 'onClick'");
    target.btnAll = Utils.castView(view, R.id.btn_all, "field 'btnAll'", Button.class);
    view2131296330 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_from, "field 'btnFrom' and method 'onClick'");
    target.btnFrom = Utils.castView(view, R.id.btn_from, "field 'btnFrom'", Button.class);
    view2131296342 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_to, "field 'btnTo' and method 'onClick'");
    target.btnTo = Utils.castView(view, R.id.btn_to, "field 'btnTo'", Button.class);
    view2131296382 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_subject, "field 'btnSubject' and method 'onClick'");
    target.btnSubject = Utils.castView(view, R.id.btn_subject, "field 'btnSubject'", Button.class);
    view2131296379 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_more_condition, "field 'btnMoreCondition' and method 'onClick'");
    target.btnMoreCondition = Utils.castView(view, R.id.btn_more_condition, "field 'btnMoreCondition'", ImageButton.class);
    view2131296353 = view;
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
    FirstConditionSearchView target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnAll = null;
    target.btnFrom = null;
    target.btnTo = null;
    target.btnSubject = null;
    target.btnMoreCondition = null;

    view2131296330.setOnClickListener(null);
    view2131296330 = null;
    view2131296342.setOnClickListener(null);
    view2131296342 = null;
    view2131296382.setOnClickListener(null);
    view2131296382 = null;
    view2131296379.setOnClickListener(null);
    view2131296379 = null;
    view2131296353.setOnClickListener(null);
    view2131296353 = null;
  }
}
