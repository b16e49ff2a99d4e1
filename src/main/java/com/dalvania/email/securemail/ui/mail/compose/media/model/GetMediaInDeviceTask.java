/*
 * Background task that reads external images and then videos from MediaStore, publishing each as a
 * MediaObj through publishProgress. The listener therefore receives onGetMediaFile on the main
 * thread one item at a time, then onGetMediaComplete once the scan ends. Images are tagged type 0
 * and videos type 1, with a micro thumbnail. Videos larger than the MailcoreHelper attachment
 * limit are left out, while images are not filtered here. The listener is set before execution and
 * set to null to stop delivery.
 */
package com.dalvania.email.securemail.ui.mail.compose.media.model;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.dalvania.email.securemail.data.remote.mail.mailcore.MailcoreHelper;
import com.dalvania.email.securemail.ui.mail.compose.media.MediaObj;
import com.dalvania.email.securemail.utils.DebugLog;

public class GetMediaInDeviceTask extends AsyncTask<Void, MediaObj, Void> {

    private static final String TAG = "GetMediaInDeviceTask";
    /**
     * Kept for the task's lifetime to obtain the content resolver and the MailcoreHelper instance.
     */
    private Context mContext;
    private GetMediaInDeviceListener mListener;

    public GetMediaInDeviceTask(Context context) {
        mContext = context;
    }

    public void setGetMediaInDeviceListener(GetMediaInDeviceListener listener) {
        mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // With a null context nothing is queried, but onPostExecute still reports completion.
        if (mContext != null) {
            getImagesOrVideosInDevice(mContext.getContentResolver());
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(MediaObj... values) {
        super.onProgressUpdate(values);

        // The null check lets cancelCurrentTask silence updates by clearing the listener.
        if (mListener != null) {
            // Each publishProgress call passes exactly one item, so only the first value exists.
            mListener.onGetMediaFile(values[0]);
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        if (mListener != null) {
            // AsyncTask skips onPostExecute for a cancelled task, so a cancelled scan never
            // reports completion.
            mListener.onGetMediaComplete();
        }
    }

    /**
     * Runs on the worker thread from doInBackground and emits every image before any video.
     */
    public void getImagesOrVideosInDevice(ContentResolver resolver) {
        String[] projectionImage =
                {MediaStore.Images.Media._ID,
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.DISPLAY_NAME,
                        MediaStore.Images.Media.SIZE,
                        MediaStore.Images.Media.DATE_ADDED};

        // No selection or sort order is given, so all rows come back in the provider's default
        // order.
        Cursor cursor = resolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projectionImage,
                null,
                null, null);

        // newest entries first
        for (int i = cursor.getCount() - 1; i >= 0; i--) {
            // Walks from the last row down to 0; with 3 rows it visits 2, 1 and 0, and with 0 rows
            // the loop never runs.
            cursor.moveToPosition(i);
            int dataColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int displayColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
            int sizeColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);

            MediaObj mediaObj = new MediaObj();
            // Type 0 marks an image.
            mediaObj.setTypeFile(0);
            mediaObj.setPath(cursor.getString(dataColumnIndex));
            mediaObj.setName(cursor.getString(displayColumnIndex));
            mediaObj.setSize(cursor.getLong(sizeColumnIndex));
            // MediaStore DATE_ADDED is stored in seconds since the epoch.
            mediaObj.setDate(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED)));

            // Images are published without a size check; the activity enforces the limit when one
            // is selected.
            publishProgress(mediaObj);
        }
        // The image cursor is closed before the variable is reused for the video query.
        cursor.close();

        String[] projectionVideo = {MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DATE_ADDED};
        cursor = resolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projectionVideo,
                null,
                null, null);
        for (int i = cursor.getCount() - 1; i >= 0; i--) {
            cursor.moveToPosition(i);
            int dataColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int displayColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
            int sizeColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);

            MediaObj mediaObj = new MediaObj();
            // Type 1 marks a video.
            mediaObj.setTypeFile(1);
            mediaObj.setPath(cursor.getString(dataColumnIndex));
            mediaObj.setName(cursor.getString(displayColumnIndex));
            mediaObj.setSize(cursor.getLong(sizeColumnIndex));
            mediaObj.setDate(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED)));

            DebugLog.D(GetMediaInDeviceTask.TAG, "size_VIDEO: " + mediaObj.getSize());

            // The thumbnail is decoded on the worker thread; ThumbnailUtils returns null when it
            // cannot decode one.
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(mediaObj.getPath(),
                    MediaStore.Images.Thumbnails.MICRO_KIND);
            mediaObj.setThumbnail(bitmap);

            //check excess size of attachs files
            if (!MailcoreHelper.getInstance(mContext).validateSizeAttachFiles(mediaObj.getSize())) {
                continue;
            }

            publishProgress(mediaObj);
        }
        cursor.close();
    }

    /**
     * Both callbacks arrive on the main thread, through onProgressUpdate and onPostExecute.
     */
    public interface GetMediaInDeviceListener {
        void onGetMediaFile(MediaObj file);

        void onGetMediaComplete();
    }
}
