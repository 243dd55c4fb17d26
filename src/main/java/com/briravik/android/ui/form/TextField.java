/*
 * Single-line text field and the base for the option, number and time fields, which reuse its row
 * layout and override onFieldClicked or invalidate. The row shows label, unit and value. Tapping
 * it opens an edit dialog, and the positive button stores the text through setValue, which redraws
 * the value view.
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

public class TextField extends BaseField<TextViewHolder> {

    /**
     * Shorter constructors default label and unit to empty strings.
     */
    public TextField(String code) {
        this(code, "");
    }

    public TextField(String code, String label) {
        this(code, label, "");
    }

    public TextField(String code, String label, String unit) {
        super(code, label, unit);
    }

    @Override
    public TextViewHolder createViewHolder(Context context) {
        // Inflated with no parent; the container that adds the view provides its layout
        // parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.view_common_form_base_field, null);
        view.setOnClickListener(v -> onFieldClicked(v));
        TextView labelView = view.findViewById(R.id.field_label);
        TextView unitView = view.findViewById(R.id.field_unit);
        TextView valueView = view.findViewById(R.id.field_value);
        labelView.setText(getLabel());
        unitView.setText(getUnit());
        valueView.setText(getValue());
        TextViewHolder viewHolder = new TextViewHolder();
        viewHolder.setMainView(view);
        viewHolder.setFieldValueView(valueView);
        return viewHolder;
    }

    public void onFieldClicked(View view) {
        EditText editText = new EditText(view.getContext());
        editText.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        editText.setSingleLine();
        editText.setText(getValue());
        final AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
        builder.setPositiveButton("确定", (dialog, which) -> {
            setValue(editText.getText().toString());
            dialog.dismiss();
        });
        builder.setTitle(getLabel()).setView(editText).create().show();
        // Focus is requested after show so the cursor starts in the editor when the dialog opens.
        editText.requestFocus();
    }

    @Override
    protected void invalidate(TextViewHolder viewHolder) {
        // Only the value view is refreshed; label and unit are set once when the holder is built.
        viewHolder.getFieldValueView().setText(getValue());
    }
}
