/*
 * Static form row showing a fixed text in a plain TextView.
 */
package com.briravik.android.ui.form;

import android.content.Context;
import android.widget.TextView;

public class TextElement extends BaseElement<ViewHolder> {

    private String mContent;

    public TextElement(String content) {
        mContent = content;
    }

    @Override
    protected ViewHolder createViewHolder(Context context) {
        TextView textView = new TextView(context);
        // Set only once here; invalidate is empty, so the text stays as constructed.
        textView.setText(mContent);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.setMainView(textView);
        return viewHolder;
    }

    @Override
    protected void invalidate(ViewHolder viewHolder) {

    }
}
