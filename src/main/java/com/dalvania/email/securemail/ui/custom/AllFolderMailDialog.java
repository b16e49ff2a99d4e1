/*
 * Dialog with five folder buttons. Tapping one sends that folder's fixed uppercase name to the
 * listener and closes the dialog. The listener is the attaching context when it implements
 * ItfAllMailFolderListener, or the one given to the setter, and it is cleared on detach.
 */
package com.dalvania.email.securemail.ui.custom;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.ui.base.BaseDialogFragment;

public class AllFolderMailDialog extends BaseDialogFragment {
    public static final String TAG = "AllFolderMailDialog";

    private Unbinder mUnbinder;
    private ItfAllMailFolderListener mListener;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    public AllFolderMailDialog() {
        // Required empty public constructor
    }

    /**
     * The argument bundle is empty, and onCreate reads nothing from it.
     */
    public static AllFolderMailDialog newInstance() {
        AllFolderMailDialog fragment = new AllFolderMailDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    /**
     * The title feature is turned off before the layout is inflated and returned, since window
     * features must be requested before content is set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // request a window without the title
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.amz_move_to_folder_dialog, container, false);

        initViews(view);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ItfAllMailFolderListener) {
            mListener = (ItfAllMailFolderListener) context;
        }
    }

    /**
     * Dropping the listener here means clicks after detach reach no one.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Each button maps to one name: INBOX, SENT, SPAM, TRASH or DRAFT. The dialog closes after any
     * of these clicks, even with no listener set.
     */
    @OnClick({R.id.btn_inbox, R.id.btn_sent, R.id.btn_spam, R.id.btn_trash, R.id.btn_draft})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_inbox:
                if (mListener != null) {
                    mListener.onFolderSelect("INBOX");
                }
                break;

            case R.id.btn_sent:
                if (mListener != null) {
                    mListener.onFolderSelect("SENT");
                }
                break;

            case R.id.btn_spam:
                if (mListener != null) {
                    mListener.onFolderSelect("SPAM");
                }
                break;

            case R.id.btn_trash:
                if (mListener != null) {
                    mListener.onFolderSelect("TRASH");
                }
                break;

            case R.id.btn_draft:
                if (mListener != null) {
                    mListener.onFolderSelect("DRAFT");
                }
                break;
        }

        dismiss();
    }

    /**
     * A listener set before attach is replaced in onAttach when the host implements the interface,
     * and onDetach clears it either way.
     */
    public void setItfAllMailFolderListener(ItfAllMailFolderListener listener) {
        mListener = listener;
    }

    private void initViews(View view) {
        mUnbinder = ButterKnife.bind(this, view);

        // The title view from the inflated layout is set here to the search folder text.
        tvTitle.setText(getString(R.string.search_folder));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Assumes initViews ran in onCreateView, which sets mUnbinder.
        mUnbinder.unbind();
    }

    public interface ItfAllMailFolderListener {
        void onFolderSelect(String folder);
    }
}
