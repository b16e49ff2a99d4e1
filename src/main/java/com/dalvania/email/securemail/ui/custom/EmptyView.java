/*
 * A placeholder layout shown when a list has no data; every constructor inflates it into this view
 * and caches its parts. While mail is being fetched, the default empty panel is hidden, and a
 * delayed task shows it again after 30 seconds. Other methods swap the message for a connectivity
 * hint, blank the main content while keeping its space, or fill the ad container.
 */
package com.dalvania.email.securemail.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.utils.DebugLog;
import com.dalvania.email.securemail.utils.TimeSpan;
import com.dalvania.email.securemail.utils.ads.MultiAdvanceAdsUtils;

public class EmptyView extends RelativeLayout {
    private static final String TAG = "EmptyView";

    private View mViewRoot;
    private LayoutInflater mInflater;

    private View viewMain;
    private View emptyDefaultView;
    private TextView tvEmpty;
    private FrameLayout viewLargeNativeAds;

    public EmptyView(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
        initViews();
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mInflater = LayoutInflater.from(context);
        initViews();
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = LayoutInflater.from(context);
        initViews();
    }

    public void loadLargeNativeAds() {
        DebugLog.D(TAG, "loadLargeNativeAds");
        MultiAdvanceAdsUtils.inflateLargeNativeAds(getContext(), viewLargeNativeAds);
    }

    public void loadWhiteEmptyView(boolean isLoadWhite){
        // INVISIBLE rather than GONE, so the hidden content still takes up its layout space.
        viewMain.setVisibility(isLoadWhite ? View.INVISIBLE : View.VISIBLE);
    }

    public void showUiGettingMailFromServer(boolean isGetting) {
        // Every call first makes the main content visible again, undoing any earlier white state.
        loadWhiteEmptyView(false);
        emptyDefaultView.setVisibility(isGetting ? View.GONE : View.VISIBLE);

        // set data default when data empty
        if (emptyDefaultView.getVisibility() == View.GONE) {
            // Nothing cancels this task, so the panel reappears after 30 seconds even if fetching
            // ended sooner, and each call with true queues another task.
            emptyDefaultView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (emptyDefaultView != null)
                        emptyDefaultView.setVisibility(View.VISIBLE);
                }
            }, TimeSpan.fromSeconds(30));
        }
    }

    public void showUiInternetDisconnect(boolean isDisconnect) {
        // The same text view shows either the connection hint or the plain nothing-found message.
        tvEmpty.setText(getContext().getString(isDisconnect ? R.string.msg_check_ie_connect_for_more_result : R.string.msg_nothing_found));
    }

    public void initViews() {
        // Because attachToRoot is true, the layout's views become children of this RelativeLayout,
        // and the returned root is this view itself.
        mViewRoot = mInflater.inflate(R.layout.amz_empty_view_data, this, true);

        viewMain = mViewRoot.findViewById(R.id.rlt_main);
        emptyDefaultView = mViewRoot.findViewById(R.id.search_empty_lnl);
        tvEmpty = (TextView) mViewRoot.findViewById(R.id.tv_no_data);

        viewLargeNativeAds = (FrameLayout) mViewRoot.findViewById(R.id.view_large_native_ads);
    }
}
