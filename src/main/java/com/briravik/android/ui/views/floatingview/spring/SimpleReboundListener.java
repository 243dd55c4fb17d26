/*
 * No-op implementation of ReboundListener, so a subclass overrides only the callback it needs.
 */
package com.briravik.android.ui.views.floatingview.spring;

public class SimpleReboundListener implements ReboundListener {

    @Override
    public void onReboundUpdate(double percentage) {
    }

    @Override
    public void onReboundEnd() {
    }

}
