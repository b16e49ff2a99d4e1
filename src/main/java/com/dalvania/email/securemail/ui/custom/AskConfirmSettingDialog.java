package com.dalvania.email.securemail.ui.custom;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dalvania.email.securemail.ApplicationModules;
import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.data.DataManager;
import com.dalvania.email.securemail.ui.base.BaseDialogFragment;
import com.dalvania.email.securemail.utils.MyViewUtils;

/**
 * "Ask for confirmation" settings. A switch that is on means the app asks before that action, so
 * each switch shows and stores the opposite of DataManager's never-ask-again flag.
 */
public class AskConfirmSettingDialog extends BaseDialogFragment implements CompoundButton.OnCheckedChangeListener {

    public static final String TAG = "AskConfirmSettingDialog";

    @BindView(R.id.switch_confirm_delete_mail)
    SwitchCompat switchConfirmDelMail;
    @BindView(R.id.switch_confirm_spam_mail)
    SwitchCompat switchConfirmSpamMail;
    @BindView(R.id.switch_confirm_save_draft_mail)
    SwitchCompat switchConfirmSaveDraftMail;

    private Unbinder mUnbinder;
    private DataManager mDataManager;

    public static AskConfirmSettingDialog newInstance() {
        AskConfirmSettingDialog fragment = new AskConfirmSettingDialog();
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
        View view = inflater.inflate(R.layout.amz_ask_confirm_setting_dialog, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        mDataManager = ApplicationModules.getInstant().getDataManager();

        // The states are set before the listeners, so showing them stores nothing.
        switchConfirmDelMail.setChecked(!mDataManager.isNeverAskAgainDeleteMail());
        switchConfirmSpamMail.setChecked(!mDataManager.isNeverAskAgainSpamMail());
        switchConfirmSaveDraftMail.setChecked(!mDataManager.isNeverAskAgainSaveDraftMail());

        switchConfirmDelMail.setOnCheckedChangeListener(this);
        switchConfirmSpamMail.setOnCheckedChangeListener(this);
        switchConfirmSaveDraftMail.setOnCheckedChangeListener(this);
        return view;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.switch_confirm_delete_mail:
                mDataManager.setNeverAskAgainDeleteMail(!isChecked);
                break;
            case R.id.switch_confirm_spam_mail:
                mDataManager.setNeverAskAgainSpamMail(!isChecked);
                break;
            case R.id.switch_confirm_save_draft_mail:
                mDataManager.setNeverAskAgainSaveDraftMail(!isChecked);
                break;
        }
    }

    @OnClick(R.id.btn_back)
    void onClick(View view) {
        dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
    }
}
