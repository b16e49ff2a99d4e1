package com.dalvania.email.securemail.ui.custom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvania.email.securemail.R;

/**
 * Binds SecondConditionSearchView's condition rows and connects the clickable ones to onClick.
 */
public class SecondConditionSearchView_ViewBinding implements Unbinder {
  private SecondConditionSearchView target;

  private View rltUnreadView;

  private View view2131296832;

  private View view2131296822;

  private View tvDateToView;

  private View view2131296364;

  private View btnAddDateToView;

  private View view2131296366;

  private View view2131296773;

  private View view2131296895;

  private View rltAttachmentView;

  private View rltFlaggedView;

  private View btnRemoveDateToView;

  @UiThread
  public SecondConditionSearchView_ViewBinding(final SecondConditionSearchView target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.rlt_unread, "field 'rltUnread' and method 'onClick'");
    target.rltUnread = Utils.castView(view, R.id.rlt_unread, "field 'rltUnread'", RelativeLayout.class);
    rltUnreadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.divUnread = Utils.findRequiredView(source, R.id.div_un_read, "field 'divUnread'");
    target.tvAttachments = Utils.findRequiredViewAsType(source, R.id.tv_attachments, "field 'tvAttachments'", TextView.class);
    target.tvFlagged = Utils.findRequiredViewAsType(source, R.id.tv_flagged, "field 'tvFlagged'", TextView.class);
    target.tvUnRead = Utils.findRequiredViewAsType(source, R.id.tv_unread, "field 'tvUnRead'", TextView.class);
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
    target.tvTitleDate = Utils.findRequiredViewAsType(source, R.id.tv_title_date, "field 'tvTitleDate'", TextView.class);
    target.tvTitleDateTo = Utils.findRequiredViewAsType(source, R.id.tv_title_date_to, "field 'tvTitleDateTo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_date_to, "field 'tvDateTo' and method 'onClick'");
    target.tvDateTo = Utils.castView(view, R.id.tv_date_to, "field 'tvDateTo'", TextView.class);
    tvDateToView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ckbUnRead = Utils.findRequiredViewAsType(source, R.id.ckb_unread, "field 'ckbUnRead'", AppCompatCheckBox.class);
    target.ckbFlagged = Utils.findRequiredViewAsType(source, R.id.ckb_flagged, "field 'ckbFlagged'", AppCompatCheckBox.class);
    target.ckbAttachments = Utils.findRequiredViewAsType(source, R.id.ckb_attachments, "field 'ckbAttachments'", AppCompatCheckBox.class);
    view = Utils.findRequiredView(source, R.id.btn_remove_date, "field 'btnRemoveDate' and method 'onClick'");
    target.btnRemoveDate = Utils.castView(view, R.id.btn_remove_date, "field 'btnRemoveDate'", ImageButton.class);
    view2131296364 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add_date_to, "field 'btnAddDateTo' and method 'onClick'");
    target.btnAddDateTo = Utils.castView(view, R.id.btn_add_date_to, "field 'btnAddDateTo'", ImageButton.class);
    btnAddDateToView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rltDateTo = Utils.findRequiredViewAsType(source, R.id.rlt_date_to, "field 'rltDateTo'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_remove_folder, "field 'btnRemoveFolder' and method 'onClick'");
    target.btnRemoveFolder = Utils.castView(view, R.id.btn_remove_folder, "field 'btnRemoveFolder'", ImageButton.class);
    view2131296366 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // 2131296773 in @OnClick is the pinned id of srv_more_conditions.
    view = Utils.findRequiredView(source, R.id.srv_more_conditions, "field 'scrollView' and method 'onClick'");
    target.scrollView = Utils.castView(view, R.id.srv_more_conditions, "field 'scrollView'", ScrollView.class);
    view2131296773 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_bottom, "method 'onClick'");
    view2131296895 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlt_attachment, "method 'onClick'");
    rltAttachmentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlt_flagged, "method 'onClick'");
    rltFlaggedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_remove_date_to, "method 'onClick'");
    btnRemoveDateToView = view;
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
    SecondConditionSearchView target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rltUnread = null;
    target.divUnread = null;
    target.tvAttachments = null;
    target.tvFlagged = null;
    target.tvUnRead = null;
    target.tvFolderSearch = null;
    target.tvDate = null;
    target.tvTitleDate = null;
    target.tvTitleDateTo = null;
    target.tvDateTo = null;
    target.ckbUnRead = null;
    target.ckbFlagged = null;
    target.ckbAttachments = null;
    target.btnRemoveDate = null;
    target.btnAddDateTo = null;
    target.rltDateTo = null;
    target.btnRemoveFolder = null;
    target.scrollView = null;

    rltUnreadView.setOnClickListener(null);
    rltUnreadView = null;
    view2131296832.setOnClickListener(null);
    view2131296832 = null;
    view2131296822.setOnClickListener(null);
    view2131296822 = null;
    tvDateToView.setOnClickListener(null);
    tvDateToView = null;
    view2131296364.setOnClickListener(null);
    view2131296364 = null;
    btnAddDateToView.setOnClickListener(null);
    btnAddDateToView = null;
    view2131296366.setOnClickListener(null);
    view2131296366 = null;
    view2131296773.setOnClickListener(null);
    view2131296773 = null;
    view2131296895.setOnClickListener(null);
    view2131296895 = null;
    rltAttachmentView.setOnClickListener(null);
    rltAttachmentView = null;
    rltFlaggedView.setOnClickListener(null);
    rltFlaggedView = null;
    btnRemoveDateToView.setOnClickListener(null);
    btnRemoveDateToView = null;
  }
}
