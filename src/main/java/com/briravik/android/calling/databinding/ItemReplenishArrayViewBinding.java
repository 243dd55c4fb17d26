/*
 * Binds the item_replenish_array_view layout to typed references: a fieldName label, a nested
 * childRecycler, the mainLayout container, and two TextViews, addOneGroup and reduceOneGroup. The
 * class is abstract and its constructor is protected, so instances come only from the static
 * inflate and bind methods. The overloads without a component hand
 * DataBindingUtil.getDefaultComponent() to the deprecated overloads, which call into
 * ViewDataBinding with this layout id.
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
import androidx.recyclerview.widget.RecyclerView;

import com.briravik.android.calling.R;

public abstract class ItemReplenishArrayViewBinding extends ViewDataBinding {
  @NonNull
  public final TextView addOneGroup;

  @NonNull
  public final RecyclerView childRecycler;

  @NonNull
  public final TextView fieldName;

  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final TextView reduceOneGroup;

  /**
   * Stores each of the five child views once; the fields are final and marked non-null.
   */
  protected ItemReplenishArrayViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView addOneGroup, RecyclerView childRecycler, TextView fieldName,
      LinearLayout mainLayout, TextView reduceOneGroup) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addOneGroup = addOneGroup;
    this.childRecycler = childRecycler;
    this.fieldName = fieldName;
    this.mainLayout = mainLayout;
    this.reduceOneGroup = reduceOneGroup;
  }

  @NonNull
  public static ItemReplenishArrayViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemReplenishArrayViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only sizes the new view; with true, the view is also added to
    // root.
    return ViewDataBinding.<ItemReplenishArrayViewBinding>inflateInternal(inflater, R.layout.item_replenish_array_view, root, attachToRoot, component);
  }

  @NonNull
  public static ItemReplenishArrayViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemReplenishArrayViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false give a detached view with no parent layout parameters.
    return ViewDataBinding.<ItemReplenishArrayViewBinding>inflateInternal(inflater, R.layout.item_replenish_array_view, null, false, component);
  }

  public static ItemReplenishArrayViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemReplenishArrayViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of item_replenish_array_view; the result is cast to this type.
    return (ItemReplenishArrayViewBinding)bind(component, view, R.layout.item_replenish_array_view);
  }
}
