package com.briravik.android.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Base adapter that holds its host Activity, Fragment or View only through a WeakReference, so the
 * adapter does not keep the host alive.
 */
public abstract class WeakReferenceBaseRecyclerViewAdapter<C, D, VH extends WeakReferenceBaseRecyclerViewAdapter.BaseRecyclerViewHolder<D, ? extends WeakReferenceBaseRecyclerViewAdapter>> extends RecyclerView.Adapter<VH> {

    private WeakReference<C> mCWeakReference;
    private List<D> mData;

    public WeakReferenceBaseRecyclerViewAdapter(C context, List<D> data) {
        mCWeakReference = new WeakReference<>(context);
        // The list is kept by reference, not copied. getData returns this same list.
        mData = data;
    }

    public LayoutInflater getLayoutInflater() {
        // Obtained from the host on each call, so the adapter keeps no strong reference to it.
        // For any other type of host, or once the host is gone, this returns null.
        C context = getContext();
        if (context instanceof Activity) {
            return LayoutInflater.from((Activity) context);
        } else if (context instanceof Fragment) {
            // Uses the fragment's activity, so the fragment should be attached when this is called.
            Activity activity = ((Fragment) context).getActivity();
            return activity == null ? null : LayoutInflater.from(activity);
        } else if (context instanceof View) {
            return LayoutInflater.from(((View) context).getContext());
        }
        return null;
    }

    public C getContext() {
        // This may be null once the host has been garbage-collected.
        return mCWeakReference.get();
    }

    @Override
    public int getItemCount() {
        // Throws if the adapter was built with a null list.
        return mData.size();
    }

    public D getItem(int position) {
        return mData.get(position);
    }

    public List<D> getData() {
        return mData;
    }

    /**
     * The holder keeps a strong reference to its adapter.
     */
    public static abstract class BaseRecyclerViewHolder<D, A extends WeakReferenceBaseRecyclerViewAdapter> extends RecyclerView.ViewHolder {
        private A mAdapter;

        public BaseRecyclerViewHolder(A adapter, View itemView) {
            super(itemView);
            mAdapter = adapter;
        }

        public A getAdapter() {
            return mAdapter;
        }

        public abstract void bindView(D data);
    }
}
