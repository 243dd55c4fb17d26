/*
 * Binds the item_replenish_select_view layout to typed references for a fieldName label and a
 * RadioGroup. Callers get instances only through the static inflate and bind methods. The
 * overloads without a component pass DataBindingUtil.getDefaultComponent() to the deprecated
 * overloads, which inflate or bind this layout through ViewDataBinding.
 */
package com.briravik.android.calling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.briravik.android.calling.R;

public abstract class ItemReplenishSelectViewBinding extends ViewDataBinding {
  @NonNull
  public final TextView fieldName;

  @NonNull
  public final RadioGroup radioGroup;

  /**
   * Stores the label and the RadioGroup once in final fields that are marked non-null.
   */
  protected ItemReplenishSelectViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView fieldName, RadioGroup radioGroup) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fieldName = fieldName;
    this.radioGroup = radioGroup;
  }

  @NonNull
  public static ItemReplenishSelectViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemReplenishSelectViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only sizes the new view; with true, the view is also added to
    // root.
    return ViewDataBinding.<ItemReplenishSelectViewBinding>inflateInternal(inflater, R.layout.item_replenish_select_view, root, attachToRoot, component);
  }

  @NonNull
  public static ItemReplenishSelectViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemReplenishSelectViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false give a detached view with no parent layout parameters.
    return ViewDataBinding.<ItemReplenishSelectViewBinding>inflateInternal(inflater, R.layout.item_replenish_select_view, null, false, component);
  }

  public static ItemReplenishSelectViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemReplenishSelectViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of item_replenish_select_view; the result is cast to this type.
    return (ItemReplenishSelectViewBinding)bind(component, view, R.layout.item_replenish_select_view);
  }
}
