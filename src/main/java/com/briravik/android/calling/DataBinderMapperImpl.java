/*
 * Maps views to binding objects for seven layouts. getDataBinder turns a layout id into a local
 * code through INTERNAL_LAYOUT_ID_LOOKUP, checks the view's tag string and builds the matching
 * binding class. getLayoutId runs the reverse lookup from tag to layout id, and
 * convertBrIdToString turns id 0 into "_all". The two nested lookup classes fill their maps in
 * static blocks that run the first time each one is used. collectDependencies returns the androidx
 * base-adapters mapper as the one other mapper.
 */
package com.briravik.android.calling;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.briravik.android.calling.databinding.ActivitySubjectReplenishBindingImpl;
import com.briravik.android.calling.databinding.ItemReplenishArrayViewBindingImpl;
import com.briravik.android.calling.databinding.ItemReplenishDateViewBindingImpl;
import com.briravik.android.calling.databinding.ItemReplenishInputViewBindingImpl;
import com.briravik.android.calling.databinding.ItemReplenishRadioViewBindingImpl;
import com.briravik.android.calling.databinding.ItemReplenishSelectViewBindingImpl;
import com.briravik.android.calling.databinding.ItemReplenishSpinnerViewBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Codes start at 1 because SparseIntArray.get returns 0 for a missing key, and getDataBinder
   * treats 0 as a layout it does not handle.
   */
  private static final int LAYOUT_ACTIVITYSUBJECTREPLENISH = 1;

  private static final int LAYOUT_ITEMREPLENISHARRAYVIEW = 2;

  private static final int LAYOUT_ITEMREPLENISHDATEVIEW = 3;

  private static final int LAYOUT_ITEMREPLENISHINPUTVIEW = 4;

  private static final int LAYOUT_ITEMREPLENISHRADIOVIEW = 5;

  private static final int LAYOUT_ITEMREPLENISHSELECTVIEW = 6;

  private static final int LAYOUT_ITEMREPLENISHSPINNERVIEW = 7;

  /**
   * Keyed by R.layout value and holding the codes above, sized for its seven entries.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(7);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_subject_replenish, LAYOUT_ACTIVITYSUBJECTREPLENISH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_replenish_array_view, LAYOUT_ITEMREPLENISHARRAYVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_replenish_date_view, LAYOUT_ITEMREPLENISHDATEVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_replenish_input_view, LAYOUT_ITEMREPLENISHINPUTVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_replenish_radio_view, LAYOUT_ITEMREPLENISHRADIOVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_replenish_select_view, LAYOUT_ITEMREPLENISHSELECTVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_replenish_spinner_view, LAYOUT_ITEMREPLENISHSPINNERVIEW);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: for R.layout.item_replenish_date_view this yields 3, the switch picks
    // LAYOUT_ITEMREPLENISHDATEVIEW, and a tag of "layout/item_replenish_date_view_0" gives an
    // ItemReplenishDateViewBindingImpl. An unlisted id yields 0 and the method returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A known layout whose view has no tag is an error rather than a miss, so it throws instead
      // of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYSUBJECTREPLENISH: {
          // Each case accepts only the exact tag string for its layout. Any other tag throws an
          // IllegalArgumentException naming the layout and the tag it received.
          if ("layout/activity_subject_replenish_0".equals(tag)) {
            return new ActivitySubjectReplenishBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_subject_replenish is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMREPLENISHARRAYVIEW: {
          if ("layout/item_replenish_array_view_0".equals(tag)) {
            return new ItemReplenishArrayViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_replenish_array_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMREPLENISHDATEVIEW: {
          if ("layout/item_replenish_date_view_0".equals(tag)) {
            return new ItemReplenishDateViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_replenish_date_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMREPLENISHINPUTVIEW: {
          if ("layout/item_replenish_input_view_0".equals(tag)) {
            return new ItemReplenishInputViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_replenish_input_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMREPLENISHRADIOVIEW: {
          if ("layout/item_replenish_radio_view_0".equals(tag)) {
            return new ItemReplenishRadioViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_replenish_radio_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMREPLENISHSELECTVIEW: {
          if ("layout/item_replenish_select_view_0".equals(tag)) {
            return new ItemReplenishSelectViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_replenish_select_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMREPLENISHSPINNERVIEW: {
          if ("layout/item_replenish_spinner_view_0".equals(tag)) {
            return new ItemReplenishSpinnerViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_replenish_spinner_view is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  /**
   * This multi-view form never returns a binding object.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // Only views[0] is checked. For a known layout its tag must be non-null or this throws, and in
    // every other case the result is null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null or unknown tags return 0. "layout/item_replenish_radio_view_0", for example, returns
    // R.layout.item_replenish_radio_view.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only key 0 is stored, so SparseArray.get returns null for any other id.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * These are static holder classes, and the JVM runs each static block on first access. The maps
   * are therefore built only when convertBrIdToString or getLayoutId first needs them.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * The keys are the same tag strings that getDataBinder checks, so getLayoutId(tag) and
   * getDataBinder with the returned id agree for all seven layouts.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(7);

    static {
      sKeys.put("layout/activity_subject_replenish_0", R.layout.activity_subject_replenish);
      sKeys.put("layout/item_replenish_array_view_0", R.layout.item_replenish_array_view);
      sKeys.put("layout/item_replenish_date_view_0", R.layout.item_replenish_date_view);
      sKeys.put("layout/item_replenish_input_view_0", R.layout.item_replenish_input_view);
      sKeys.put("layout/item_replenish_radio_view_0", R.layout.item_replenish_radio_view);
      sKeys.put("layout/item_replenish_select_view_0", R.layout.item_replenish_select_view);
      sKeys.put("layout/item_replenish_spinner_view_0", R.layout.item_replenish_spinner_view);
    }
  }
}
