/*
 * Connects DownloadAttachmentActivity to its layout. The constructor finds the toolbar, thumbnail,
 * name and percent labels, progress bar, action button and banner container in the source view. It
 * routes button clicks to the activity's onClick and loads three message strings from the source
 * view's resources. unbind clears the view fields and the button listener, and it throws if called
 * a second time.
 */
package com.dalvania.email.securemail.ui.mail.detail.attachment;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvania.email.securemail.R;

public class DownloadAttachmentActivity_ViewBinding implements Unbinder {
  private DownloadAttachmentActivity target;

  /**
   * Kept so unbind can remove the click listener after the activity's btnAction field is cleared.
   */
  private View btnActionView;

  @UiThread
  public DownloadAttachmentActivity_ViewBinding(DownloadAttachmentActivity target) {
    // The decor view is the search root, so every view in the activity's window can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DownloadAttachmentActivity_ViewBinding(final DownloadAttachmentActivity target,
      View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    target.imvThumbnail = Utils.findRequiredViewAsType(source, R.id.imv_thumbnail, "field 'imvThumbnail'", ImageView.class);
    target.tvFileName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvFileName'", TextView.class);
    target.tvPercent = Utils.findRequiredViewAsType(source, R.id.tv_percent, "field 'tvPercent'", TextView.class);
    target.prgDownload = Utils.findRequiredViewAsType(source, R.id.progress_download, "field 'prgDownload'", ProgressBar.class);
    // A missing id makes this throw, with the quoted description in the message; the same view is
    // then cast for the field.
    view = Utils.findRequiredView(source, R.id.btn_action, "field 'btnAction' and method 'onClick'");
    target.btnAction = Utils.castView(view, R.id.btn_action, "field 'btnAction'", Button.class);
    btnActionView = view;
    // The debouncing listener ignores further clicks until a re-enable it posts to the main thread
    // has run, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.viewBannerAds = Utils.findRequiredViewAsType(source, R.id.view_banner_ads_bottom, "field 'viewBannerAds'", FrameLayout.class);

    Context context = source.getContext();
    // The three strings are read once here, so they reflect the configuration current at binding
    // time.
    Resources res = context.getResources();
    target.moveFileError1 = res.getString(R.string.msg_error_save_file_to_new_folder_1);
    target.moveFileSuccess1 = res.getString(R.string.msg_save_file_to_new_folder_success_1);
    target.moveFileSuccess2 = res.getString(R.string.msg_save_file_to_new_folder_success_2);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadAttachmentActivity target = this.target;
    // Clearing target first makes a second unbind throw IllegalStateException instead of touching
    // released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.imvThumbnail = null;
    target.tvFileName = null;
    target.tvPercent = null;
    target.prgDownload = null;
    target.btnAction = null;
    target.viewBannerAds = null;

    btnActionView.setOnClickListener(null);
    btnActionView = null;
  }
}
