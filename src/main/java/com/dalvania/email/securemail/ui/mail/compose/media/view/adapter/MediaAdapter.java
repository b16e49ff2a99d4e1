/*
 * Shows attachment media items and reports taps back to a registered listener. Each row inflates
 * the attach-media layout into a MyViewHolder. Its binData records the current item and handles
 * two cases: for type 1 it shows a video marker and any stored bitmap, and otherwise it loads the
 * file path through Glide. It also toggles a selection mark. A tap on the container hands the
 * holder's current item to the listener set through setItfMediaSelectListener. The adapter keeps
 * the caller's list by reference, so edits to it appear only after a notify call.
 */
package com.dalvania.email.securemail.ui.mail.compose.media.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.ui.mail.compose.media.MediaObj;
import com.dalvania.email.securemail.utils.MyViewUtils;

import java.util.ArrayList;

public class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String TAG = "MediaAdapter";

    private ArrayList<MediaObj> mList;
    private Context mContext;

    public MediaAdapter(Context mContext, ArrayList<MediaObj> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.amz_item_attach_media, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates MyViewHolder instances.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MyViewHolder) holder).binData(mList.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return mList != null ? mList.size() : 0;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imv_thumbnail)
        ImageView imgThumbnail;
        @BindView(R.id.imv_is_video)
        ImageView imvIsVideo;
        @BindView(R.id.imv_select)
        ImageView imvSelect;

        /**
         * Item last bound to this holder; clicks report this object, so it follows the holder as
         * it is recycled onto other positions.
         */
        private MediaObj mCurMedia;

        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.cv_container)
        void onClick(View view) {

            switch (view.getId()) {
                case R.id.cv_container:
                    // With no listener registered, taps are ignored.
                    if (mListener != null) {
                        mListener.onMediaSelect(mCurMedia);
                    }
                    break;
                default:
            }
        }

        private void binData(MediaObj mediaObj) {
            mCurMedia = mediaObj;
            // type 1 is a video: show the video marker and its thumbnail
            if (mediaObj.getTypeFile() == 1) {
                imvIsVideo.setVisibility(View.VISIBLE);
                if (mediaObj.getThumbnail() != null) {
                    imgThumbnail.setImageBitmap(mediaObj.getThumbnail());
                }
            } else {
                imvIsVideo.setVisibility(View.GONE);
                MyViewUtils.loadPhotoLocalWithGlide(mContext, mediaObj.getPath(), imgThumbnail);
            }
            // Visibility is set on every bind in both directions, so a recycled holder never keeps
            // the previous item's selection mark.
            imvSelect.setVisibility(mediaObj.isSelect() ? View.VISIBLE : View.GONE);

        }

        private boolean isNeedShowBannerAdd(int position) {
            return false;
        }
    }

    //interface
    private ItfMediaSelectListener mListener;

    /**
     * Replacing the listener affects only later taps; passing null stops reporting.
     */
    public void setItfMediaSelectListener(ItfMediaSelectListener listener) {
        mListener = listener;
    }

    public interface ItfMediaSelectListener {
        void onMediaSelect(MediaObj mediaObj);
    }

}
