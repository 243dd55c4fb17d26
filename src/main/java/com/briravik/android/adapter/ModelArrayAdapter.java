/*
 * Holds models in an ArrayAdapter and shows each one through a ModelView built by reflection from
 * one class. getView reuses a passed-in view or builds a new one, then calls bindModel with the
 * item at that position. With keep-unique on, add and addAll skip items already present by equals.
 */
package com.briravik.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.List;

public class ModelArrayAdapter<Model> extends ArrayAdapter<Model> {

    private final Class<? extends ModelView> mViewClass;

    /**
     * Only add reads this. The constructor adds its list while this is still false, so that
     * initial list is never deduplicated.
     */
    private boolean mKeepUnique = false;

    public ModelArrayAdapter(Context context, Class<? extends ModelView> viewClass, List<Model> list) {
        super(context, 0);
        mViewClass = viewClass;
        if (list != null) {
            addAll(list);
        }
    }

    public ModelArrayAdapter(Context context, Class<? extends ModelView> viewClass) {
        this(context, viewClass, null);
    }

    public void setKeepUnique(boolean keepUnique) {
        mKeepUnique = keepUnique;
    }

    @Override
    public void add(Model object) {
        if (mKeepUnique && getPosition(object) >= 0) {
            return;
        }
        super.add(object);
    }

    @Override
    public void addAll(Collection<? extends Model> collection) {
        // Each item goes through add so the keep-unique check covers bulk adds, including repeats
        // inside the collection itself: with keep-unique on, [a, a] adds a once.
        for (Model model : collection) {
            add(model);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ModelView view = (ModelView) convertView;
        if (view == null) {
            // Prefer a static build(Context) factory, fall back to a (Context) constructor
            try {
                // getDeclaredMethod sees only methods declared on mViewClass itself. A missing,
                // inherited, non-static or throwing build ends in the catch below, and the
                // (Context) constructor is used instead.
                Method build = mViewClass.getDeclaredMethod("build", Context.class);
                if (build != null) {
                    view = (ModelView) build.invoke(null, getContext());
                }
            } catch (Exception ignored) {
            }
            if (view == null) {
                try {
                    Constructor<? extends ModelView> constructor = mViewClass.getConstructor(Context.class);
                    view = constructor.newInstance(getContext());
                } catch (Exception e) {
                    throw new IllegalStateException("Cannot create view of " + mViewClass.getName(), e);
                }
            }
        }
        view.bindModel(getItem(position));
        return (View) view;
    }
}
