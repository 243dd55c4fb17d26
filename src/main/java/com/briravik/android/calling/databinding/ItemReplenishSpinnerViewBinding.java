/*
 * Binds the item_replenish_spinner_view layout to typed references for a fieldName label and a
 * MaterialSpinner. Instances come only from the static inflate and bind methods. The overloads
 * without a component supply DataBindingUtil.getDefaultComponent() and delegate to the deprecated
 * overloads, which inflate or bind this layout through ViewDataBinding.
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

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.briravik.android.calling.R;

public abstract class ItemReplenishSpinnerViewBinding extends ViewDataBinding {
  @NonNull
  public final TextView fieldName;

  @NonNull
  public final MaterialSpinner spinner;

  /**
   * Stores the label and the spinner once in final fields that are marked non-null.
   */
  protected ItemReplenishSpinnerViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView fieldName, MaterialSpinner spinner) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fieldName = fieldName;
    this.spinner = spinner;
  }

  @NonNull
  public static ItemReplenishSpinnerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemReplenishSpinnerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only sizes the new view; with true, the view is also added to
    // root.
    return ViewDataBinding.<ItemReplenishSpinnerViewBinding>inflateInternal(inflater, R.layout.item_replenish_spinner_view, root, attachToRoot, component);
  }

  @NonNull
  public static ItemReplenishSpinnerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemReplenishSpinnerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false give a detached view with no parent layout parameters.
    return ViewDataBinding.<ItemReplenishSpinnerViewBinding>inflateInternal(inflater, R.layout.item_replenish_spinner_view, null, false, component);
  }

  public static ItemReplenishSpinnerViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemReplenishSpinnerViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of item_replenish_spinner_view; the result is cast to this type.
    return (ItemReplenishSpinnerViewBinding)bind(component, view, R.layout.item_replenish_spinner_view);
  }
}
