/*
 * Binds the item_replenish_radio_view layout to typed references for a fieldName label and a
 * radioLinear LinearLayout. Instances come only from the static inflate and bind methods. The
 * overloads without a component supply DataBindingUtil.getDefaultComponent() and delegate to the
 * deprecated overloads, which inflate or bind this layout through ViewDataBinding.
 */
package com.briravik.android.calling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.briravik.android.calling.R;

public abstract class ItemReplenishRadioViewBinding extends ViewDataBinding {
  @NonNull
  public final TextView fieldName;

  @NonNull
  public final LinearLayout radioLinear;

  /**
   * Stores both child views once in final fields that are marked non-null.
   */
  protected ItemReplenishRadioViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView fieldName, LinearLayout radioLinear) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fieldName = fieldName;
    this.radioLinear = radioLinear;
  }

  @NonNull
  public static ItemReplenishRadioViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemReplenishRadioViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only sizes the new view; with true, the view is also added to
    // root.
    return ViewDataBinding.<ItemReplenishRadioViewBinding>inflateInternal(inflater, R.layout.item_replenish_radio_view, root, attachToRoot, component);
  }

  @NonNull
  public static ItemReplenishRadioViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemReplenishRadioViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false give a detached view with no parent layout parameters.
    return ViewDataBinding.<ItemReplenishRadioViewBinding>inflateInternal(inflater, R.layout.item_replenish_radio_view, null, false, component);
  }

  public static ItemReplenishRadioViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemReplenishRadioViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of item_replenish_radio_view; the result is cast to this type.
    return (ItemReplenishRadioViewBinding)bind(component, view, R.layout.item_replenish_radio_view);
  }
}
