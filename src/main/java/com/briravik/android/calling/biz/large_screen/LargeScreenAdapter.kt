/*
 * Feeds the large-screen calling list, where each row shows a resource, the subject now being
 * processed and the subjects waiting for it. The adapter caps the row count at seven and gives
 * alternating rows different view types, but onCreateViewHolder inflates the same layout for both.
 * Each holder gets its row's item through getItem and fills three text views, showing "--" when a
 * value is missing.
 */
package com.briravik.android.calling.biz.large_screen

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.briravik.android.calling.R
import com.briravik.android.calling.baseclass.WeakReferenceBaseRecyclerViewAdapter
import com.briravik.android.calling.data.model.local.LargeScreenLocal

/**
 * Description: 大屏叫号
 */
class LargeScreenAdapter(activity: LargeScreenActivity, data: ArrayList<LargeScreenLocal>) :
    WeakReferenceBaseRecyclerViewAdapter<LargeScreenActivity, LargeScreenLocal, LargeScreenAdapter.LargeScreenViewHolder>(
        activity, data
    ) {
    override fun getItemViewType(position: Int): Int {
        // Position 0 gives (0+1)%2=1, so type 0, and position 1 gives 2%2=0, so type 1. The types
        // alternate starting from 0.
        return if ((position + 1) % 2 == 0) 1 else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LargeScreenViewHolder {
        val itemView = layoutInflater.inflate(R.layout.item_large_patient_list_v2, parent, false)

        return LargeScreenViewHolder(this, itemView)
    }

    override fun onBindViewHolder(holder: LargeScreenViewHolder, position: Int) {
        holder.bindView(getItem(position))
    }

    // At most 7 rows are shown
    override fun getItemCount(): Int {
        // With 10 items, only positions 0 to 6 are ever bound.
        return if (super.getItemCount() <= 7) {
            super.getItemCount()
        } else {
            7
        }
    }

    open class LargeScreenViewHolder(
        adapter: LargeScreenAdapter,
        view: View
    ) : BaseRecyclerViewHolder<LargeScreenLocal, LargeScreenAdapter>(adapter, view) {
        override fun bindView(item: LargeScreenLocal?) {
            // A null item returns early and leaves the texts of the recycled holder unchanged.
            if (item == null) return
            itemView.findViewById<TextView>(R.id.tv_resource_name).text = item.resourceName
            if (TextUtils.isEmpty(item.processingName)) {
                itemView.findViewById<TextView>(R.id.tv_current_subject_name).text = "--"
            } else {
                itemView.findViewById<TextView>(R.id.tv_current_subject_name).text =
                    item.processingName
            }


            if (item.waitingName.isEmpty()) {
                itemView.findViewById<TextView>(R.id.tv_next_subject_name).text = "--"
            } else {
                // Empty names are skipped and each kept name is followed by ", ". For ["A", "",
                // "B"] this builds "A, B, ", and trimming the last two characters gives "A, B". If
                // every name is empty, the builder stays empty and "--" is shown.
                val stringBuilder = StringBuilder()
                item.waitingName.forEach {
                    if (TextUtils.isEmpty(it)) return@forEach
                    stringBuilder.append("${it.replace("^.*(\\s*).*\$", "")}, ")
                }
                if (stringBuilder.isEmpty()) {
                    itemView.findViewById<TextView>(R.id.tv_next_subject_name).text = "--"
                } else {
                    stringBuilder.delete(stringBuilder.length - 2, stringBuilder.length)
                    itemView.findViewById<TextView>(R.id.tv_next_subject_name).text =
                        stringBuilder.toString()
                }


            }

        }

    }
}
