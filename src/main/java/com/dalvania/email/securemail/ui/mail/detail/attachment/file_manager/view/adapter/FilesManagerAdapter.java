/*
 * Renders a list of FileItem entries as RecyclerView rows and reports taps back through an
 * optional listener. Each row is inflated once in onCreateViewHolder and refilled in
 * onBindViewHolder, which stores the current item in the holder so a later click reports that
 * item. The list passed to the constructor is held by reference, so changes to it show only after
 * the adapter is notified.
 */
package com.dalvania.email.securemail.ui.mail.detail.attachment.file_manager.view.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.ui.mail.detail.attachment.file_manager.model.FileItem;
import com.dalvania.email.securemail.utils.FileUtils;
import com.dalvania.email.securemail.utils.MyTextUtils;
import com.dalvania.email.securemail.utils.TimeSpan;

import java.util.ArrayList;

public class FilesManagerAdapter extends RecyclerView.Adapter<FilesManagerAdapter.ViewHolder> {

    private Context mContext;
    /**
     * May be null; getItemCount then reports zero rows.
     */
    private ArrayList<FileItem> mList;
    /**
     * Optional; with none set, row taps do nothing.
     */
    private ItfFilesManagerListener mListener;

    public FilesManagerAdapter(Context context, ArrayList<FileItem> Items) {
        this.mContext = context;
        this.mList = Items;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // binData reads mList at this position, so the list must still contain that index when
        // binding.
        holder.binData(position);
    }

    @Override
    public FilesManagerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.amz_item_file_manager, parent, false);

        return new FilesManagerAdapter.ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * The item last bound to this holder. Each bind overwrites it, so a click on a recycled
         * row reports the item currently shown.
         */
        private FileItem mCurrFile;

        @BindView(R.id.cv_container)
        CardView cvContainer;
        @BindView(R.id.rlt_main)
        RelativeLayout rltMain;
        @BindView(R.id.iv_select)
        ImageView imvSelected;
        @BindView(R.id.iv_thumbnail)
        ImageView imvThumbnail;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_more_info)
        TextView tvMoreInfo;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick({
                R.id.cv_container
        })
        void onClick(View v) {

            switch (v.getId()) {
                case R.id.cv_container:
                    if (mListener != null) {
                        mListener.onClickFileItem(mCurrFile);
                    }
                    break;
            }

        }

        private void binData(int position) {

            mCurrFile = mList.get(position);

            //File name
            tvName.setText(mCurrFile.getName());

            //Thumbnail
            imvThumbnail.setImageResource(imgThumbnailId(mCurrFile));

            //Information
            if (!mCurrFile.isDirectory()) {
                // Only files get the size-and-date line: the size string gets a trailing comma
                // before it is combined with the formatted date. Both branches set text and
                // visibility, so a recycled row never keeps a previous file's details.
                String fileSize = FileUtils.readableFileSize(mCurrFile.getSize()) + ",";
                String dateOfCreate = TimeSpan.formatDateMore(mCurrFile.getDate());
                tvMoreInfo.setText(MyTextUtils.formatObj(fileSize, dateOfCreate));
                tvMoreInfo.setVisibility(View.VISIBLE);
            } else {
                tvMoreInfo.setText("");
                tvMoreInfo.setVisibility(View.GONE);
            }

            //Selected
            rltMain.setBackgroundColor(ContextCompat.getColor(mContext, (mCurrFile.isSelect()) ? R.color.white_light_card_view : R.color.white));
            // Selection both tints the row background and shows the check icon. Both are reset for
            // unselected items because rows are reused.
            imvSelected.setVisibility((mCurrFile.isSelect()) ? View.VISIBLE : View.GONE);

        }

        private boolean isNeedShowBannerAdd(int position) {
            return false;
        }
    }

    public void setItfFilesManagerListener(ItfFilesManagerListener listener) {
        this.mListener = listener;
    }

    public interface ItfFilesManagerListener {
        void onClickFileItem(FileItem fileItem);
    }

    /**
     * The checks run in order. A directory gets the folder icon even if its path looks like media;
     * otherwise image is tested, then video, and everything else gets the generic icon.
     */
    private int imgThumbnailId(FileItem fileItem) {
        return (fileItem.isDirectory()) ? R.drawable.amz_ic_browser_folder_blue :
                (FileUtils.isImageFile(fileItem.getPath())) ? R.drawable.amz_ic_file_is_image_blue :
                        (FileUtils.isVideoFile(fileItem.getPath())) ? R.drawable.amz_ic_file_is_video_blue :
                                R.drawable.amz_ic_file_default;
    }

    @Override
    public int getItemCount() {
        return (mList != null) ? mList.size() : 0;
    }
}
