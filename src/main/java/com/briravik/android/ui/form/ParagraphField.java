/*
 * Multi-line text field: its row shows the label and current value, and tapping the row opens a
 * dialog with a three-line editor. Only the dialog's positive button stores the edited text,
 * through BaseField.setValue, which then refreshes the row.
 */
package com.briravik.android.ui.form;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.briravik.android.ui.R;

public class ParagraphField extends BaseField<TextViewHolder> {

    public ParagraphField(String code, String label) {
        super(code, label, "");
    }

    @Override
    public TextViewHolder createViewHolder(Context context) {
        // Inflated without a parent, so the layout root's own layout parameters are dropped;
        // FormView or FormBuilder supplies new ones when adding the view.
        View view = LayoutInflater.from(context).inflate(R.layout.view_common_form_paragraph_field, null);
        view.setOnClickListener(v -> onFieldClicked(v));
        TextView labelView = view.findViewById(R.id.field_label);
        TextView valueView = view.findViewById(R.id.field_value);
        labelView.setText(getLabel());
        valueView.setText(getValue());
        TextViewHolder viewHolder = new TextViewHolder();
        viewHolder.setMainView(view);
        viewHolder.setFieldValueView(valueView);
        return viewHolder;
    }

    public void onFieldClicked(View view) {
        EditText editText = new EditText(view.getContext());
        editText.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        editText.setLines(3);
        // Prefilled with the current value; the negative button dismisses without changing it.
        editText.setText(getValue());
        final AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
        builder.setPositiveButton("确定", (dialog, which) -> {
            setValue(editText.getText().toString());
            dialog.dismiss();
        });
        builder.setTitle(getLabel()).setView(editText).create().show();
    }

    @Override
    protected void invalidate(TextViewHolder viewHolder) {
        // Shows the stored text as is, with no label lookup.
        viewHolder.getFieldValueView().setText(getValue());
    }

}
