package com.briravik.android.ui.views.floatingview.transition;

/**
 * A path a floating view travels along; named only as FloatingPathTransition's return type.
 */
public class FloatingPath {
}
