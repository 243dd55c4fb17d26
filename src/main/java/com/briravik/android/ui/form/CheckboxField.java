/*
 * Multi-choice field whose value is the selected option keys joined by commas, while the row and
 * dialog show the matching labels. Dialog positions map to keys through mKeys, which the main
 * constructor builds from the same map's keySet so its order lines up with mOptions.values().
 * Selections made in the dialog stay local until the positive button commits them through
 * setValue.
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

public class CheckboxField extends TextField implements DialogInterface.OnMultiChoiceClickListener {

    private Map<String, String> mOptions;
    private List<String> mKeys;

    public void setKeys(List<String> keys) {
        mKeys = keys;
    }

    public void setOptions(Map<String, String> options) {
        mOptions = options;
    }

    public Map<String, String> getOptions() {
        return mOptions;
    }

    public List<String> getKeys() {
        return mKeys;
    }

    public CheckboxField(String code, String label, Map<String, String> options, String unit) {
        super(code, label, unit);
        mOptions = options;
        mKeys = new ArrayList<>(mOptions.keySet());
    }

    public CheckboxField(String code, String label, Map<String, String> options) {
        this(code, label, options, "");
    }

    public CheckboxField(String code, String label, List<String> options) {
        this(code, label, listToMap(options));
    }

    public CheckboxField(String code, String label, String[] options) {
        this(code, label, listToMap(Arrays.asList(options)));
    }

    /**
     * Used by the list and array constructors: each option becomes both key and label, and
     * duplicates collapse into one entry.
     */
    protected static Map<String, String> listToMap(List<String> options) {
        Map<String, String> result = new HashMap<>();
        for (String option : options) {
            result.put(option, option);
        }
        return result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
    }

    @Override
    public void onFieldClicked(View view) {
        // Splitting an empty value yields a single empty string, which the next line removes so it
        // is not saved as a key. Option keys must not contain commas, or they would split apart
        // here.
        final List<String> selectedKeys = new ArrayList<>(Arrays.asList(getValue().split(",")));
        selectedKeys.remove("");
        final AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setMultiChoiceItems(mOptions.values().toArray(new String[0]), getCheckedItems(), new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                String key = mKeys.get(which);
                if (isChecked) {
                    // Checked keys are appended, so the saved order follows click order rather
                    // than option order.
                    selectedKeys.add(key);
                } else {
                    selectedKeys.remove(key);
                }
            }
        });
        builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
        builder.setPositiveButton("确定", (dialog, which) -> {
            setValue(StringUtils.join(selectedKeys, ","));
            dialog.dismiss();
        });
        builder.setTitle(getLabel()).create().show();
    }

    /**
     * Example: options {a:A, b:B, c:C} with value "a,c" give true for a and c and false for b,
     * each at its key's position in keySet order.
     */
    public boolean[] getCheckedItems() {
        boolean[] result = new boolean[mOptions.size()];
        List<String> selectedValues = Arrays.asList(getValue().split(","));
        // the stored value holds option keys, so compare against the keys
        String[] keys = mOptions.keySet().toArray(new String[0]);
        for (int i = 0; i < keys.length; ++i) {
            result[i] = selectedValues.contains(keys[i]);
        }
        return result;
    }

    @Override
    protected void invalidate(TextViewHolder viewHolder) {
        // Keys not present in mOptions, including the empty string from an empty value, are
        // dropped; with the example above the row shows "A,C".
        String[] labels = getValue().split(",");
        List<String> values = new ArrayList<>();
        for (String label : labels) {
            if (mOptions.containsKey(label)) {
                values.add(mOptions.get(label));
            }
        }
        viewHolder.getFieldValueView().setText(StringUtils.join(values, ","));
    }
}
