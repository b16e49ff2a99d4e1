package com.dalvania.email.securemail.ui.custom;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.ui.base.BaseDialogFragment;
import com.dalvania.email.securemail.utils.MyViewUtils;

/**
 * Chooser of where to attach a file from. A tap reports the choice to the listener and closes the
 * dialog.
 */
public class AttachFileDialog extends BaseDialogFragment implements View.OnClickListener {

    public static final String TAG = "AttachFileDialog";

    private ItfAttachFileListener mListener;

    public static AttachFileDialog newInstance() {
        AttachFileDialog fragment = new AttachFileDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        MyViewUtils.setSizeOfDialog(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        View view = inflater.inflate(R.layout.amz_attach_file_dialog, container, false);
        MyViewUtils.setOnClickListenerForViews(this,
                view.findViewById(R.id.btn_image_or_video),
                view.findViewById(R.id.btn_take_photo),
                view.findViewById(R.id.btn_from_file),
                view.findViewById(R.id.btn_from_another_app),
                view.findViewById(R.id.btn_from_cloud));
        return view;
    }

    @Override
    public void onClick(View view) {
        if (mListener != null) {
            switch (view.getId()) {
                case R.id.btn_image_or_video:
                    mListener.onImageOrVideo();
                    break;
                case R.id.btn_take_photo:
                    mListener.takePhoto();
                    break;
                case R.id.btn_from_file:
                    mListener.fromFile();
                    break;
                case R.id.btn_from_another_app:
                    mListener.fromAnotherApp();
                    break;
                case R.id.btn_from_cloud:
                    mListener.fromClound();
                    break;
            }
        }
        dismiss();
    }

    public void setItfAttachFileListener(ItfAttachFileListener listener) {
        this.mListener = listener;
    }

    public interface ItfAttachFileListener {
        void onImageOrVideo();

        void takePhoto();

        void fromFile();

        void fromAnotherApp();

        void fromClound();
    }
}
