/*
 * Reports an item count of zero, so a RecyclerView using this adapter shows no rows and never
 * calls its create or bind methods.
 */
package com.briravik.android.calling.biz.subject_replenish.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ReplenishAdapter extends RecyclerView.Adapter<ReplenishAdapter.ReplenishViewHolder> {
    @NonNull
    @Override
    public ReplenishViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull ReplenishViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }

    /**
     * Holder that only wraps the item view and looks up no child views.
     */
    static class ReplenishViewHolder extends RecyclerView.ViewHolder {
        public ReplenishViewHolder(@NonNull View itemView) {
            super(itemView);

        }
    }

}
