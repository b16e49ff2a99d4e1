package com.dalvania.email.securemail.ui.custom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvania.email.securemail.R;

/**
 * Binds MoveToFolderDialog's folder buttons and dividers and connects the buttons to onClick.
 */
public class MoveToFolderDialog_ViewBinding implements Unbinder {
  private MoveToFolderDialog target;

  private View btnInboxView;

  private View btnSpamView;

  private View btnSentView;

  private View btnTrashView;

  private View btnDraftView;

  @UiThread
  public MoveToFolderDialog_ViewBinding(final MoveToFolderDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_inbox, "field 'btnInbox' and method 'onClick'");
    target.btnInbox = Utils.castView(view, R.id.btn_inbox, "field 'btnInbox'", Button.class);
    btnInboxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.divInbox = Utils.findRequiredView(source, R.id.div_inbox, "field 'divInbox'");
    view = Utils.findRequiredView(source, R.id.btn_spam, "field 'btnSpam' and method 'onClick'");
    target.btnSpam = Utils.castView(view, R.id.btn_spam, "field 'btnSpam'", Button.class);
    btnSpamView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.divSpam = Utils.findRequiredView(source, R.id.div_spam, "field 'divSpam'");
    view = Utils.findRequiredView(source, R.id.btn_sent, "field 'btnSent' and method 'onClick'");
    target.btnSent = Utils.castView(view, R.id.btn_sent, "field 'btnSent'", Button.class);
    btnSentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.divSent = Utils.findRequiredView(source, R.id.div_sent, "field 'divSent'");
    view = Utils.findRequiredView(source, R.id.btn_trash, "field 'btnTrash' and method 'onClick'");
    target.btnTrash = Utils.castView(view, R.id.btn_trash, "field 'btnTrash'", Button.class);
    btnTrashView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.divTrash = Utils.findRequiredView(source, R.id.div_trash, "field 'divTrash'");
    view = Utils.findRequiredView(source, R.id.btn_draft, "field 'btnDraft' and method 'onClick'");
    target.btnDraft = Utils.castView(view, R.id.btn_draft, "field 'btnDraft'", Button.class);
    btnDraftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.divDraft = Utils.findRequiredView(source, R.id.div_draft, "field 'divDraft'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MoveToFolderDialog target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnInbox = null;
    target.divInbox = null;
    target.btnSpam = null;
    target.divSpam = null;
    target.btnSent = null;
    target.divSent = null;
    target.btnTrash = null;
    target.divTrash = null;
    target.btnDraft = null;
    target.divDraft = null;

    btnInboxView.setOnClickListener(null);
    btnInboxView = null;
    btnSpamView.setOnClickListener(null);
    btnSpamView = null;
    btnSentView.setOnClickListener(null);
    btnSentView = null;
    btnTrashView.setOnClickListener(null);
    btnTrashView = null;
    btnDraftView.setOnClickListener(null);
    btnDraftView = null;
  }
}
