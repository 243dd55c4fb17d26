// Stand-in for SmartMaterialSpinner: a Spinner over the list given by setItem; a tap on it with no items calls OnEmptySpinnerClickListener.
package com.chivorn.smartmaterialspinner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

public class SmartMaterialSpinner<T> extends Spinner {
    private List<?> item = new ArrayList<>();
    private OnEmptySpinnerClickListener onEmptySpinnerClickListener;

    public SmartMaterialSpinner(Context context) { this(context, null); }

    public SmartMaterialSpinner(Context context, AttributeSet attrs) { super(context, attrs); }

    public List<?> getItem() { return item; }

    /** Shows a copy of the list, each entry by its toString(). */
    public void setItem(List<?> item) {
        this.item = item == null ? new ArrayList<>() : new ArrayList<>(item);
        ArrayAdapter<Object> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, new ArrayList<Object>(this.item));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }

    /** A position below 0 selects nothing, as on a device, where such a call leaves the selection alone. */
    @Override
    public void setSelection(int position) {
        if (position >= 0) super.setSelection(position);
    }

    public OnEmptySpinnerClickListener getOnEmptySpinnerClickListener() { return onEmptySpinnerClickListener; }

    public void setOnEmptySpinnerClickListener(OnEmptySpinnerClickListener listener) { onEmptySpinnerClickListener = listener; }

    @Override
    public boolean performClick() {
        if (!item.isEmpty()) return super.performClick();
        if (onEmptySpinnerClickListener != null) onEmptySpinnerClickListener.onEmptySpinnerClicked();
        return true;
    }

    public interface OnEmptySpinnerClickListener {
        void onEmptySpinnerClicked();
    }
}
