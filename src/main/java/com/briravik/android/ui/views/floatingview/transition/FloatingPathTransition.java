/*
 * Floating transition that also exposes a FloatingPath object to its callers.
 */
package com.briravik.android.ui.views.floatingview.transition;

public interface FloatingPathTransition extends FloatingTransition {

    FloatingPath getFloatingPath();

}
