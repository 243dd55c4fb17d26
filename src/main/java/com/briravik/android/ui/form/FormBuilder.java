/*
 * Collects form items and, on create, appends each item's view to the given LinearLayout in
 * insertion order, full width with 4-pixel margins on all sides.
 */
package com.briravik.android.ui.form;

import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class FormBuilder {

    LinearLayout mLinearLayout;
    List<FormItem> mFormItems;

    public FormBuilder(LinearLayout linearLayout) {
        mFormItems = new ArrayList<>();
        mLinearLayout = linearLayout;
    }

    public void add(FormItem formItem) {
        mFormItems.add(formItem);
    }

    /**
     * Run create once: getView returns each item's cached view, and a second pass would add views
     * that already have a parent, which Android rejects.
     */
    public void create() {
        for (FormItem formItem : mFormItems) {
            View view = formItem.getView(mLinearLayout.getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.bottomMargin = 4;
            lp.topMargin = 4;
            lp.leftMargin = 4;
            lp.rightMargin = 4;
            mLinearLayout.addView(view, lp);
        }
    }
}
