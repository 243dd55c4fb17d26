/*
 * Renders a form item as a MaterialSpinner that lists the option names from fieldOptions and
 * preselects the option whose value equals the saved fieldValue. When the user picks a name, the
 * binder maps it back to its value, writes that value into the item and calls requestReplenish on
 * the activity passed to the constructor. The options field is replaced on every bind and handed
 * to the spinner, so it refers to the list of the row bound last.
 */
package com.briravik.android.calling.biz.subject_replenish.binder;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.drakeet.multitype.ItemViewBinder;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.briravik.android.calling.R;
import com.briravik.android.calling.biz.subject_replenish.SubjectReplenishActivity;
import com.briravik.android.calling.biz.subject_replenish.response.ReplenishFormItem;
import com.briravik.android.calling.databinding.ItemReplenishSpinnerViewBinding;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpinnerViewBinder extends ItemViewBinder<ReplenishFormItem, SpinnerViewBinder.ViewHolder> {

    private SubjectReplenishActivity activity;

    public SpinnerViewBinder(SubjectReplenishActivity activity) {
        this.activity = activity;
    }

    /**
     * Rebuilt in each onBindViewHolder. It holds the prompt, when one is present, followed by
     * every option name in fieldOptions order.
     */
    private List<String> options;

    @NonNull
    @Override
    public SpinnerViewBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        ItemReplenishSpinnerViewBinding binding = DataBindingUtil.inflate(layoutInflater, R.layout.item_replenish_spinner_view, viewGroup, false);
        return new SpinnerViewBinder.ViewHolder(binding.getRoot());
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull final ReplenishFormItem replenishFormItem) {
        ItemReplenishSpinnerViewBinding binding = DataBindingUtil.getBinding(viewHolder.itemView);
        if (binding != null) {
            binding.executePendingBindings();
            viewHolder.setIsRecyclable(false);
            binding.fieldName.setText(replenishFormItem.getFieldName());
            options = new ArrayList<>();
            // The prompt entry is shown first only while nothing is saved, which moves every
            // option down one position in the list.
            if (replenishFormItem.getFieldValue() == null || replenishFormItem.getFieldValue().isEmpty()) {
                options.add("请选择内容");
            }
            // Stays -1 when fieldValue matches no option's value or the JSON fails to parse; in
            // that case no preselection is made.
            int selectedIndex = -1;
            String fieldOptions = replenishFormItem.getFieldOptions();
            try {
                JSONArray optionsArrays = new JSONArray(fieldOptions);
                for (int i = 0; i < optionsArrays.length(); i++) {
                    JSONObject object = optionsArrays.getJSONObject(i);
                    String name = object.getString("name");
                    options.add(name);
                    // Only the first match counts. Taking size minus one right after the add gives
                    // its position in the spinner list, so with fieldValue "2" and options A(1),
                    // B(2), selectedIndex becomes 1.
                    if (selectedIndex < 0 && object.optString("value").equals(replenishFormItem.getFieldValue())) {
                        selectedIndex = options.size() - 1;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            binding.spinner.setItems(options);
            if (replenishFormItem.getFieldValue() != null && !replenishFormItem.getFieldValue().isEmpty() && selectedIndex >= 0) {
                // The saved value is matched against each option's "value", and the first matching
                // option is selected. No prompt is present here, so index i is the i-th entry of
                // fieldOptions.
                binding.spinner.setSelectedIndex(selectedIndex);
            }
            binding.spinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
                @Override
                public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                    Log.i("-----nin----", item.toString());
                    Log.i("-----nin----", "" + position);
                    // The pick is matched back by its display name, not by its position, so the
                    // prompt's offset does not matter. Picking the prompt matches no option and
                    // leaves fieldValue unchanged, unless an option has the same text.
                    String fieldOptions = replenishFormItem.getFieldOptions();
                    try {
                        JSONArray optionsArrays = new JSONArray(fieldOptions);
                        for (int i = 0; i < optionsArrays.length(); i++) {
                            JSONObject object = optionsArrays.getJSONObject(i);
                            String name = object.getString("name");
                            // Every option with that name is applied in turn, so duplicate names
                            // call requestReplenish once per match and leave the last match's
                            // value in fieldValue.
                            if (item.toString().equals(name)) {
                                String value = object.getString("value");
                                replenishFormItem.setFieldValue(value);
                                activity.requestReplenish();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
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
