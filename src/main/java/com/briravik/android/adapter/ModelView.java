/*
 * Contract for a view that shows one model, passed to it through bindModel.
 */
package com.briravik.android.adapter;

public interface ModelView<Model> {
    void bindModel(Model model);
}
