package com.dalvania.email.securemail.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

public class MyAnimationUtils {
    /**
     * Short fade played on a tapped button. It is shared, so it must not be changed by callers.
     */
    public static final Animation ANIM_BTN_CLICKED = new AlphaAnimation(1f, 0.4f);

    static {
        ANIM_BTN_CLICKED.setDuration(150);
    }

    /**
     * Grows and fades the view in (show) or shrinks and fades it out. Callers set the visibility
     * themselves.
     */
    public static void scaleAlphaAnimation(View view, boolean show) {
        float scaleFrom = show ? 0.8f : 1f;
        float scaleTo = show ? 1f : 0.8f;
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new ScaleAnimation(scaleFrom, scaleTo, scaleFrom, scaleTo,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        set.addAnimation(new AlphaAnimation(show ? 0f : 1f, show ? 1f : 0f));
        set.setDuration(250);
        view.startAnimation(set);
    }
}
