/*
 * Mutable pair of float x and y coordinates for one point on a path.
 */
package com.briravik.android.ui.views.floatingview.transition;

public class PathPosition {

    public float x;
    public float y;

}
