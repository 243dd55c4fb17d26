/*
 * Renders a form item as a titled row of checkboxes built from the item's fieldOptions JSON, and
 * writes a checked box's label into the item's fieldValue. The multitype adapter calls
 * onCreateViewHolder to inflate the data-bound layout and onBindViewHolder to fill it. The binder
 * keeps one boxList field that each bind clears and refills, so the list only holds the boxes of
 * the row bound last.
 */
package com.briravik.android.calling.biz.subject_replenish.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.drakeet.multitype.ItemViewBinder;
import com.briravik.android.calling.R;
import com.briravik.android.calling.biz.subject_replenish.response.ReplenishFormItem;
import com.briravik.android.calling.databinding.ItemReplenishRadioViewBinding;
import com.briravik.android.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RadioViewBinder extends ItemViewBinder<ReplenishFormItem,
        RadioViewBinder.ViewHolder> {

    /**
     * Shared by every row this binder serves; it is filled during one bind and then walked to
     * attach listeners.
     */
    private List<CheckBox> boxList = new ArrayList<>();

    @NonNull
    @Override
    public RadioViewBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        ItemReplenishRadioViewBinding binding = DataBindingUtil.inflate(layoutInflater,
                R.layout.item_replenish_radio_view, viewGroup, false);
        return new RadioViewBinder.ViewHolder(binding.getRoot());
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull final ReplenishFormItem replenishFormItem) {
        // The holder's root was inflated through DataBindingUtil in onCreateViewHolder, so a null
        // binding means the view did not come from this binder, and the else branch turns that
        // into an AssertionError.
        final ItemReplenishRadioViewBinding binding = DataBindingUtil.getBinding(viewHolder.itemView);
        if (binding != null) {
            binding.executePendingBindings();
            binding.fieldName.setText(replenishFormItem.getFieldName());
            // Only this item's boxes get listeners bound to this item
            boxList.clear();
            // Removing the old children first keeps a rebound holder from stacking a second set of
            // boxes under the first.
            binding.radioLinear.removeAllViews();
            String fieldOptions = replenishFormItem.getFieldOptions();
            try {
                JSONArray optionsArrays = new JSONArray(fieldOptions);
                for (int i = 0; i < optionsArrays.length(); i++) {
                    final CheckBox checkBox = new CheckBox(viewHolder.itemView.getContext());
                    JSONObject object = optionsArrays.getJSONObject(i);
                    checkBox.setText(object.getString("name"));
                    // Each option's value must be an integer string, because parseInt throws
                    // NumberFormatException and only JSONException is caught; the parsed number
                    // becomes the box's view id.
                    checkBox.setId(Integer.parseInt(object.getString("value")));
                    boxList.add(checkBox);
                    binding.radioLinear.addView(checkBox);
                }
            } catch (JSONException e) {
                // On malformed JSON, the boxes added before the failure stay in the row and still
                // get listeners below.
                e.printStackTrace();
            }
            for (final CheckBox checkBox : boxList) {
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Unchecking does nothing, so fieldValue keeps the last checked label.
                        // With boxes labeled A and B, checking A and then B leaves fieldValue as
                        // "B,".
                        if (isChecked) {
                            String value = "";
                            value = value + checkBox.getText().toString() + ",";
                            replenishFormItem.setFieldValue(value);
                            ToastUtils.showToast(value);
                        }
                    }
                });
            }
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
