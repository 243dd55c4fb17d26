/*
 * Single-choice field whose value is one option key, with the row showing that key's label.
 * mValues lists keys in the map's keySet order, so an index into it matches the label at the same
 * position in mOptions.values(), which the dialog displays.
 */
package com.briravik.android.ui.form;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class RadioField extends TextField implements DialogInterface.OnClickListener {

    private Map<String, String> mOptions;
    private List<String> mValues;

    public void setOptions(Map<String, String> options) {
        mOptions = options;
    }

    public void setValues(List<String> values) {
        mValues = values;
    }

    public Map<String, String> getOptions() {
        return mOptions;
    }

    public List<String> getValues() {
        return mValues;
    }

    public RadioField(String code, String label, Map<String, String> options, String unit) {
        super(code, label, unit);
        mOptions = options;
        mValues = new ArrayList<>(mOptions.keySet());
    }

    public RadioField(String code, String label, Map<String, String> options) {
        this(code, label, options, "");
    }

    public RadioField(String code, String label, List<String> options) {
        this(code, label, listToMap(options));
    }

    public RadioField(String code, String label, String[] options) {
        this(code, label, listToMap(Arrays.asList(options)));
    }

    /**
     * Used by the list and array constructors: each option is both key and label, so duplicates
     * collapse.
     */
    protected static Map<String, String> listToMap(List<String> options) {
        Map<String, String> result = new HashMap<>();
        for (String option : options) {
            result.put(option, option);
        }
        return result;
    }

    @Override
    public void onFieldClicked(View view) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        // A known current key opens a radio list with that entry checked; a blank or unknown value
        // falls back to a plain item list with nothing preselected.
        if (!StringUtils.isBlank(getValue()) && mValues.contains(getValue())) {
            builder.setSingleChoiceItems(mOptions.values().toArray(new String[0]), mValues.indexOf(getValue()), this);
        } else {
            builder.setItems(mOptions.values().toArray(new String[0]), this);
        }
        builder.setTitle(getLabel()).create().show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dialog button constants are negative, so this guard handles list taps only; the tapped
        // index picks the key to store.
        if (which >= 0) {
            setValue(mValues.get(which));
            dialog.dismiss();
        }
    }

    @Override
    protected void invalidate(TextViewHolder viewHolder) {
        // A blank value shows empty text; otherwise the stored key is looked up, e.g. options
        // {m:Male} with value "m" show "Male".
        if (StringUtils.isBlank(getValue())) {
            viewHolder.getFieldValueView().setText("");
        } else {
            viewHolder.getFieldValueView().setText(mOptions.get(getValue()));
        }
    }
}
