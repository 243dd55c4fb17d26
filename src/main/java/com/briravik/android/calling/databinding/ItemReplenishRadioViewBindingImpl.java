package com.briravik.android.calling.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.briravik.android.calling.R;

/**
 * Binds the views of item_replenish_radio_view by their ids. The layout declares no variables, so
 * executeBindings has nothing to evaluate.
 */
public class ItemReplenishRadioViewBindingImpl extends ItemReplenishRadioViewBinding {
  public ItemReplenishRadioViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0,
        (TextView) root.findViewById(R.id.field_name),
        (LinearLayout) root.findViewById(R.id.radio_linear));
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  @Override
  protected void executeBindings() {
  }
}
