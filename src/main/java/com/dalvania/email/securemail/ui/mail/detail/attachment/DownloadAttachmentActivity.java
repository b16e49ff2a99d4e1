/*
 * Shows one email attachment, drives its download through DownloadAttachmentPresenter and lets the
 * user open or save the result. onCreate binds views, builds the helper and presenter and asks the
 * presenter for the email, and every onResume asks it to check the download. The presenter answers
 * through the view callbacks here, such as getAttachFile, onStartDownloadAttachFiles,
 * downloadAttachFileSuccess and downloadFailured. The action button's label serves as the screen
 * state: those callbacks switch it between Download, Cancel and Open, while a one-minute timer
 * simulates progress. Once the download is complete, the toolbar menu can save the file to a
 * download folder or to a folder chosen in SaveToDeviceActivity.
 */
package com.dalvania.email.securemail.ui.mail.detail.attachment;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.data.models.Email;
import com.dalvania.email.securemail.data.models.message.MessageAttachmentFile;
import com.dalvania.email.securemail.ui.base.BaseActivity;
import com.dalvania.email.securemail.ui.mail.detail.attachment.model.DownloadAttachmentHelper;
import com.dalvania.email.securemail.ui.mail.detail.attachment.presenter.DownloadAttachmentPresenter;
import com.dalvania.email.securemail.ui.mail.detail.attachment.save_to_device.SaveToDeviceActivity;
import com.dalvania.email.securemail.ui.mail.detail.attachment.view.DownloadAttachmentMvpView;
import com.dalvania.email.securemail.utils.AdsUtils;
import com.dalvania.email.securemail.utils.DebugLog;
import com.dalvania.email.securemail.utils.FileUtils;
import com.dalvania.email.securemail.utils.MyAnimationUtils;
import com.dalvania.email.securemail.utils.MyTextUtils;
import com.dalvania.email.securemail.utils.MyViewUtils;
import com.dalvania.email.securemail.utils.TimeSpan;
import com.dalvania.email.securemail.utils.Utils;

import java.io.File;

public class DownloadAttachmentActivity extends BaseActivity implements DownloadAttachmentMvpView {

    /**
     * Pieces of the toasts built in resultSaveFileToNewFolder; the success suffix is also used
     * after the error prefix.
     */
    @BindString(R.string.msg_error_save_file_to_new_folder_1)
    String moveFileError1;
    @BindString(R.string.msg_save_file_to_new_folder_success_1)
    String moveFileSuccess1;
    @BindString(R.string.msg_save_file_to_new_folder_success_2)
    String moveFileSuccess2;
    @BindView(R.id.tool_bar)
    Toolbar mToolbar;
    @BindView(R.id.imv_thumbnail)
    ImageView imvThumbnail;
    @BindView(R.id.tv_name)
    TextView tvFileName;
    @BindView(R.id.tv_percent)
    TextView tvPercent;
    @BindView(R.id.progress_download)
    ProgressBar prgDownload;
    @BindView(R.id.btn_action)
    Button btnAction;

    @BindView(R.id.view_banner_ads_bottom)
    FrameLayout viewBannerAds;

    /**
     * Set from the intent in onCreate and passed back to the presenter on every download check.
     */
    private Email mCurrEmail;
    /**
     * Set only by getAttachFile. onStartDownloadAttachFiles, the progress timer and
     * loadPrevThumbnail read its size, name and path.
     */
    private MessageAttachmentFile mAttachFile;
    /**
     * Local path of the downloaded file. It is set on success and replaced after a successful
     * move, so later opens and moves use the new location.
     */
    private String mPathSaveAttachFile;
    /**
     * Gates both save menu actions and selects the active or inactive menu icons.
     */
    private boolean mIsDownloadFileComplete;
    /**
     * Simulated byte count shown in the percent label; it is not taken from the real transfer.
     */
    private long mSizeDownloaded;
    private CountDownTimer mProgressTimer;
    private MenuItem menuFolderSave;
    private MenuItem menuQuickSave;

    private final int RQ_FOLDER_PATH_SAVE = 319;

    private DownloadAttachmentHelper mHelper;
    private DownloadAttachmentPresenter mPresenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.amz_activity_download_attachment);

        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.amz_ic_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        initViews();
        // The presenter must exist before the next line uses it to read the email from the intent.
        initMvp();
        mCurrEmail = mPresenter.getEmailContainAttachFile(getIntent());

        loadBannerAds();
    }

    @Override
    public void loadBannerAds() {
        if (isConnectNetwork()) {
            // Ads load only when there is a connection. Posting to a Handler created on the main
            // thread runs the inflation on a later pass of the main looper, after onCreate
            // returns.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    AdsUtils.inflateSmartBannerAds(DownloadAttachmentActivity.this, viewBannerAds);
                }
            });
        }
    }

    @Override
    public void notAvaiableForDownload(String msg) {
        Utils.showToast(this, msg);
        refreshUiDownloadFailed();
        hideDownloadingProgressUi();
    }

    @Override
    public void downloadFailured(String msg) {
        // Any open cancel confirmation is dismissed first, since the download it would cancel has
        // already ended.
        dismissConfirmDialog();
        Utils.showToast(this, msg);
        refreshUiDownloadFailed();
        hideDownloadingProgressUi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, including the first one after onCreate, so returning to the screen
        // rechecks the download state.
        mPresenter.checkForDownloadAttachFiles(mCurrEmail, mAttachFile);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.amz_attachment_menu, menu);
        // Items are taken by position, so the menu resource must list quick save first and folder
        // save second.
        menuQuickSave = menu.getItem(0);
        menuFolderSave = menu.getItem(1);
        menuQuickSave.setIcon(mIsDownloadFileComplete ? R.drawable.amz_ic_quick_download_active : R.drawable.amz_ic_quick_download_inactive);
        menuFolderSave.setIcon(mIsDownloadFileComplete ? R.drawable.amz_ic_download_folder_active : R.drawable.amz_ic_download_folder_inactive);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        boolean result = true;
        // Both save actions act only after the download has completed. Other items, or these two
        // while the download is incomplete, go to the base class.
        if (id == R.id.action_save_to_download && mIsDownloadFileComplete) {
            mPresenter.moveToDownloadFolder(mPathSaveAttachFile, mAttachFile);
        } else if (id == R.id.action_choose_path_save && mIsDownloadFileComplete) {
            Intent intent = new Intent(this, SaveToDeviceActivity.class);
            startActivityForResult(intent,RQ_FOLDER_PATH_SAVE);
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void initMvp() {
        super.initMvp();
        mHelper = new DownloadAttachmentHelper();
        mPresenter = new DownloadAttachmentPresenter(mHelper);
        mPresenter.attachView(this);
    }

    @Override
    public void getAttachFile(MessageAttachmentFile attachFile) {
        this.mAttachFile = attachFile;
        // Called by the presenter; until it runs, mAttachFile is null.
        getSupportActionBar().setTitle(attachFile.getName());
        tvFileName.setText(attachFile.getName());
        loadPrevThumbnail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
        // Stopping the timer keeps its ticks from updating views of a destroyed activity.
        cancelFakeProgressTimer();
    }

    @Override
    public void onBackPressed() {
        if (mPresenter.isDownloadingProcess()) {
            confirmFinishInDownloadingProcess();
        } else {
            super.onBackPressed();
        }
    }

    private void confirmFinishInDownloadingProcess() {
        // Only one confirmation dialog is kept in mConfirmActionDialog, so any previous one is
        // closed first.
        dismissConfirmDialog();
        // The dialog is not cancelable, so the user must choose. OK cancels the download and
        // finishes the activity; Cancel keeps downloading.
        mConfirmActionDialog = new AlertDialog.Builder(new ContextThemeWrapper(this,
                R.style.AlertDialogDanger))
                .setTitle(getString(R.string.title_warning))
                .setMessage(getString(R.string.msg_cancel_downloading_attach_files))
                .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        mPresenter.cancelDownloadAttachmentFile();
                        finish();
                    }
                })
                .setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setCancelable(false)
                .show();
    }

    @Override
    public void cancelDownloadAttachFile() {
        dismissConfirmDialog();
        // Same warning as the Back path, but OK keeps the screen open and resets it so the button
        // shows Download again.
        mConfirmActionDialog = new AlertDialog.Builder(new ContextThemeWrapper(this,
                R.style.AlertDialogDanger))
                .setTitle(getString(R.string.title_warning))
                .setMessage(getString(R.string.msg_cancel_downloading_attach_files))
                .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        mPresenter.cancelDownloadAttachmentFile();
                        refreshUiDownloadFailed();
                    }
                })
                .setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setCancelable(false)
                .show();
    }

    @OnClick(R.id.btn_action)
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_action:
                // The button's current label decides the action. Cancel asks to stop the download,
                // Open views the saved file, and Download asks the presenter to check and start
                // again; any other label does nothing.
                if (getString(R.string.action_cancel).equals(btnAction.getText().toString())) {
                    cancelDownloadAttachFile();
                } else if (getString(R.string.action_open).equals(btnAction.getText().toString())) {
                    openAttachFile();
                } else if (getString(R.string.action_download).equals(btnAction.getText().toString())) {
                    mPresenter.checkForDownloadAttachFiles(mCurrEmail, mAttachFile);
                }
                break;
        }
    }

    @Override
    public void onStartDownloadAttachFiles() {
        // The label switches to Cancel first, so a tap from now on routes to
        // cancelDownloadAttachFile.
        btnAction.setText(getString(R.string.action_cancel));
        MyViewUtils.setVisibility(View.VISIBLE, tvPercent, prgDownload);
        // The counter and bar restart from zero so a retried download does not continue an earlier
        // simulation.
        mSizeDownloaded = 0;
        prgDownload.setProgress(0);
        tvPercent.setText(FileUtils.percentReadbleSize(mSizeDownloaded, mAttachFile.getSize()));
        showFakeProgressDownloading();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RQ_FOLDER_PATH_SAVE:
                if(resultCode == RESULT_OK) {
                    // The folder picker returns the chosen directory under the extra
                    // path_folder_save, and the presenter is asked to move the file there from
                    // mPathSaveAttachFile. A cancelled pick changes nothing.
                    String pathNewSave = data.getStringExtra("path_folder_save");
                    mPresenter.moveToDownloadFolder(mPathSaveAttachFile, pathNewSave, mAttachFile);
                }
                break;
        }
    }

    @Override
    public void resultSaveFileToNewFolder(boolean result, String newPath) {
        // On success, the stored path follows the file to its new place. Either way, the toast
        // quotes newPath between two of the bound string pieces.
        if(result) {
            mPathSaveAttachFile = newPath;
            String msg = MyTextUtils.format(moveFileSuccess1, "\"" + newPath + "\"", moveFileSuccess2);
            Utils.showToast(this, msg);
        } else {
            String msg = MyTextUtils.format(moveFileError1, "\"" + newPath + "\"", moveFileSuccess2);
            Utils.showToast(this, msg);
        }
    }

    @Override
    public void downloadAttachFileSuccess(String filePath) {
        dismissConfirmDialog();
        // Stops the simulated progress before the real result is shown, then marks completion so
        // the button reads Open and the save icons turn active.
        cancelFakeProgressTimer();
        hideDownloadingProgressUi();
        mIsDownloadFileComplete = true;
        mPathSaveAttachFile = filePath;
        hideDownloadingProgressUi();
        updateUiByStatusDownload();
        DebugLog.D(TAG, "downloadAttachFileSuccess: " + filePath);
    }

    @Override
    public void openAttachFile() {
        try {
            // Opens the saved file with any app that handles ACTION_VIEW for the MIME type guessed
            // from its path. When no such app is installed, the exception becomes a toast.
            File attachFile = new File(mPathSaveAttachFile);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(attachFile), FileUtils.getMimeType(attachFile.getAbsolutePath()));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            DebugLog.d(TAG, "openAttachFile ERROR: " + e.getMessage());
            showToast(getString(R.string.msg_not_found_suitable_app_open_attach_files));
        }
    }

    private void updateUiByStatusDownload() {
        // With the flag false this reads Cancel, not Download; the failure path sets Download
        // itself in refreshUiDownloadFailed.
        btnAction.setText(getString(mIsDownloadFileComplete ? R.string.action_open : R.string.action_cancel));
        // The menu may not exist yet, and onCreateOptionsMenu applies the same icons when it runs.
        // That method assigns both items together, so checking one is enough.
        if (menuQuickSave != null) {
            menuQuickSave.setIcon(mIsDownloadFileComplete ? R.drawable.amz_ic_quick_download_active : R.drawable.amz_ic_quick_download_inactive);
            menuFolderSave.setIcon(mIsDownloadFileComplete ? R.drawable.amz_ic_download_folder_active : R.drawable.amz_ic_download_folder_inactive);
        }
    }

    // Simulated progress: advances by 1/60 of the file size each second, never reaching 100%
    private void showFakeProgressDownloading() {
        cancelFakeProgressTimer();
        mProgressTimer = new CountDownTimer(TimeSpan.fromMinutes(1), TimeSpan.fromSeconds(1)) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The step is the size divided by 60, and it is added only while the total stays
                // below the size. For example, a 6000-byte file advances 100 bytes per tick and
                // stops at 5900; with a bar maximum of 100 that is 5900 * 100 / 6000 = 98.
                if (mSizeDownloaded + mAttachFile.getSize() / 60 < mAttachFile.getSize()) {
                    mSizeDownloaded += mAttachFile.getSize() / 60;
                    tvPercent.setText(FileUtils.percentReadbleSize(mSizeDownloaded, mAttachFile.getSize()));
                    int progress = (int) (mSizeDownloaded * prgDownload.getMax() / mAttachFile.getSize());
                    prgDownload.setProgress(progress);
                }
            }

            @Override
            public void onFinish() {

            }
        };
        mProgressTimer.start();
    }

    private void cancelFakeProgressTimer() {
        // Nulling the field lets repeated calls, and the restart in showFakeProgressDownloading,
        // skip an already stopped timer.
        if (mProgressTimer != null) {
            mProgressTimer.cancel();
            mProgressTimer = null;
        }
    }

    public void loadPrevThumbnail() {
        DebugLog.d(TAG, "loadPrevThumbnail: " + mAttachFile.getPathDownloaded());
        // A downloaded image or video is previewed from its file. Otherwise, including downloaded
        // files of other types, an icon is chosen from the attachment name.
        if (!mAttachFile.getPathDownloaded().isEmpty()) {
            if (FileUtils.isImageFile(mAttachFile.getPathDownloaded())) {
                MyViewUtils.loadPhotoLocalWithGlide(this, mAttachFile.getPathDownloaded(), imvThumbnail);
                return;
            } else if (FileUtils.isVideoFile(mAttachFile.getPathDownloaded())) {
                // MICRO_KIND asks for a small video frame; the bitmap is null if no frame can be
                // read.
                Bitmap bitmap = ThumbnailUtils
                        .createVideoThumbnail(mAttachFile.getPathDownloaded(),
                                MediaStore.Video.Thumbnails.MICRO_KIND);
                imvThumbnail.setImageBitmap(bitmap);
                return;
            }
        }
        if (MyTextUtils.isEmpty(mAttachFile.getName())) {
            imvThumbnail.setImageResource(R.drawable.amz_ic_attach_file);
        } else if (FileUtils.isImageFile(mAttachFile.getName())) {
            imvThumbnail.setImageResource(R.drawable.amz_ic_attach_image);
        } else if (mAttachFile.getName().endsWith("apk")) {
            imvThumbnail.setImageResource(R.drawable.amz_ic_attach_apk);
        } else if (mAttachFile.getName().endsWith("html")) {
            imvThumbnail.setImageResource(R.drawable.amz_ic_attach_html);
        } else if (FileUtils.isVideoFile(mAttachFile.getName())) {
            imvThumbnail.setImageResource(R.drawable.amz_ic_attach_video);
        } else {
            imvThumbnail.setImageResource(R.drawable.amz_ic_attach_file);
        }
    }

    private void initViews() {

    }

    private void hideDownloadingProgressUi() {
        tvPercent.setText("");
        tvPercent.setVisibility(View.GONE);
        MyAnimationUtils.scaleAlphaAnimation(tvPercent, false);
        // INVISIBLE, unlike the GONE used for the percent label, keeps the bar's space in the
        // layout.
        prgDownload.setVisibility(View.INVISIBLE);
    }

    private void refreshUiDownloadFailed() {
        // Clearing the flag disables the save actions. The Download label makes the next tap
        // restart through checkForDownloadAttachFiles.
        mIsDownloadFileComplete = false;
        cancelFakeProgressTimer();
        hideDownloadingProgressUi();
        btnAction.setText(R.string.action_download);
    }
}
