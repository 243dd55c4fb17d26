/*
 * Holds the root view that a form item hands to its container.
 */
package com.briravik.android.ui.form;

import android.view.View;

public class ViewHolder {

    private View mMainView;

    public void setMainView(View mainView) {
        mMainView = mainView;
    }

    public View getMainView() {
        return mMainView;
    }
}
