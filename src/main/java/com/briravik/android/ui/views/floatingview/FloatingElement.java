/*
 * Plain data holder pairing an anchor view with a target view or its layout resource id, an x/y
 * offset and a transition.
 */
package com.briravik.android.ui.views.floatingview;

import android.view.View;

import com.briravik.android.ui.views.floatingview.transition.FloatingTransition;

public class FloatingElement {

    public int targetViewLayoutResId;
    public int offsetX;
    public int offsetY;
    public FloatingTransition floatingTransition;
    public View anchorView;
    public View targetView;

}
