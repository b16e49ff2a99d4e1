package com.dalvania.email.securemail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * WebView of the mail body. Pinch zoom and the panning of a zoomed mail stay with the web view, so
 * the pager and the scroll view around it don't take those touches.
 */
public class TouchyWebView extends WebView {

    public TouchyWebView(Context context) {
        super(context);
    }

    public TouchyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getParent() != null && (event.getPointerCount() > 1
                || canScrollHorizontally(1) || canScrollHorizontally(-1))) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(event);
    }
}
