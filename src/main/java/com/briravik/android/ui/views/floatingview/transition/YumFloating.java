package com.briravik.android.ui.views.floatingview.transition;

/**
 * The view a FloatingTransition moves; named only as FloatingTransition's parameter type.
 */
public class YumFloating {
}
