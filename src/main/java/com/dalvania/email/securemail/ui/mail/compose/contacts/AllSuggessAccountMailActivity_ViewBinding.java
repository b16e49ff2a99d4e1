/*
 * Connects the four bound fields of AllSuggessAccountMailActivity to views in its layout and
 * clears them again on unbind. The one-argument constructor uses the window's decor view as the
 * search root, which is why it must run after setContentView.
 */
package com.dalvania.email.securemail.ui.mail.compose.contacts;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.ui.custom.MySearchView;

public class AllSuggessAccountMailActivity_ViewBinding implements Unbinder {
    private AllSuggessAccountMailActivity target;

    @UiThread
    public AllSuggessAccountMailActivity_ViewBinding(AllSuggessAccountMailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AllSuggessAccountMailActivity_ViewBinding(AllSuggessAccountMailActivity target, View source) {
        this.target = target;
        // Each lookup throws if the id is missing or the view is not of the given type; the quoted
        // text names the field in that error.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
        target.rvAllAccounts = Utils.findRequiredViewAsType(source, R.id.rv_all_account, "field 'rvAllAccounts'", RecyclerView.class);
        target.viewBannerAds = Utils.findRequiredViewAsType(source, R.id.view_banner_ads_bottom, "field 'viewBannerAds'", FrameLayout.class);
        target.mySearchView = Utils.findRequiredViewAsType(source, R.id.my_search_view, "field 'mySearchView'", MySearchView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AllSuggessAccountMailActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target first makes a second unbind call throw instead of clearing twice.
        this.target = null;

        target.mToolbar = null;
        target.rvAllAccounts = null;
        target.viewBannerAds = null;
        target.mySearchView = null;
    }
}
