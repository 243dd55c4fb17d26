/*
 * Lists timestamped history entries in a RecyclerView, alternating between two row layouts by
 * position. getItemViewType gives each position a layout code, onCreateViewHolder maps that code
 * to an odd or even holder, and onBindViewHolder passes the item at that position to the holder's
 * bindView. Each holder shows the entry's value with a one-based index and formats its key through
 * the adapter's shared date formatter.
 */
package com.briravik.android.calling.biz.patient_info.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.briravik.android.calling.R
import com.briravik.android.calling.baseclass.WeakReferenceBaseRecyclerViewAdapter
import com.briravik.android.calling.biz.patient_info.PatientInfoActivity

import java.text.SimpleDateFormat
import java.util.AbstractMap
import java.util.ArrayList
import java.util.Locale

class ProjectHistoryAdapter(context: PatientInfoActivity,
                            data: ArrayList<AbstractMap.SimpleEntry<Long, String>>)
    : WeakReferenceBaseRecyclerViewAdapter<PatientInfoActivity, AbstractMap.SimpleEntry<Long, String>, ProjectHistoryAdapter.ProjectHistoryViewHolder>(context, data) {

    /**
     * Both holder types use this one formatter through the adapter. It follows the device's
     * default locale. SimpleDateFormat keeps mutable state and is not thread-safe.
     */
    private val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())

    /**
     * Counts positions from one: position 0 gives 1, which is odd, so type 0; position 1 gives 2,
     * so type 1. Rows therefore alternate, starting with the odd layout.
     */
    override fun getItemViewType(position: Int): Int {
        val number = position + 1
        return if (number % 2 != 0) 0 else 1
    }

    /**
     * Any code other than 0 or 1 falls back to the odd layout, although getItemViewType returns
     * only those two.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProjectHistoryViewHolder {
        return when (viewType) {
            0 -> {
                val view = layoutInflater.inflate(
                    R.layout.item_view_project_history_type_odd,
                    parent,
                    false
                )
                OddTheTimeProjectViewHolder(this, view)
            }
            1 -> {
                val view = layoutInflater.inflate(
                    R.layout.item_view_project_history_type_even,
                    parent,
                    false
                )
                EvenTheTimeProjectViewHolder(this, view)
            }
            else -> {
                val view = layoutInflater.inflate(
                    R.layout.item_view_project_history_type_odd,
                    parent,
                    false
                )
                OddTheTimeProjectViewHolder(this, view)
            }
        }
    }

    /**
     * The holder fills the row itself, and bindView accepts a null item.
     */
    override fun onBindViewHolder(holder: ProjectHistoryViewHolder, position: Int) {
        holder.bindView(getItem(position))
    }

    /**
     * Base holder whose bindView does nothing; the two layout-specific subclasses override it.
     */
    open class ProjectHistoryViewHolder(adapter: ProjectHistoryAdapter, view: View)
        : WeakReferenceBaseRecyclerViewAdapter.BaseRecyclerViewHolder<java.util.AbstractMap.SimpleEntry<Long, String>, ProjectHistoryAdapter>(adapter, view) {

        override fun bindView(
            item: AbstractMap.SimpleEntry<Long, String>?
        ) {
        }

    }

    class OddTheTimeProjectViewHolder(adapter: ProjectHistoryAdapter, val view: View)
        : ProjectHistoryViewHolder(adapter, view) {

        override fun bindView(
            item: java.util.AbstractMap.SimpleEntry<Long, String>?) {
            // The index comes from adapterPosition + 1, so the item at position 2 with value X
            // reads "3. X". A null item shows "--" instead.
            item?.let {
                view.findViewById<TextView>(R.id.tv1).text = (adapterPosition + 1).toString() + ". " + item.value
            } ?: run {
                view.findViewById<TextView>(R.id.tv1).text = "--"
            }
            // The key is treated as epoch milliseconds. A null item shows the current time rather
            // than a stored one.
            view.findViewById<TextView>(R.id.tv2).text =
                adapter.sdf.format(item?.key ?: System.currentTimeMillis())
        }

    }

    class EvenTheTimeProjectViewHolder(adapter: ProjectHistoryAdapter, val view: View)
        : ProjectHistoryViewHolder(adapter, view) {

        /**
         * Binds exactly like the odd holder; only the inflated layout differs.
         */
        override fun bindView(
            item: java.util.AbstractMap.SimpleEntry<Long, String>?) {
            item?.let {
                view.findViewById<TextView>(R.id.tv1).text = (adapterPosition + 1).toString() + ". " + it.value
            } ?: run {
                view.findViewById<TextView>(R.id.tv1).text = "--"
            }
            view.findViewById<TextView>(R.id.tv2).text =
                adapter.sdf.format(item?.key ?: System.currentTimeMillis())
        }

    }

}
