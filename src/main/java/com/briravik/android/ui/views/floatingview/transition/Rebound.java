/*
 * Spring factory contract built on the Rebound library, created from bounciness and speed or from
 * tension and friction, plus a mapping from a spring value onto a start-to-end float range.
 */
package com.briravik.android.ui.views.floatingview.transition;

import com.facebook.rebound.Spring;

public interface Rebound {

    Spring createSpringByBouncinessAndSpeed(double bounciness, double speed);

    /**
     *
     * @param tension 速度
     * @param friction 摩擦力
     */
    Spring createSpringByTensionAndFriction(double tension, double friction);

    float transition(double value, float start, float end);

}
