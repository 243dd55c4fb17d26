/*
 * Shows a form field as an editable text box, switching to number input when the field's data type
 * is "int". Each text change is written into the item and saved at once through the activity's
 * requestReplenish.
 */
package com.briravik.android.calling.biz.subject_replenish.binder;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.drakeet.multitype.ItemViewBinder;
import com.briravik.android.calling.R;
import com.briravik.android.calling.biz.subject_replenish.SubjectReplenishActivity;
import com.briravik.android.calling.biz.subject_replenish.response.ReplenishFormItem;
import com.briravik.android.calling.databinding.ItemReplenishInputViewBinding;

public class InputViewBinder extends ItemViewBinder<ReplenishFormItem, InputViewBinder.ViewHolder> {

    /**
     * Kept so that requestReplenish can be called after each text change.
     */
    private SubjectReplenishActivity activity;
    public InputViewBinder(SubjectReplenishActivity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        ItemReplenishInputViewBinding binding = DataBindingUtil.inflate(layoutInflater, R.layout.item_replenish_input_view, viewGroup, false);
        return new ViewHolder(binding.getRoot());
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder,@NonNull final ReplenishFormItem replenishFormItem) {
        final ItemReplenishInputViewBinding binding = DataBindingUtil.getBinding(viewHolder.itemView);

        if (binding == null) {
            throw new AssertionError();
        }
        binding.executePendingBindings();
        binding.fieldName.setText(replenishFormItem.getFieldName());
        // The value is set before this bind's watcher is added, so that watcher does not fire for
        // it.
        binding.fieldValue.setText(replenishFormItem.getFieldValue());
        // Keeps RecyclerView from putting this holder into the shared pool, where it could be
        // reused for another item.
        viewHolder.setIsRecyclable(false);
        // getDataType must not be null here, since equals is called on it. Only "int" changes the
        // input type; any other type keeps the layout's own input type.
        if(replenishFormItem.getDataType().equals("int")){
            binding.fieldValue.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        // A watcher is added on every bind and none is removed; each watcher writes to the item it
        // was bound with.
        binding.fieldValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each keystroke stores the whole text and calls requestReplenish, so every edit
                // sends a save request, and each successful save reloads the form.
                replenishFormItem.setFieldValue(s.toString());
                activity.requestReplenish();
            }
        });

    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }


}
