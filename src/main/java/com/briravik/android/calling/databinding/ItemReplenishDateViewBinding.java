/*
 * Binds the item_replenish_date_view layout to typed references for a fieldName label and a
 * fieldValue TextInputEditText. Instances come only from the static inflate and bind methods. Each
 * overload without a component supplies DataBindingUtil.getDefaultComponent() and delegates to its
 * deprecated twin, which inflates or binds this layout through ViewDataBinding.
 */
package com.briravik.android.calling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.briravik.android.calling.R;

public abstract class ItemReplenishDateViewBinding extends ViewDataBinding {
  @NonNull
  public final TextView fieldName;

  @NonNull
  public final TextInputEditText fieldValue;

  /**
   * The two views are stored once in final fields that are marked non-null.
   */
  protected ItemReplenishDateViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView fieldName, TextInputEditText fieldValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fieldName = fieldName;
    this.fieldValue = fieldValue;
  }

  @NonNull
  public static ItemReplenishDateViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemReplenishDateViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only sizes the new view; with true, the view is also added to
    // root.
    return ViewDataBinding.<ItemReplenishDateViewBinding>inflateInternal(inflater, R.layout.item_replenish_date_view, root, attachToRoot, component);
  }

  @NonNull
  public static ItemReplenishDateViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemReplenishDateViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false give a detached view with no parent layout parameters.
    return ViewDataBinding.<ItemReplenishDateViewBinding>inflateInternal(inflater, R.layout.item_replenish_date_view, null, false, component);
  }

  public static ItemReplenishDateViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemReplenishDateViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of item_replenish_date_view; the result is cast to this type.
    return (ItemReplenishDateViewBinding)bind(component, view, R.layout.item_replenish_date_view);
  }
}
