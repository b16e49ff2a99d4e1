/*
 * Attaches the views of one suggestion row to the fields of AllSuggestAccountAdapter.MyViewHolder
 * and routes taps on the row container to its onClick. The container is kept in viewCvContainer so
 * unbind can remove the listener set on it; the other fields are simply nulled.
 */
package com.dalvania.email.securemail.ui.mail.compose.contacts.view.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvania.email.securemail.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class AllSuggestAccountAdapter$MyViewHolder_ViewBinding implements Unbinder {
    private AllSuggestAccountAdapter.MyViewHolder target;

    private View viewCvContainer;

    @UiThread
    public AllSuggestAccountAdapter$MyViewHolder_ViewBinding(final AllSuggestAccountAdapter.MyViewHolder target, View source) {
        this.target = target;
        target.divTop = Utils.findRequiredView(source, R.id.div_top, "field 'divTop'");
        target.tvAlphabet = Utils.findRequiredViewAsType(source, R.id.tv_alphabet, "field 'tvAlphabet'", TextView.class);
        target.imvThumbnail = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'imvThumbnail'", CircleImageView.class);
        target.imvThumbnailLetter = Utils.findRequiredViewAsType(source, R.id.imv_avatar_letter, "field 'imvThumbnailLetter'", ImageView.class);
        target.tvFullName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvFullName'", TextView.class);
        target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address_mail, "field 'tvAddress'", TextView.class);
        // The quoted text names the method this view serves and is used in the error thrown when
        // cv_container is absent.
        View view = Utils.findRequiredView(source, R.id.cv_container, "method 'onClick'");
        viewCvContainer = view;
        // DebouncingOnClickListener ignores further clicks until a re-enable step it posts to the
        // main thread has run, so a quick double tap calls onClick, and hence onSelectAccount,
        // once.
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
        AllSuggestAccountAdapter.MyViewHolder target = this.target;
        if (target == null) {
            // A second unbind throws, because target is nulled on the first.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.divTop = null;
        target.tvAlphabet = null;
        target.imvThumbnail = null;
        target.imvThumbnailLetter = null;
        target.tvFullName = null;
        target.tvAddress = null;

        // Removing the listener stops a click on the detached container from reaching the holder.
        viewCvContainer.setOnClickListener(null);
        viewCvContainer = null;
    }
}
