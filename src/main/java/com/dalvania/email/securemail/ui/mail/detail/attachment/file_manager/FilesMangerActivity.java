/*
 * Lets the user browse device storage and pick files to attach, then returns them as a list of
 * File objects to the activity that started it. The presenter, built over a FilesManagerHelper,
 * pushes folder listings back through displayFiles, showTitle and displayRootFolder. Clicks from
 * FilesManagerAdapter either open a folder or toggle a file. Selected files live in
 * selectFilesList, which survives folder changes, and every file the user adds is checked against
 * the mail size limit from MailcoreHelper. Views, adapter and presenter must exist before onCreate
 * requests the first listing.
 */
package com.dalvania.email.securemail.ui.mail.detail.attachment.file_manager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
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
import com.dalvania.email.securemail.ui.custom.EmptyRecyclerView;
import com.dalvania.email.securemail.ui.mail.detail.attachment.file_manager.model.FileItem;
import com.dalvania.email.securemail.ui.mail.detail.attachment.file_manager.model.FilesManagerHelper;
import com.dalvania.email.securemail.ui.mail.detail.attachment.file_manager.presenter.FilesManagerPresenter;
import com.dalvania.email.securemail.ui.mail.detail.attachment.file_manager.view.FilesManagerMvpView;
import com.dalvania.email.securemail.ui.mail.detail.attachment.file_manager.view.adapter.FilesManagerAdapter;
import com.dalvania.email.securemail.utils.AdsUtils;
import com.dalvania.email.securemail.utils.FileUtils;
import com.dalvania.email.securemail.utils.MyAnimationUtils;
import com.dalvania.email.securemail.utils.MyTextUtils;
import com.dalvania.email.securemail.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FilesMangerActivity extends BaseActivity implements FilesManagerMvpView, FilesManagerAdapter.ItfFilesManagerListener {

    @BindView(R.id.tool_bar)
    Toolbar mToolbar;

    @BindView(R.id.view_empty)
    View viewEmpty;

    @BindView(R.id.view_large_native_ads)
    FrameLayout viewLargeNativeAds;

    @BindView(R.id.lnl_info_select)
    View lnlInfoFilesSelect;

    @BindView(R.id.tv_quantity)
    TextView tvQuantitySelect;

    @BindView(R.id.tv_all_size)
    TextView tvAllSizeSelect;

    @BindView(R.id.rv_files)
    EmptyRecyclerView rvFiles;

    @BindView(R.id.view_banner_ads_bottom)
    FrameLayout viewBannerAds;

    private LinearLayoutManager mLlManager;
    private FilesManagerPresenter mPresenter;
    private FilesManagerHelper mHelper;
    private FilesManagerAdapter mAdapter;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place, so the adapter
     * keeps the same reference.
     */
    private ArrayList<FileItem> mList;

    /**
     * Files chosen so far, kept across folder changes; it is the result handed back on done and
     * the input to every size check.
     */
    private ArrayList<File> selectFilesList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.amz_activity_files_manger);
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.amz_ic_close);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // initMvp and initViews must run before showFilesManger, since a listing delivered to
        // displayFiles needs mList and mAdapter, both created in initViews.
        initMvp();
        initViews();

        mPresenter.showFilesManger();

        loadBannerAds();
    }

    @Override
    public void initMvp() {
        super.initMvp();
        mHelper = new FilesManagerHelper();
        mPresenter = new FilesManagerPresenter(mHelper);
        mPresenter.attachView(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void displayFiles(ArrayList<FileItem> fileItems) {
        // Items are created afresh for each listing and carry no earlier selection, so each one is
        // marked selected when its path matches a File already in selectFilesList. File equality
        // compares paths, so a file picked in one folder still shows as selected when the user
        // comes back to it.
        mList.clear();
        for (FileItem item : fileItems) {
            item.setSelect(selectFilesList.contains(new File(item.getPath())));
            mList.add(item);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    @Override
    public void loadBannerAds() {
        if (isConnectNetwork()) {
            // Posting defers the ad inflation to a later pass of this thread's message queue
            // instead of running it inside onCreate; it happens only when a network connection is
            // present.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    AdsUtils.inflateSmartBannerAds(FilesMangerActivity.this, viewBannerAds);
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.amz_files_media_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int id = item.getItemId();

        if (id == R.id.action_done) {
            // When the selection is over the size limit, the size check shows a toast and the
            // screen stays open; otherwise the selection is returned with RESULT_OK under the
            // files_select key.
            if (!isExcessSizeAttachs()) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("files_select", selectFilesList);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }

        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onClickFileItem(FileItem fileItem) {
        // Opening a folder swaps the close icon for a back arrow; displayRootFolder restores the
        // close icon once the root list is shown again.
        if (fileItem.isDirectory()) {
            mToolbar.setNavigationIcon(R.drawable.amz_ic_arrow_back);
            mPresenter.displayChildFiles(fileItem);
        } else {
            if (fileItem.isSelect()) {
                fileItem.setSelect(false);
                selectFilesList.remove(new File(fileItem.getPath()));
            } else {
                // The file is added before the check because the check measures the whole
                // selection. If it fails, the just-added last element is removed, the item stays
                // unselected and the list and info bar are left as they were. For example, with
                // two files selected, a third that pushes the total past the limit is dropped
                // again and a toast is shown.
                selectFilesList.add(new File(fileItem.getPath()));
                if (!isExcessSizeAttachs()) {
                    fileItem.setSelect(true);
                } else {
                    selectFilesList.remove(selectFilesList.size() - 1);
                    return;
                }
            }
            mAdapter.notifyDataSetChanged();
            updateInfoSelectFiles();
        }
    }

    private MailcoreHelper getMailCoreHelper() {
        return MailcoreHelper.getInstance(this);
    }

    /**
     * Returns true, after a toast naming the maximum size, when MailcoreHelper rejects the summed
     * size of selectFilesList; callers undo or block their action on true.
     */
    private boolean isExcessSizeAttachs() {
        if (!getMailCoreHelper().validateSizeAttachFiles(FileUtils.sizeMediaFiles((List) selectFilesList))) {
            ToastUtils.show(MyTextUtils.format(getString(R.string.msg_over_size_attach_files) + " " + getMailCoreHelper().maxSizeAttachFiles()));
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the adapter's listener and the presenter's view so neither keeps calling into this
        // destroyed activity.
        mAdapter.setItfFilesManagerListener(null);
        mPresenter.detachView();
    }

    @Override
    public void onBackPressed() {
        // Back moves up one folder at a time and leaves the screen only from the root list,
        // without setting a result.
        if (mPresenter.isRootFolderIsShowing()) {
            super.onBackPressed();
        } else {
            mPresenter.backToParentFolder();
        }
    }

    @Override
    public void displayRootFolder() {
        mToolbar.setNavigationIcon(R.drawable.amz_ic_close);
        getSupportActionBar().setTitle("/");
    }

    private void initViews() {
        mLlManager = new LinearLayoutManager(this);

        mList = new ArrayList<>();
        mAdapter = new FilesManagerAdapter(this, mList);
        mAdapter.setItfFilesManagerListener(this);

        rvFiles.setEmptyView(viewEmpty);
        rvFiles.setLayoutManager(mLlManager);
        rvFiles.setAdapter(mAdapter);
    }

    private void updateInfoSelectFiles() {
        if (!selectFilesList.isEmpty()) {
            // The appear animation plays only when the bar goes from hidden to shown, not on every
            // change to the selection.
            if (lnlInfoFilesSelect.getVisibility() != View.VISIBLE) {
                lnlInfoFilesSelect.setVisibility(View.VISIBLE);
                MyAnimationUtils.scaleAlphaAnimation(lnlInfoFilesSelect, true);
            }
        } else {
            lnlInfoFilesSelect.setVisibility(View.GONE);
        }
        // With three files selected, the label reads the select message followed by " 3, ", and
        // the size label shows the combined size as formatted by FileUtils.
        tvQuantitySelect.setText(getString(R.string.msg_select) + " " + selectFilesList.size() + ", ");
        tvAllSizeSelect.setText(FileUtils.allSizeMediaFiles((List) selectFilesList));
    }
}
