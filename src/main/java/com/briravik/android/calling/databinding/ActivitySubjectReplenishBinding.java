/*
 * Binds the activity_subject_replenish layout to typed references for its RecyclerView, its submit
 * Button and its Topbar, so callers reach these views without looking them up. Callers get an
 * instance only through the static inflate or bind methods. The overloads that take no component
 * pass DataBindingUtil.getDefaultComponent() to the deprecated overloads, and those do the work
 * through ViewDataBinding.
 */
package com.briravik.android.calling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.briravik.android.calling.R;
import com.briravik.android.calling.ui.view.Topbar;

public abstract class ActivitySubjectReplenishBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Button submit;

  @NonNull
  public final Topbar titleBar;

  /**
   * Only a subclass can call this constructor; it stores each child view once in a final field.
   */
  protected ActivitySubjectReplenishBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView recyclerView, Button submit, Topbar titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.submit = submit;
    this.titleBar = titleBar;
  }

  @NonNull
  public static ActivitySubjectReplenishBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySubjectReplenishBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters for the new view; with true,
    // the view is also added to root.
    return ViewDataBinding.<ActivitySubjectReplenishBinding>inflateInternal(inflater, R.layout.activity_subject_replenish, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySubjectReplenishBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySubjectReplenishBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the returned view is detached and has no layout
    // parameters from a parent.
    return ViewDataBinding.<ActivitySubjectReplenishBinding>inflateInternal(inflater, R.layout.activity_subject_replenish, null, false, component);
  }

  public static ActivitySubjectReplenishBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySubjectReplenishBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of activity_subject_replenish; the result is cast to this type.
    return (ActivitySubjectReplenishBinding)bind(component, view, R.layout.activity_subject_replenish);
  }
}
