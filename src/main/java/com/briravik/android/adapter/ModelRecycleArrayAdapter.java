/*
 * Backs a RecyclerView with its own copy of the model list and one ModelView per row, built by
 * reflection from a single class whatever the view type. onCreateViewHolder makes the view,
 * ModelViewHolder keeps it as both the row View and its ModelView, and onBindViewHolder passes the
 * model at the position to bindModel. getItemCount and onBindViewHolder read the same list, so
 * positions run from 0 to its size minus one.
 */
package com.briravik.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ModelRecycleArrayAdapter<Model> extends RecyclerView.Adapter<ModelRecycleArrayAdapter.ModelViewHolder<Model>> {

    private final Context mContext;
    private final Class<? extends ModelView> mViewClass;

    /**
     * The constructor fills this by copying the caller's list, so later changes to that list are
     * not seen here.
     */
    private final List<Model> mModels = new ArrayList<>();

    public ModelRecycleArrayAdapter(Context context, Class<? extends ModelView> viewClass, List<Model> list) {
        mContext = context;
        mViewClass = viewClass;
        if (list != null) {
            mModels.addAll(list);
        }
    }

    public ModelRecycleArrayAdapter(Context context, Class<? extends ModelView> viewClass) {
        this(context, viewClass, null);
    }

    /**
     * add, addAll and remove change only mModels and make no notify call, so RecyclerView learns
     * of a change only when the caller notifies it.
     */
    public void add(Model model) {
        mModels.add(model);
    }

    public void addAll(Collection<Model> models) {
        mModels.addAll(models);
    }

    public void remove(Model model) {
        mModels.remove(model);
    }

    @Override
    public ModelViewHolder<Model> onCreateViewHolder(ViewGroup viewGroup, int i) {
        ModelView modelView = null;
        Exception buildError = null;
        // Prefer a static build(Context) factory, fall back to a (Context) constructor
        try {
            // Only a static build(Context) declared directly on mViewClass is found. Exceptions
            // are kept and the constructor is tried next.
            Method build = mViewClass.getDeclaredMethod("build", Context.class);
            if (build != null) {
                modelView = (ModelView) build.invoke(null, mContext);
            }
        } catch (Exception e) {
            buildError = e;
        }
        if (modelView == null) {
            try {
                Constructor<? extends ModelView> constructor = mViewClass.getConstructor(Context.class);
                modelView = constructor.newInstance(mContext);
            } catch (Exception e) {
                IllegalStateException failure = new IllegalStateException(
                        "Cannot create view " + mViewClass.getName(), e);
                // When both paths fail, the constructor error is the cause and the build error is
                // attached as suppressed, so both show in the stack trace.
                if (buildError != null) {
                    failure.addSuppressed(buildError);
                }
                throw failure;
            }
        }
        return new ModelViewHolder<>(modelView);
    }

    @Override
    public void onBindViewHolder(ModelViewHolder<Model> modelViewHolder, int i) {
        modelViewHolder.bind(mModels.get(i));
    }

    @Override
    public int getItemCount() {
        return mModels.size();
    }

    protected static class ModelViewHolder<Model> extends RecyclerView.ViewHolder {

        private final ModelView mModelView;

        public ModelViewHolder(ModelView itemView) {
            // The ModelView class must extend View, or this cast throws ClassCastException when
            // the holder is made.
            super((View) itemView);
            mModelView = itemView;
        }

        public void bind(Model model) {
            mModelView.bindModel(model);
        }
    }
}
