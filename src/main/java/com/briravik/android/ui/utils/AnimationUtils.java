/*
 * Shows or hides a view with an enter or exit animation loaded from a resource; each method
 * attaches the loaded animation to the view before changing its visibility, so the visibility
 * change is animated.
 */
package com.briravik.android.ui.utils;

import android.view.View;
import android.view.animation.Animation;

import com.briravik.android.ui.R;

public class AnimationUtils {
    public static void fadeTopInShow(View view) {
        Animation animation = android.view.animation.AnimationUtils.loadAnimation(view.getContext(), R.anim.common_top_in);
        view.setAnimation(animation);
        view.setVisibility(View.VISIBLE);
    }

    public static void fadeTopOutHide(View view) {
        Animation animation = android.view.animation.AnimationUtils.loadAnimation(view.getContext(), R.anim.common_top_out);
        view.setAnimation(animation);
        view.setVisibility(View.GONE);
    }
}
