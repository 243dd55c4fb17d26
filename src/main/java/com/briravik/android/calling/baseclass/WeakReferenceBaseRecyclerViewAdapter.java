/*
 * Base RecyclerView adapter that holds its owner (an Activity, Fragment, View or any other object)
 * only through a weak reference and serves items from the list handed to its constructor. The
 * LayoutInflater is resolved once at construction, so subclasses can inflate item views without
 * keeping the owner alive. View holders keep a reference back to the adapter that created them, so
 * binding code can reach its data and owner.
 */
package com.briravik.android.calling.baseclass;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class WeakReferenceBaseRecyclerViewAdapter<
        C,
        D,
        VH extends WeakReferenceBaseRecyclerViewAdapter.BaseRecyclerViewHolder<D, ? extends WeakReferenceBaseRecyclerViewAdapter>>
        extends RecyclerView.Adapter<VH> {
  private LayoutInflater mLayoutInflater;
  /**
   * Weak so the adapter does not keep the owner alive; getContext returns null once the owner has
   * been collected.
   */
  private WeakReference<C> mCWeakReference;
  private List<D> mData;

  public WeakReferenceBaseRecyclerViewAdapter(C context, List<D> data) {
    mCWeakReference = new WeakReference<>(context);
    mData = data;
    // The inflater comes from the Activity itself, a Fragment's host activity, or a View's
    // context; for any other owner type it stays null.
    if (context instanceof Activity) {
      mLayoutInflater = LayoutInflater.from((Activity) context);
    } else if (context instanceof Fragment) {
      mLayoutInflater = LayoutInflater.from(((Fragment) context).getActivity());
    } else if (context instanceof View) {
      mLayoutInflater = LayoutInflater.from(((View) context).getContext());
    }
  }

  public LayoutInflater getLayoutInflater() {
    return mLayoutInflater;
  }

  public C getContext() {
    return mCWeakReference.get();
  }

  @Override
  public int getItemCount() {
    // The count and getItem read the stored list directly, so the list must not be null and
    // positions must be in range.
    return mData.size();
  }

  public D getItem(int position) {
    return mData.get(position);
  }

  public List<D> getData() {
    return mData;
  }

  public static abstract class BaseRecyclerViewHolder<D, A extends WeakReferenceBaseRecyclerViewAdapter> extends RecyclerView.ViewHolder {
    private A mAdapter;

    public BaseRecyclerViewHolder(A adapter, View itemView) {
      super(itemView);
      mAdapter = adapter;
    }

    public abstract void bindView(D data);

    public A getAdapter() {
      return mAdapter;
    }
  }
}
