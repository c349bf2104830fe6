package com.edu.pbl.utility;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Animations for bars and panels that appear at the bottom of a screen.
 */
public class AnimationUtil {

    /**
     * Slides a view up from one own-height below into its place, in 300 ms.
     */
    public static TranslateAnimation moveToViewLocation() {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(300);
        return animation;
    }
}
