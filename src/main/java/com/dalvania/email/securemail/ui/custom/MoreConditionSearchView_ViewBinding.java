package com.dalvania.email.securemail.ui.custom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvania.email.securemail.R;

/**
 * Binds MoreConditionSearchView's views and connects the ids listed by number in its @OnClick to
 * onClick.
 */
public class MoreConditionSearchView_ViewBinding implements Unbinder {
  private MoreConditionSearchView target;

  private View view2131296330;

  private View view2131296379;

  private View view2131296382;

  private View view2131296342;

  private View view2131296353;

  private View view2131296832;

  private View view2131296822;

  private View view2131296364;

  private View view2131296366;

  private View view2131296633;

  private View view2131296622;

  private View view2131296626;

  private View view2131296895;

  @UiThread
  public MoreConditionSearchView_ViewBinding(final MoreConditionSearchView target, View source) {
    this.target = target;

    View view;
    // @OnClick names its ids by number. Those pinned to a bound field share that field's
    // lookup; the others are looked up by their number.
    view = Utils.findRequiredView(source, R.id.btn_all, "field 'btnAll' and method 'onClick'");
    target.btnAll = Utils.castView(view, R.id.btn_all, "field 'btnAll'", Button.class);
    view2131296330 = view;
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
    view = Utils.findRequiredView(source, R.id.btn_to, "field 'btnTo' and method 'onClick'");
    target.btnTo = Utils.castView(view, R.id.btn_to, "field 'btnTo'", Button.class);
    view2131296382 = view;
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
    view = Utils.findRequiredView(source, R.id.btn_more_condition, "field 'btnMoreCondition' and method 'onClick'");
    target.btnMoreCondition = Utils.castView(view, R.id.btn_more_condition, "field 'btnMoreCondition'", ImageButton.class);
    view2131296353 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ckbFlagged = Utils.findRequiredViewAsType(source, R.id.ckb_flagged, "field 'ckbFlagged'", AppCompatCheckBox.class);
    target.ckbAttachments = Utils.findRequiredViewAsType(source, R.id.ckb_attachments, "field 'ckbAttachments'", AppCompatCheckBox.class);
    target.ckbUnRead = Utils.findRequiredViewAsType(source, R.id.ckb_unread, "field 'ckbUnRead'", AppCompatCheckBox.class);
    view = Utils.findRequiredView(source, R.id.tv_folder, "field 'tvFolderSearch' and method 'onClick'");
    target.tvFolderSearch = Utils.castView(view, R.id.tv_folder, "field 'tvFolderSearch'", TextView.class);
    view2131296832 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_date, "field 'tvDate' and method 'onClick'");
    target.tvDate = Utils.castView(view, R.id.tv_date, "field 'tvDate'", TextView.class);
    view2131296822 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvFlagged = Utils.findRequiredViewAsType(source, R.id.tv_flagged, "field 'tvFlagged'", TextView.class);
    target.tvAttachments = Utils.findRequiredViewAsType(source, R.id.tv_attachments, "field 'tvAttachments'", TextView.class);
    target.tvUnRead = Utils.findRequiredViewAsType(source, R.id.tv_unread, "field 'tvUnRead'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_remove_date, "field 'btnRemoveDate' and method 'onClick'");
    target.btnRemoveDate = Utils.castView(view, R.id.btn_remove_date, "field 'btnRemoveDate'", ImageButton.class);
    view2131296364 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_remove_folder, "field 'btnRemoveFolder' and method 'onClick'");
    target.btnRemoveFolder = Utils.castView(view, R.id.btn_remove_folder, "field 'btnRemoveFolder'", ImageButton.class);
    view2131296366 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.viewMoreConditions = Utils.findRequiredView(source, R.id.srv_more_conditions, "field 'viewMoreConditions'");
    view = Utils.findRequiredView(source, 2131296633, "method 'onClick'");
    view2131296633 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131296622, "method 'onClick'");
    view2131296622 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131296626, "method 'onClick'");
    view2131296626 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131296895, "method 'onClick'");
    view2131296895 = view;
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
    MoreConditionSearchView target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnAll = null;
    target.btnSubject = null;
    target.btnTo = null;
    target.btnFrom = null;
    target.btnMoreCondition = null;
    target.ckbFlagged = null;
    target.ckbAttachments = null;
    target.ckbUnRead = null;
    target.tvFolderSearch = null;
    target.tvDate = null;
    target.tvFlagged = null;
    target.tvAttachments = null;
    target.tvUnRead = null;
    target.btnRemoveDate = null;
    target.btnRemoveFolder = null;
    target.viewMoreConditions = null;

    view2131296330.setOnClickListener(null);
    view2131296330 = null;
    view2131296379.setOnClickListener(null);
    view2131296379 = null;
    view2131296382.setOnClickListener(null);
    view2131296382 = null;
    view2131296342.setOnClickListener(null);
    view2131296342 = null;
    view2131296353.setOnClickListener(null);
    view2131296353 = null;
    view2131296832.setOnClickListener(null);
    view2131296832 = null;
    view2131296822.setOnClickListener(null);
    view2131296822 = null;
    view2131296364.setOnClickListener(null);
    view2131296364 = null;
    view2131296366.setOnClickListener(null);
    view2131296366 = null;
    view2131296633.setOnClickListener(null);
    view2131296633 = null;
    view2131296622.setOnClickListener(null);
    view2131296622 = null;
    view2131296626.setOnClickListener(null);
    view2131296626 = null;
    view2131296895.setOnClickListener(null);
    view2131296895 = null;
  }
}
