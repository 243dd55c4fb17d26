/*
 * Concrete binding for the subject replenish screen. The constructor finds the recycler list, the
 * submit button and the Topbar by id once and hands them to the ActivitySubjectReplenishBinding
 * base, in the order its constructor takes them. The 0 passed to super is the count of observable
 * locals to track, none here.
 */
package com.briravik.android.calling.databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.briravik.android.calling.ui.view.Topbar;
import com.briravik.android.calling.R;

/**
 * Binds the views of activity_subject_replenish by their ids. The layout declares no variables, so
 * executeBindings has nothing to evaluate.
 */
public class ActivitySubjectReplenishBindingImpl extends ActivitySubjectReplenishBinding {
  public ActivitySubjectReplenishBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // findViewById returns null for an id absent from the inflated layout, so the base would
    // receive a null view instead of failing here.
    super(bindingComponent, root, 0,
        (RecyclerView) root.findViewById(R.id.recycler_view),
        (Button) root.findViewById(R.id.submit),
        (Topbar) root.findViewById(R.id.title_bar));
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // false tells the caller that no variable id belongs to this layout, so every setVariable call
    // is ignored.
    return false;
  }

  @Override
  protected void executeBindings() {
  }
}
