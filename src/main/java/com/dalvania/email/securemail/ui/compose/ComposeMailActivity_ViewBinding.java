/*
 * Binds the compose screen's views and text resources to fields of a ComposeMailActivity, and
 * undoes that binding later. The constructor looks up each view by id under one root view and
 * casts it to the field's type. It sends clicks from the show-detail button and the clip image to
 * target.onClick through debounced listeners, then loads the forward and reply title strings.
 * Those two clickable views are kept in fields so that unbind can detach their listeners. unbind
 * may run only once per binding, because a second call throws.
 */
package com.dalvania.email.securemail.ui.compose;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.ui.custom.InputMoreMailsView;

/**
 * Holds the activity while bound; unbind sets this to null, and that null is how a second unbind
 * is detected.
 */
public class ComposeMailActivity_ViewBinding implements Unbinder {
  private ComposeMailActivity target;

  /**
   * Kept only so that unbind can remove this view's click listener; the activity's own field for
   * the view is cleared separately.
   */
  private View btnShowDetailMailView;
  private View imgClipView;

  @UiThread
  public ComposeMailActivity_ViewBinding(ComposeMailActivity target) {
    // Uses the window's decor view as the search root, so the lookups cover the whole activity
    // layout; the content view must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ComposeMailActivity_ViewBinding(final ComposeMailActivity target, View source) {
    this.target = target;

    // Each quoted description names what the view is bound to, and it is used in the error raised
    // when a required id is missing or has the wrong type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    target.viewBannerAds = Utils.findRequiredViewAsType(source, R.id.view_banner_ads_bottom, "field 'viewBannerAds'", FrameLayout.class);
    target.inputToMailsView = Utils.findRequiredViewAsType(source, R.id.input_to_mails_view, "field 'inputToMailsView'", InputMoreMailsView.class);
    target.inputCcMailsView = Utils.findRequiredViewAsType(source, R.id.input_cc_mails_view, "field 'inputCcMailsView'", InputMoreMailsView.class);
    target.inputBccMailsView = Utils.findRequiredViewAsType(source, R.id.input_bcc_mails_view, "field 'inputBccMailsView'", InputMoreMailsView.class);
    target.edtSubject = Utils.findRequiredViewAsType(source, R.id.edt_subject, "field 'edtSubject'", EditText.class);
    target.edtComposeMail = Utils.findRequiredViewAsType(source, R.id.edt_compose_mail, "field 'edtComposeMail'", EditText.class);
    target.rvAttachFiles = Utils.findRequiredViewAsType(source, R.id.rv_attachments, "field 'rvAttachFiles'", RecyclerView.class);
    // Bound as a plain View with no cast, so this id may point to any view type.
    target.lnlAttachFiles = Utils.findRequiredView(source, R.id.lnl_attachs_files, "field 'lnlAttachFiles'");
    target.tvAllSize = Utils.findRequiredViewAsType(source, R.id.tv_all_size, "field 'tvAllSize'", TextView.class);
    // One lookup serves both the field and the click handler, so the description names both of
    // them.
    View view = Utils.findRequiredView(source, R.id.btn_show_detail_mail, "field 'btnShowDetailMail' and method 'onClick'");
    target.btnShowDetailMail = Utils.castView(view, R.id.btn_show_detail_mail, "field 'btnShowDetailMail'", ImageButton.class);
    btnShowDetailMailView = view;
    // The debounced listener drops a click that arrives before the previous debounced click has
    // settled, so a double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.lnlDetailMail = Utils.findRequiredView(source, R.id.lnl_show_detail_mail, "field 'lnlDetailMail'");
    target.wvDetailReplyMail = Utils.findRequiredViewAsType(source, R.id.wv_detail_reply_mail, "field 'wvDetailReplyMail'", WebView.class);
    target.edtMySignature = Utils.findRequiredViewAsType(source, R.id.edt_signature, "field 'edtMySignature'", EditText.class);
    // Only a click handler is bound to this id; the activity has no field for it.
    view = Utils.findRequiredView(source, R.id.img_clip, "method 'onClick'");
    imgClipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    // The strings are resolved from the source view's context, so they follow the locale and
    // configuration active when binding happens.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.titleFwd0 = res.getString(R.string.title_forward_0);
    target.titleFwd = res.getString(R.string.title_forward);
    target.titleReply0 = res.getString(R.string.title_reply_0);
    target.titleReply = res.getString(R.string.title_reply);
    target.titleForwardFirst = res.getString(R.string.title_forward_body_first);
    target.titleFwdTo = res.getString(R.string.title_to_forward);
    target.titelDateFwd = res.getString(R.string.title_date_fwd);
    target.titleSubjectFwd = res.getString(R.string.titlte_subject_fwd);
    target.titleFromReply = res.getString(R.string.title_from_reply);
  }

  @Override
  @CallSuper
  public void unbind() {
    ComposeMailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a failure later in this method still leaves the binding
    // marked as cleared.
    this.target = null;

    target.mToolbar = null;
    target.viewBannerAds = null;
    target.inputToMailsView = null;
    target.inputCcMailsView = null;
    target.inputBccMailsView = null;
    target.edtSubject = null;
    target.edtComposeMail = null;
    target.rvAttachFiles = null;
    target.lnlAttachFiles = null;
    target.tvAllSize = null;
    target.btnShowDetailMail = null;
    target.lnlDetailMail = null;
    target.wvDetailReplyMail = null;
    target.edtMySignature = null;

    // Detaching the listeners stops these views from keeping a path back to the activity through
    // onClick after unbinding.
    btnShowDetailMailView.setOnClickListener(null);
    btnShowDetailMailView = null;
    imgClipView.setOnClickListener(null);
    imgClipView = null;
  }
}
