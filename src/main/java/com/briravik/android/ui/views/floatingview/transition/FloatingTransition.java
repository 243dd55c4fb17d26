/*
 * Single-method contract: an implementation applies its floating effect through the given
 * YumFloating object.
 */
package com.briravik.android.ui.views.floatingview.transition;

public interface FloatingTransition {

    void applyFloating(YumFloating yumFloating);

}
