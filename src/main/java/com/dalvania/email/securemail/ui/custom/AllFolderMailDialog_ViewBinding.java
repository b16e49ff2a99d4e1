package com.dalvania.email.securemail.ui.custom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvania.email.securemail.R;

/**
 * Binds AllFolderMailDialog's title and connects the five folder buttons to onClick.
 */
public class AllFolderMailDialog_ViewBinding implements Unbinder {
  private AllFolderMailDialog target;

  private View btnInboxView;

  private View btnSentView;

  private View btnSpamView;

  private View btnTrashView;

  private View btnDraftView;

  @UiThread
  public AllFolderMailDialog_ViewBinding(final AllFolderMailDialog target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_inbox, "method 'onClick'");
    btnInboxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sent, "method 'onClick'");
    btnSentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_spam, "method 'onClick'");
    btnSpamView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_trash, "method 'onClick'");
    btnTrashView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_draft, "method 'onClick'");
    btnDraftView = view;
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
    AllFolderMailDialog target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;

    btnInboxView.setOnClickListener(null);
    btnInboxView = null;
    btnSentView.setOnClickListener(null);
    btnSentView = null;
    btnSpamView.setOnClickListener(null);
    btnSpamView = null;
    btnTrashView.setOnClickListener(null);
    btnTrashView = null;
    btnDraftView.setOnClickListener(null);
    btnDraftView = null;
  }
}
