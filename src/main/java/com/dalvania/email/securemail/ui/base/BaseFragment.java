/*
 * Base fragment that keeps the attached Context for toasts and network checks, and routes
 * startActivity through the host BaseActivity so its recents flag and in-app lock bookkeeping
 * apply.
 */
package com.dalvania.email.securemail.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import com.dalvania.email.securemail.utils.NetworkUtil;
import com.dalvania.email.securemail.utils.Utils;

public class BaseFragment extends Fragment {
    public final String TAG = getClass().getSimpleName();
    public Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // context stays null until onAttach, so showToast and isConnectNetwork need an attached
        // fragment.
        this.context = context;
    }

    public void onRefresh() {
    }


    @Override
    public void startActivity(Intent intent) {
        Activity activity = getActivity();
        // When the host is not a BaseActivity, the intent is not started.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).startActivity(intent);
        }

    }

    protected void showToast(String msg) {
        Utils.showToast(context, msg);
    }

    protected void showToast(int resId) {
        showToast(getString(resId));
    }

    protected boolean isConnectNetwork() {
        return NetworkUtil.isConnectInternet(context);
    }

    public boolean handleBackPressed() {
        return false;
    }

    protected void cancelTask(AsyncTask task) {
        if (task != null) {
            // cancel(true) also interrupts the task's thread if it is running; a null task is
            // ignored.
            task.cancel(true);
        }
    }
}
