/*
 * Binds the item_replenish_input_view layout to typed references for a fieldName label and a
 * fieldValue TextInputEditText. Callers obtain instances only through the static inflate and bind
 * methods. The overloads without a component pass DataBindingUtil.getDefaultComponent() on to the
 * deprecated overloads, which inflate or bind this layout through ViewDataBinding.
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

public abstract class ItemReplenishInputViewBinding extends ViewDataBinding {
  @NonNull
  public final TextView fieldName;

  @NonNull
  public final TextInputEditText fieldValue;

  /**
   * Stores the two child views once in final fields that are marked non-null.
   */
  protected ItemReplenishInputViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView fieldName, TextInputEditText fieldValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fieldName = fieldName;
    this.fieldValue = fieldValue;
  }

  @NonNull
  public static ItemReplenishInputViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemReplenishInputViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only sizes the new view; with true, the view is also added to
    // root.
    return ViewDataBinding.<ItemReplenishInputViewBinding>inflateInternal(inflater, R.layout.item_replenish_input_view, root, attachToRoot, component);
  }

  @NonNull
  public static ItemReplenishInputViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemReplenishInputViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false give a detached view with no parent layout parameters.
    return ViewDataBinding.<ItemReplenishInputViewBinding>inflateInternal(inflater, R.layout.item_replenish_input_view, null, false, component);
  }

  public static ItemReplenishInputViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemReplenishInputViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of item_replenish_input_view; the result is cast to this type.
    return (ItemReplenishInputViewBinding)bind(component, view, R.layout.item_replenish_input_view);
  }
}
