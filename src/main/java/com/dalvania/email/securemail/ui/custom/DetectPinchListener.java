/*
 * A pinch listener that accepts every scale event by returning true and does nothing else.
 */
package com.dalvania.email.securemail.ui.custom;

import android.view.ScaleGestureDetector;

public class DetectPinchListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        return true;
    }
}
