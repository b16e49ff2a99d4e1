/*
 * Folder picker that lets the user browse device storage and pick a destination folder. The
 * presenter and its helper produce each folder listing, and this activity renders it through
 * displayFiles, showTitle and displayRootFolder. Opening a folder switches the navigation icon to
 * a back arrow. Back, whether from the toolbar or the device, goes up one level until the root
 * list is shown and then closes the screen. Tapping the done action returns the current folder
 * path as the "path_folder_save" extra with RESULT_OK.
 */
package com.dalvania.email.securemail.ui.mail.detail.attachment.save_to_device;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.ui.base.BaseActivity;
import com.dalvania.email.securemail.ui.custom.EmptyRecyclerView;
import com.dalvania.email.securemail.ui.mail.detail.attachment.file_manager.model.FileItem;
import com.dalvania.email.securemail.ui.mail.detail.attachment.file_manager.view.adapter.FilesManagerAdapter;
import com.dalvania.email.securemail.ui.mail.detail.attachment.save_to_device.model.SaveToDeviceHelper;
import com.dalvania.email.securemail.ui.mail.detail.attachment.save_to_device.presenter.SaveToDevicePresenter;
import com.dalvania.email.securemail.ui.mail.detail.attachment.save_to_device.view.SaveToDeviceMvpView;
import com.dalvania.email.securemail.utils.AdsUtils;

import java.util.ArrayList;

public class SaveToDeviceActivity extends BaseActivity implements SaveToDeviceMvpView,
        FilesManagerAdapter.ItfFilesManagerListener {

    @BindView(R.id.tool_bar)
    Toolbar mToolbar;
    @BindView(R.id.tv_empty)
    View viewEmpty;
    @BindView(R.id.rv_files)
    EmptyRecyclerView rvFiles;
    @BindView(R.id.view_banner_ads_bottom)
    FrameLayout viewBannerAds;

    private SaveToDevicePresenter mPresenter;
    private SaveToDeviceHelper mHelper;

    private LinearLayoutManager mLlManager;
    private ArrayList<FileItem> mList;
    private FilesManagerAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.amz_activity_save_to_device);

        // Views must be bound before the toolbar is used on the following lines.
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.amz_ic_close);
        // The close or back icon routes to onBackPressed, so the toolbar and the device back key
        // share the same go-up-or-close logic.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        initMvp();
        initViews();

        // Must run after initViews, because the presenter pushes the root list into displayFiles,
        // which relies on mList and mAdapter.
        mPresenter.showFoldersManger();
    }

    @Override
    public void initMvp() {
        super.initMvp();
        mHelper = new SaveToDeviceHelper();
        // The helper is created here and passed to the presenter, so each activity instance gets
        // its own browsing state.
        mPresenter = new SaveToDevicePresenter(mHelper);
        mPresenter.attachView(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.amz_files_media_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean isHandle;

        if (item.getItemId() == R.id.action_done) {
            Intent intent = new Intent();
            // Returns whatever folder the presenter currently reports as selected, including while
            // the root list is showing.
            intent.putExtra("path_folder_save", mPresenter.getCurrFolderPath());
            setResult(RESULT_OK, intent);
            finish();

            isHandle = true;
        } else {
            isHandle = super.onOptionsItemSelected(item);
        }

        return isHandle;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the adapter listener and detaches the view so neither keeps calling into this
        // destroyed activity.
        mAdapter.setItfFilesManagerListener(null);
        mPresenter.detachView();
    }

    @Override
    public void loadBannerAds() {
        if (isConnectNetwork()) {
            // Inflation is posted to run on a later pass of the main loop rather than immediately.
            // It is skipped entirely when there is no network.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    AdsUtils.inflateSmartBannerAds(SaveToDeviceActivity.this, viewBannerAds);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Only at the root does back close the screen. No result is set on that path, so the
        // caller receives RESULT_CANCELED. Anywhere else, back moves up to the parent folder.
        if (mPresenter.isRootFolderIsShowing()) {
            super.onBackPressed();
        } else {
            mPresenter.backToParentFolder();
        }
    }

    @Override
    public void displayRootFolder() {
        // Back at the root, the icon returns to close because the next back press will finish the
        // screen.
        mToolbar.setNavigationIcon(R.drawable.amz_ic_close);

        getSupportActionBar().setTitle("/");
    }

    @Override
    public void displayFiles(ArrayList<FileItem> folders) {
        // The same list object is refilled in place because the adapter was built around mList.
        // Assigning a new list would leave the adapter showing stale items.
        mList.clear();
        mList.addAll(folders);

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    @Override
    public void onClickFileItem(FileItem fileItem) {
        // Any tap opens a child level, so the icon becomes a back arrow.
        mToolbar.setNavigationIcon(R.drawable.amz_ic_arrow_back);

        mPresenter.displayChildFolders(fileItem);
    }

    private void initViews() {
        mLlManager = new LinearLayoutManager(this);
        mList = new ArrayList<>();
        mAdapter = new FilesManagerAdapter(this, mList);
        mAdapter.setItfFilesManagerListener(this);

        rvFiles.setLayoutManager(mLlManager);
        rvFiles.setAdapter(mAdapter);
    }
}
