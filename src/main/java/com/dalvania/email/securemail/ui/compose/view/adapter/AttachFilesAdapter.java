/*
 * Shows the files attached to a mail being composed as a list of cards, each with a thumbnail and
 * a readable size, and reports totals for the whole set. onCreateViewHolder inflates a row, and
 * onBindViewHolder hands the AttachFile at that position to the holder. The holder keeps that
 * object so a tap on the card or on the delete button passes it to the listener. Thumbnails come
 * from a stored bitmap, a Glide load of a local image, or an icon picked from the file name.
 */
package com.dalvania.email.securemail.ui.compose.view.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.data.AttachFile;
import com.dalvania.email.securemail.utils.DebugLog;
import com.dalvania.email.securemail.utils.FileUtils;
import com.dalvania.email.securemail.utils.MyTextUtils;
import com.dalvania.email.securemail.utils.MyViewUtils;

import java.util.ArrayList;

public class AttachFilesAdapter extends RecyclerView.Adapter<AttachFilesAdapter.MyViewHolder> {
    private final String TAG = "AttachFilesAdapter";

    private Context mContext;
    /**
     * Stored as given, not copied, so the caller's later changes to this list appear on the next
     * bind. getItemCount tolerates null, but the two size methods need a non-null list.
     */
    private ArrayList<AttachFile> mList;
    private ItfAttachFilesListener mListener;

    public AttachFilesAdapter(Context context, ArrayList<AttachFile> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.binData(mList.get(position));
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.amz_item_attach_file, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);

        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return (mList != null) ? mList.size() : 0;
    }

    public void setItfAttachFilesListener(ItfAttachFilesListener listener) {
        this.mListener = listener;
    }

    public long getSizeAllAttachFiles() {
        long sizeAll = 0;

        for (AttachFile attachFile : mList) {
            sizeAll += attachFile.getSize();
        }

        return sizeAll;
    }

    public String readableSizeAllAttachFiles() {
        // Fewer than two files, including zero, get the singular label. For three files of 1, 2
        // and 3 bytes, formatObj receives the count 3, the plural label and the readable form of 6
        // bytes.
        String strFile = mContext.getString(mList.size() < 2 ? R.string.file : R.string.files);
        return MyTextUtils.formatObj(mList.size(), strFile, FileUtils.readableFileSize(getSizeAllAttachFiles()));
    }

    public interface ItfAttachFilesListener {
        void onClickAttachFile(AttachFile attachFile);

        void ignoreFileAttach(AttachFile attachFile);
    }

    /**
     * Non-static so rows can reach the adapter's listener and context.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cv_container) CardView cardView;
        @BindView(R.id.imv_thumbnail) ImageView imvThumbnail;
        @BindView(R.id.tv_size_file) TextView tvFileSize;

        private AttachFile mCurFiles;

        public MyViewHolder(View itemView) {
            super(itemView);

            // Binding attaches a click listener to the card, which makes the card clickable again,
            // so turning clickability off has to come after this call.
            ButterKnife.bind(this, itemView);

            // set not response event from card view
            cardView.setClickable(false);
        }

        @OnClick({R.id.cv_container, R.id.btn_delete})
        void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_delete:
                    if (mListener != null)
                        mListener.ignoreFileAttach(mCurFiles);
                    break;
                case R.id.cv_container:
                    if (mListener != null)
                        mListener.onClickAttachFile(mCurFiles);
                    break;
            }
        }

        private void binData(AttachFile attachFile) {
            // Kept for onClick, so a click reports the file bound most recently to this reused
            // holder.
            this.mCurFiles = attachFile;

            loadThumbnail(attachFile);

            tvFileSize.setText(FileUtils.readableFileSize(attachFile.getSize()));
        }

        private void loadThumbnail(AttachFile attachFile) {
            // A ready bitmap wins. Otherwise a non-empty path to an image file is loaded by Glide.
            // Anything else gets an icon chosen from the path, or from the file name when the path
            // is empty. The path must not be null.
            if (attachFile.getThumbnail() != null) {
                imvThumbnail.setImageBitmap(attachFile.getThumbnail());
            } else {
                String absolutePath = attachFile.getAbsolutePath();
                if ((!absolutePath.isEmpty()) && FileUtils.isImageFile(absolutePath)) {
                    DebugLog.D(TAG, "image_absolutePath: " + absolutePath);

                    // load photo
                    MyViewUtils.loadPhotoLocalWithGlide(mContext, absolutePath, imvThumbnail);
                } else {
                    if(absolutePath.isEmpty())
                        absolutePath = attachFile.getName();
                    loadThumbNail(absolutePath);
                }
            }
        }

        private void loadThumbNail(String name) {
            // Checks run in this order and the first match sets the icon; the apk and html tests
            // compare only the string's ending.
            if (FileUtils.isImageFile(name)) {
                imvThumbnail.setImageResource(R.drawable.amz_ic_attach_image);
            } else if (name.endsWith("apk")) {
                imvThumbnail.setImageResource(R.drawable.amz_ic_attach_apk);
            } else if (name.endsWith("html")) {
                imvThumbnail.setImageResource(R.drawable.amz_ic_attach_html);
            } else if (FileUtils.isVideoFile(name)) {
                imvThumbnail.setImageResource(R.drawable.amz_ic_attach_video);
            } else {
                imvThumbnail.setImageResource(R.drawable.amz_ic_attach_file);
            }
        }
    }
}
