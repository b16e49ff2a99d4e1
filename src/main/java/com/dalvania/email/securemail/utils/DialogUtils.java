package com.dalvania.email.securemail.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;

import com.dalvania.email.securemail.R;

public class DialogUtils {

    public static void showConfirmDialog(Context context, @StringRes int messageRes,
                                         DialogInterface.OnClickListener onOk) {
        showConfirmDialog(context, messageRes, onOk, null);
    }

    /**
     * Warning dialog with OK and Cancel. A null listener makes that button only close the dialog.
     */
    public static void showConfirmDialog(Context context, @StringRes int messageRes,
                                         DialogInterface.OnClickListener onOk,
                                         DialogInterface.OnClickListener onCancel) {
        new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogDanger))
                .setTitle(R.string.title_warning)
                .setMessage(messageRes)
                .setPositiveButton(R.string.action_ok, onOk)
                .setNegativeButton(R.string.action_cancel, onCancel)
                .show();
    }
}
