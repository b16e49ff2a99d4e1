/*
 * Shows a received email's attachments as rows with a name, a size and a thumbnail. Each bind
 * looks for a local copy of the file: first the default attachment folder, then the device
 * download folder, then a path that DataManager stores under the file's key. The result is saved
 * on the attachment model. The thumbnail is a real preview for a local image or video, and
 * otherwise an icon chosen from the file name. Row clicks go to an optional listener.
 */
package com.dalvania.email.securemail.ui.mail.detail.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvania.email.securemail.ApplicationModules;
import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.data.DataManager;
import com.dalvania.email.securemail.data.models.message.MessageAttachmentFile;
import com.dalvania.email.securemail.utils.FileUtils;
import com.dalvania.email.securemail.utils.MyTextUtils;
import com.dalvania.email.securemail.utils.MyViewUtils;

import java.io.File;
import java.util.ArrayList;

public class AttachFilesReceiveAdapter extends RecyclerView.Adapter<AttachFilesReceiveAdapter.MyViewHolder> {
    private final String TAG = "AttachFilesAdapter";

    private Context mContext;
    private ArrayList<MessageAttachmentFile> mList;
    private ItfAttachFileReceiveListener mListener;
    private DataManager mDataManager;

    /**
     * The list is held by reference, so later binds see changes the caller makes to it.
     */
    public AttachFilesReceiveAdapter(Context context, ArrayList<MessageAttachmentFile> list) {
        mContext = context;
        mList = list;
        mDataManager = ApplicationModules.getInstant().getDataManager();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.binData(mList.get(position));
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.amz_item_attach_file_receive, parent, false);

        return new MyViewHolder(inflate);
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero items, but getSizeAllAttachFiles needs a non-null list.
        return mList != null ? mList.size() : 0;
    }

    public void setItfAttachFileReceiveListener(ItfAttachFileReceiveListener listener) {
        this.mListener = listener;
    }

    /**
     * Returns the first local copy that exists, or an empty string. For example, a file missing
     * from both folders but recorded in the database at an existing path returns that stored path,
     * while a recorded path whose file was deleted returns an empty string.
     */
    public String thisFileAlreadyDownloaded (MessageAttachmentFile curFile) {
        String pathFileDownloaded = FileUtils.absolutePathOfFile(FileUtils.pathDefaultAttachFiles(), curFile.getName());
        File file = new File(pathFileDownloaded);
        if (!file.exists()) {
            // check on download folder
            pathFileDownloaded = FileUtils.absolutePathOfFile(FileUtils.pathDownloadFolderOfDevice(), curFile.getName());
            File fileInDownload = new File(pathFileDownloaded);
            if (!fileInDownload.exists()) {
                // check on database save
                String key = FileUtils.keyOfAttachFile(curFile);
                String pathFileInDB = mDataManager.getPathAttachFileByKey(key);
                if (!MyTextUtils.isEmpty(pathFileInDB) && new File(pathFileInDB).exists()) {
                    pathFileDownloaded = pathFileInDB;
                } else pathFileDownloaded = "";
            }
        }
        return pathFileDownloaded;
    }

    public String getSizeAllAttachFiles() {
        long sizeAll = 0;
        for (MessageAttachmentFile item : mList) {
            sizeAll += item.getSize();
        }
        // Zero or one attachment picks the singular string and two or more pick the plural. For
        // example, three files of 1024 bytes give count 3, the plural word and the readable form
        // of 3072 bytes.
        String filesStr = mContext.getString(mList.size() < 2 ? R.string.file : R.string.files);
        return MyTextUtils.formatObj(mList.size(), filesStr, FileUtils.readableFileSize(sizeAll));
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private MessageAttachmentFile mCurFiles;
        @BindView(R.id.imv_thumbnail)
        ImageView imvThumbnail;
        @BindView(R.id.tv_name)
        TextView tvFileName;
        @BindView(R.id.tv_size_file)
        TextView tvFileSize;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.cv_container)
        void onClick(View view) {
            switch (view.getId()) {
                case R.id.cv_container:
                    // mCurFiles is the item from the most recent bind, so a recycled row reports
                    // its current attachment; without a listener the click does nothing.
                    if (mListener != null) mListener.onClickAttachFile(mCurFiles);
                    break;
            }
        }

        private void binData(MessageAttachmentFile item) {
            mCurFiles = item;
            tvFileName.setText(item.getName());
            tvFileSize.setText(FileUtils.readableFileSize(item.getSize()));

            String path = thisFileAlreadyDownloaded(item);
            // Saving the path on the model lets loadThumbnail and later users of the item read it;
            // the disk checks run again on every bind.
            item.setPathDownloaded(path);
            loadThumbnail(item);
        }

        private void loadThumbnail(MessageAttachmentFile curFile) {
            // An empty path means there is no local copy, so the icon comes from the name; a local
            // file that is neither an image nor a video also falls through to the name checks.
            if (!curFile.getPathDownloaded().isEmpty()) {
                if (FileUtils.isImageFile(curFile.getPathDownloaded())) {
                    MyViewUtils.loadPhotoLocalWithGlide(mContext, curFile.getPathDownloaded(), imvThumbnail);
                    return;
                }
                if (FileUtils.isVideoFile(curFile.getPathDownloaded())) {
                    // The video frame is decoded synchronously on the binding thread; if no frame
                    // can be made the bitmap is null and the image view is cleared.
                    Bitmap bmPreview = ThumbnailUtils
                            .createVideoThumbnail(curFile.getPathDownloaded(),
                                    MediaStore.Images.Thumbnails.MICRO_KIND);
                    imvThumbnail.setImageBitmap(bmPreview);
                    return;
                }
            }
            if (MyTextUtils.isEmpty(curFile.getName())) {
                imvThumbnail.setImageResource(R.drawable.amz_ic_attach_file);
                return;
            }
            if (FileUtils.isImageFile(curFile.getName())) {
                imvThumbnail.setImageResource(R.drawable.amz_ic_attach_image);
                return;
            }
            // This suffix test is case-sensitive and has no dot, so "a.APK" is missed while any
            // name ending in the letters apk matches.
            if (curFile.getName().endsWith("apk")) {
                imvThumbnail.setImageResource(R.drawable.amz_ic_attach_apk);
                return;
            }
            if (curFile.getName().endsWith("html")) {
                imvThumbnail.setImageResource(R.drawable.amz_ic_attach_html);
                return;
            }
            if (FileUtils.isVideoFile(curFile.getName())) {
                imvThumbnail.setImageResource(R.drawable.amz_ic_attach_video);
                return;
            }

            //not found file type
            imvThumbnail.setImageResource(R.drawable.amz_ic_attach_file);
        }
    }

    public interface ItfAttachFileReceiveListener {
        void onClickAttachFile(MessageAttachmentFile at);
    }
}
