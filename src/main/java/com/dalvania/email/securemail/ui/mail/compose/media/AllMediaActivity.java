/*
 * Shows the device's images and videos in a three-column grid and returns the ones the user picks
 * as the activity result under the key "media_select". Each resume clears the grid and the
 * selection, then starts a GetMediaInDeviceTask scan. The scan delivers items one at a time to
 * onGetMediaFile, which appends and inserts them, and then calls onGetMediaComplete, which sorts
 * the whole list. mList is shared with the adapter, so every change to it is followed by a notify
 * call. Selection is capped by the MailcoreHelper attachment size limit, checked on each new pick
 * and again on Done.
 */
package com.dalvania.email.securemail.ui.mail.compose.media;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.data.remote.mail.mailcore.MailcoreHelper;
import com.dalvania.email.securemail.ui.base.BaseActivity;
import com.dalvania.email.securemail.ui.mail.compose.media.model.GetMediaInDeviceTask;
import com.dalvania.email.securemail.ui.mail.compose.media.view.adapter.MediaAdapter;
import com.dalvania.email.securemail.utils.AdsUtils;
import com.dalvania.email.securemail.utils.DebugLog;
import com.dalvania.email.securemail.utils.FileUtils;
import com.dalvania.email.securemail.utils.MyTextUtils;
import com.dalvania.email.securemail.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;

public class AllMediaActivity extends BaseActivity
        implements MediaAdapter.ItfMediaSelectListener, GetMediaInDeviceTask.GetMediaInDeviceListener {

    @BindView(R.id.rv_media)
    RecyclerView rvMedia;

    @BindView(R.id.tv_quantity)
    TextView tvQuantitySelect;

    @BindView(R.id.tv_all_size)
    TextView tvAllSize;

    @BindView(R.id.lnl_info_select)
    View lnlInfoSelectFile;

    @BindView(R.id.tool_bar)
    Toolbar mToolbar;

    @BindView(R.id.view_banner_ads_bottom)
    FrameLayout viewBannerAds;

    /**
     * Built over mList itself, so in-place changes to mList show up after a notify call; mList is
     * never reassigned.
     */
    private MediaAdapter mAdapter;
    private ArrayList<MediaObj> mList;
    /**
     * Holds the items currently flagged with setSelect(true) in onMediaSelect. It is emptied on
     * every resume.
     */
    private ArrayList<MediaObj> mListSelected;

    /**
     * At most one scan is tracked; getAllMediaFiles replaces it and cancelCurrentTask clears it.
     */
    private GetMediaInDeviceTask mGetMediaFilesTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.amz_activity_all_media);
        // Binding must come before the toolbar and list views below are touched, since those
        // fields are null until then.
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.amz_ic_arrow_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getSupportActionBar().setTitle(getString(R.string.title_all_media));

        // Creates mList, mListSelected and mAdapter, which onResume uses; onCreate always runs
        // before the first onResume.
        initViews();
        loadBannerAds();
    }

    private void loadBannerAds() {
        // The banner loads only when a network is available, and posting to the Handler defers
        // inflation until after onCreate returns.
        if (isConnectNetwork()) {
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AdsUtils.inflateSmartBannerAds(AllMediaActivity.this, viewBannerAds);
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.amz_media_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_done) {
            // Over the limit, the toast is shown and the screen stays open so the user can
            // deselect items.
            if (isExcessSizeAttachs()) {
                return true;
            }

            //return selected items
            Intent intent = new Intent();

            Bundle bundle = new Bundle();
            bundle.putSerializable("media_select", mListSelected);
            intent.putExtras(bundle);

            setResult(RESULT_OK, intent);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sums the sizes of all selected items and checks the total against the helper's limit. It
     * returns true when the total is over the limit, showing a toast that includes the maximum.
     */
    private boolean isExcessSizeAttachs() {
        long sizeAttachFiles = FileUtils.sizeMediaFiles(mListSelected);
        if (!getMailCoreHelper().validateSizeAttachFiles(sizeAttachFiles)) {
            ToastUtils.show(MyTextUtils.format(getString(R.string.msg_over_size_attach_files) + " " + getMailCoreHelper().maxSizeAttachFiles()));
            return true;
        } else {
            return false;
        }
    }

    private MailcoreHelper getMailCoreHelper() {
        return MailcoreHelper.getInstance(this);
    }

    @Override
    public void onMediaSelect(MediaObj media) {
        // Tapping toggles the item. Deselecting always succeeds. Selecting is refused when it
        // would take the selection over the limit.
        if (media.isSelect()) {
            mListSelected.remove(media);
            media.setSelect(false);
        } else {
            // The item is added before the check so that the total includes it. For example, if 8
            // units are already picked under a limit of 10, a 3-unit item makes 11 and is removed
            // again.
            mListSelected.add(media);
            //check excess size of attachs files
            if (isExcessSizeAttachs()) {
                mListSelected.remove(media);
                // Returning here skips the UI update, leaving the item unselected and the summary
                // unchanged.
                return;
            }
            media.setSelect(true);
        }

        //update ui
        lnlInfoSelectFile.setVisibility(mListSelected.isEmpty() ? View.GONE : View.VISIBLE);
        // The summary line shows the count and the combined size, and the panel is hidden once
        // nothing is selected.
        tvQuantitySelect.setText(getString(R.string.msg_select) + " " + mListSelected.size() + ", ");
        tvAllSize.setText(FileUtils.allSizeMediaFiles(mListSelected));

        // A full refresh redraws the toggled cell with its new selected state.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling detaches the task's listener, so no scan callback reaches this destroyed
        // activity.
        cancelCurrentTask();
        mAdapter.setItfMediaSelectListener(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume discards both the items and the selection, and notifies the adapter before
        // the rescan refills the list.
        mList.clear();
        mListSelected.clear();
        lnlInfoSelectFile.setVisibility(View.GONE);
        mAdapter.notifyDataSetChanged();
        getAllMediaFiles();
    }

    private void initViews() {
        rvMedia.setNestedScrollingEnabled(true);
        mList = new ArrayList<>();
        mListSelected = new ArrayList();
        mAdapter = new MediaAdapter(this, mList);
        mAdapter.setItfMediaSelectListener(this);
        rvMedia.setAdapter(mAdapter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        rvMedia.setLayoutManager(gridLayoutManager);
    }

    public void getAllMediaFiles() {
        // The old scan is stopped first so two tasks never append to mList together.
        cancelCurrentTask();
        mGetMediaFilesTask = new GetMediaInDeviceTask(AllMediaActivity.this);
        mGetMediaFilesTask.setGetMediaInDeviceListener(this);
        // The thread pool lets the scan run in parallel instead of queuing behind other AsyncTasks
        // on the default serial executor.
        mGetMediaFilesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void cancelCurrentTask() {
        if (mGetMediaFilesTask != null) {
            // The listener is cleared first, so a progress update already queued on the main
            // thread finds no listener.
            mGetMediaFilesTask.setGetMediaInDeviceListener(null);
            mGetMediaFilesTask.cancel(true);
            mGetMediaFilesTask = null;
        }
    }

    @Override
    public void onGetMediaFile(MediaObj media) {
        DebugLog.D(TAG, mList.size() + "|onGetMediaFile: " + media.getPath());
        mList.add(media);
        try {
            // This is the position of the item just appended; for example, the fifth item goes to
            // index 4.
            myNotifyItemInsert(mList.size() - 1);
        } catch (Exception e) {
        }
    }

    private void myNotifyItemInsert(int index) {
        // The range check and the swallowed exceptions keep a failed insert notification from
        // reaching the scan callback.
        if (index >= 0 && index < mList.size()) {
            try {
                mAdapter.notifyItemInserted(index);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onGetMediaComplete() {
        DebugLog.D(TAG, "onGetMediaComplete: " + mList.size());
        // Items arrive with all images first, then videos; sorting by MediaObj's own ordering
        // moves positions, so the whole grid is refreshed.
        Collections.sort(mList);
        mAdapter.notifyDataSetChanged();
    }
}
