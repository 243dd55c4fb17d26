/*
 * Binding for one array-type replenish item. The constructor looks up the add and reduce group
 * labels, the child RecyclerView, the field name and the main layout by id, and passes them to
 * ItemReplenishArrayViewBinding positionally. The argument order therefore has to match that base
 * constructor's parameter order, or the casts land on the wrong views.
 */
package com.briravik.android.calling.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.briravik.android.calling.R;

/**
 * Binds the views of item_replenish_array_view by their ids. The layout declares no variables, so
 * executeBindings has nothing to evaluate.
 */
public class ItemReplenishArrayViewBindingImpl extends ItemReplenishArrayViewBinding {
  public ItemReplenishArrayViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 0 means no observable fields are tracked, so executeBindings never has changes to apply.
    super(bindingComponent, root, 0,
        (TextView) root.findViewById(R.id.add_one_group),
        (RecyclerView) root.findViewById(R.id.child_recycler),
        (TextView) root.findViewById(R.id.field_name),
        (LinearLayout) root.findViewById(R.id.main_layout),
        (TextView) root.findViewById(R.id.reduce_one_group));
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Always false, because this layout accepts no variables.
    return false;
  }

  @Override
  protected void executeBindings() {
  }
}
