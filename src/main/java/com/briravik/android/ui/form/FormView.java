/*
 * Vertical LinearLayout that both displays form items and remembers them so their values can be
 * read back. Each added item's cached view is appended full width with 4-pixel margins, and
 * getValues later walks the items in the order they were added.
 */
package com.briravik.android.ui.form;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormView extends LinearLayout {

    private List<FormItem> mFormItems;


    public FormView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mFormItems = new ArrayList<>();
        setOrientation(VERTICAL);
    }

    public FormView(final Context context) {
        this(context, null);
    }

    public FormView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void addFormItems(List<FormItem> formItems) {
        for (FormItem formItem : formItems) {
            addFormItem(formItem);
        }
    }

    public void addFormItem(FormItem formItem) {
        mFormItems.add(formItem);
        View view = formItem.getView(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = 4;
        lp.topMargin = 4;
        lp.leftMargin = 4;
        lp.rightMargin = 4;
        addView(view, lp);
    }

    /**
     * Only BaseField items contribute, keyed by code; elements are skipped. Two fields with the
     * same code leave just the later one's value, e.g. fields "x"="1" then "x"="2" give {x=2}.
     */
    public Map<String, String> getValues() {
        Map<String, String> values = new HashMap<>();
        for (FormItem formItem : mFormItems) {
            if (formItem instanceof BaseField) {
                values.put(((BaseField)formItem).getCode(), ((BaseField) formItem).getValue());
            }
        }
        return values;
    }
}
