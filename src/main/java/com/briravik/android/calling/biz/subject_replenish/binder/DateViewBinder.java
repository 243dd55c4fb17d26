/*
 * Shows a form field as a date text that opens a DatePickerDialog when tapped. The picker starts
 * at today's date; the chosen date is written into the text, stored as the item's value and saved
 * at once through the activity's requestReplenish.
 */
package com.briravik.android.calling.biz.subject_replenish.binder;

import android.app.DatePickerDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.drakeet.multitype.ItemViewBinder;
import com.briravik.android.calling.R;
import com.briravik.android.calling.biz.subject_replenish.SubjectReplenishActivity;
import com.briravik.android.calling.biz.subject_replenish.response.ReplenishFormItem;
import com.briravik.android.calling.databinding.ItemReplenishDateViewBinding;

import java.util.Calendar;

public class DateViewBinder extends ItemViewBinder<ReplenishFormItem, DateViewBinder.ViewHolder> {
    /**
     * Kept so that requestReplenish can be called after a date is picked.
     */
    private SubjectReplenishActivity activity;
    public DateViewBinder(SubjectReplenishActivity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        ItemReplenishDateViewBinding binding = DataBindingUtil.inflate(layoutInflater, R.layout.item_replenish_date_view, viewGroup, false);
        return new ViewHolder(binding.getRoot());
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, @NonNull final ReplenishFormItem replenishFormItem) {
        final ItemReplenishDateViewBinding binding = DataBindingUtil.getBinding(viewHolder.itemView);

        if (binding == null) {
            throw new AssertionError();
        }
        binding.executePendingBindings();
        binding.fieldName.setText(replenishFormItem.getFieldName());
        // A non-empty value is shown as is. A null or empty value clears the view's
        // current text.
        if (replenishFormItem.getFieldValue()!=null && !replenishFormItem.getFieldValue().isEmpty()){
            binding.fieldValue.setText(replenishFormItem.getFieldValue());
        } else {
            binding.fieldValue.setText("");
        }
        // The listener is replaced on each bind, so a reused row always writes to the item it
        // currently shows.
        binding.fieldValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the current date each time, not at the field's stored value.
                final Calendar ca = Calendar.getInstance();
                int mYear = ca.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, which matches the month argument DatePickerDialog
                // expects.
                int mMonth = ca.get(Calendar.MONTH);
                int mDay = ca.get(Calendar.DAY_OF_MONTH);
                new DatePickerDialog(viewHolder.itemView.getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // The month is shifted back to one-based, and no zero padding is added.
                        // Example: picking the fifth day of the third month gives a value ending
                        // in "-3-5".
                        String date = year+"-"+(month+1)+"-"+dayOfMonth;
                        binding.fieldValue.setText(date);
                        replenishFormItem.setFieldValue(date);
                        // Saves straight after each pick; on success the activity reloads the
                        // whole form.
                        activity.requestReplenish();
                    }
                },mYear, mMonth, mDay).show();
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

}
