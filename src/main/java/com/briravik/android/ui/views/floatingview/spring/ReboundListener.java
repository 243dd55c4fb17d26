/*
 * Callback pair for a spring animation: progress updates carrying a percentage, then an end
 * notification.
 */
package com.briravik.android.ui.views.floatingview.spring;

public interface ReboundListener {
    void onReboundUpdate(double percentage);

    void onReboundEnd();
}
