package com.dalvania.email.securemail.ui.base;

import android.content.Context;
import android.support.v4.app.DialogFragment;

/**
 * Base of the app's dialog fragments. Each subclass inflates its own layout and sizes its own
 * window.
 */
public class BaseDialogFragment extends DialogFragment {

    /**
     * Set in onAttach. It stays null before attaching and is not cleared on detach.
     */
    public Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
