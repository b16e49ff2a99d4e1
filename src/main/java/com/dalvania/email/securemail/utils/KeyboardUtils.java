package com.dalvania.email.securemail.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardUtils {

    /**
     * Watches the activity's window: when the visible part is more than 200dp shorter than the
     * window (more than status and navigation bars take), the soft keyboard counts as shown. The
     * listener hears only changes, starting with the first layout.
     */
    public static void addKeyboardToggleListener(Activity activity, final SoftKeyboardToggleListener listener) {
        final View rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private Boolean mWasVisible;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                rootView.getWindowVisibleDisplayFrame(visible);
                float hiddenDp = (rootView.getHeight() - visible.height())
                        / rootView.getResources().getDisplayMetrics().density;
                boolean isVisible = hiddenDp > 200;
                if (mWasVisible == null || mWasVisible != isVisible) {
                    mWasVisible = isVisible;
                    listener.onToggleSoftKeyboard(isVisible);
                }
            }
        });
    }

    public interface SoftKeyboardToggleListener {
        void onToggleSoftKeyboard(boolean isVisible);
    }
}
