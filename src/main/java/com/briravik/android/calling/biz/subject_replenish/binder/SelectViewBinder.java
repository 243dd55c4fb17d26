/*
 * Renders a form item as a single-choice RadioGroup whose buttons come from the item's
 * fieldOptions JSON, and restores the saved choice from fieldValue. On each change it stores the
 * chosen option's value and calls requestReplenish on the activity given to the constructor. That
 * activity reference is kept for the binder's lifetime and is how a selection reaches the screen.
 */
package com.briravik.android.calling.biz.subject_replenish.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.drakeet.multitype.ItemViewBinder;
import com.briravik.android.calling.R;
import com.briravik.android.calling.biz.subject_replenish.SubjectReplenishActivity;
import com.briravik.android.calling.biz.subject_replenish.response.ReplenishFormItem;
import com.briravik.android.calling.databinding.ItemReplenishSelectViewBinding;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectViewBinder extends ItemViewBinder<ReplenishFormItem, SelectViewBinder.ViewHolder> {

    private SubjectReplenishActivity activity;

    public SelectViewBinder(SubjectReplenishActivity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        ItemReplenishSelectViewBinding binding = DataBindingUtil.inflate(layoutInflater, R.layout.item_replenish_select_view, viewGroup, false);
        return new ViewHolder(binding.getRoot());
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull final ReplenishFormItem replenishFormItem) {
        ItemReplenishSelectViewBinding binding = DataBindingUtil.getBinding(viewHolder.itemView);
        if (binding != null) {
            binding.executePendingBindings();
            binding.radioGroup.removeAllViews();
            // Opting out of recycling keeps this holder's dynamically built buttons and group
            // listener from being handed to another item through the recycled pool.
            viewHolder.setIsRecyclable(false);
            binding.fieldName.setText(replenishFormItem.getFieldName());
            String fieldOptions = replenishFormItem.getFieldOptions();
            try {
                JSONArray optionsArrays = new JSONArray(fieldOptions);
                for (int i = 0; i < optionsArrays.length(); i++) {
                    RadioButton radioButton = new RadioButton(viewHolder.itemView.getContext());
                    JSONObject object = optionsArrays.getJSONObject(i);
                    radioButton.setText(object.getString("name"));
                    // The option's value becomes the button's id, so it must parse as an integer;
                    // that id is compared with fieldValue below and written back on change.
                    radioButton.setId(Integer.parseInt(object.getString("value")));
                    binding.radioGroup.addView(radioButton);
                    // For options [{name:A,value:1},{name:B,value:2}] and fieldValue "2", button B
                    // starts checked. A null or empty fieldValue leaves every button unchecked,
                    // and a non-numeric one throws from parseInt.
                    if (replenishFormItem.getFieldValue() != null && !replenishFormItem.getFieldValue().isEmpty() && radioButton.getId() == Integer.parseInt(replenishFormItem.getFieldValue())) {
                        radioButton.setChecked(true);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The listener is attached only after the saved choice is restored, so on a newly
            // created holder the setChecked call above neither writes fieldValue nor triggers
            // requestReplenish.
            binding.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Stores the checked button's id, which is the option's value, as a decimal
                    // string; picking B in the example above sets fieldValue to "2" before the
                    // activity is asked to replenish.
                    replenishFormItem.setFieldValue(String.valueOf(group.getCheckedRadioButtonId()));
                    activity.requestReplenish();
                }
            });
        } else {
            throw new AssertionError();
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
