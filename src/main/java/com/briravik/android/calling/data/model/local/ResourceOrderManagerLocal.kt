/*
 * Keeps an ordered list of items in which each item holds a reference to its manager and forwards
 * its move requests to it. After each move, refreshOrder rewrites every item's order as its
 * 1-based position. The adapter overloads first copy the list, then perform the same move, then
 * run DiffUtil between the copy and the moved list and send the resulting updates to a
 * RecyclerView adapter. Items must already be in mData before any of them is moved.
 */
package com.briravik.android.calling.data.model.local

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import java.util.Collections

class ResourceOrderManagerLocal {
    /**
     * Equality uses only the manager, mData and name, so changes to order, status, id, patientId
     * or resourceId leave an item equal to its copy.
     */
    data class ResourceOrderManagerLocalItem(
        val patientListLocal: ResourceOrderManagerLocal,
        val mData: ArrayList<ResourceOrderManagerLocalItem>,
        var id: String?,
        var patientId: String?,
        var resourceId: String?,
        var order: Int,
        val name: String?,
        var status: Int = 0
    ) {
        fun above() {
            patientListLocal.above(this)
        }

        fun below() {
            patientListLocal.below(this)
        }

        fun top() {
            patientListLocal.top(this)
        }

        /**
         * These overloads also notify the given adapter of the move through the manager's DiffUtil
         * path.
         */
        fun above(adapter: RecyclerView.Adapter<*>) {
            patientListLocal.above(adapter, this)
        }

        fun below(adapter: RecyclerView.Adapter<*>) {
            patientListLocal.below(adapter, this)
        }

        fun top(adapter: RecyclerView.Adapter<*>) {
            patientListLocal.top(adapter, this)
        }

        /**
         * Two items in the same manager that have the same name compare equal, so indexOf and
         * remove act on the first such match.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ResourceOrderManagerLocalItem) return false

            if (patientListLocal != other.patientListLocal) return false
            if (mData != other.mData) return false
            if (name != other.name) return false

            return true
        }

        /**
         * Uses mData.size instead of element hashes; this still agrees with equals because equal
         * lists have equal sizes.
         */
        override fun hashCode(): Int {
            var result = patientListLocal.hashCode()
            result = 31 * result + mData.size
            result = 31 * result + (name?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "PatientOrderManagerLocalItem(order=$order, name=$name)"
        }
    }

    /**
     * The list order is the display order, and each move method rearranges this list in place.
     */
    val mData: ArrayList<ResourceOrderManagerLocalItem> = arrayListOf()

    /**
     * For example, [A,B,C] gets orders 1, 2 and 3.
     */
    fun refreshOrder() {
        mData.forEachIndexed { index, patientOrderManagerLocalItem ->
            patientOrderManagerLocalItem.order = index + 1
        }
    }

    /**
     * Swaps the item with the one before it, and the first item stays put: above(B) on [A,B,C]
     * gives [B,A,C] with orders B=1, A=2, C=3.
     */
    fun above(item: ResourceOrderManagerLocalItem) {
        val position = mData.indexOf(item)
        if (position == 0) {
            return
        }
        Collections.swap(mData, position, position - 1)
        refreshOrder()
    }

    /**
     * Mirror of above: the item swaps with the next one, and the last item stays put.
     */
    fun below(item: ResourceOrderManagerLocalItem) {
        val position = mData.indexOf(item)
        if (position == mData.size - 1) {
            return
        }
        Collections.swap(mData, position, position + 1)
        refreshOrder()
    }

    /**
     * Moves the item to index 0 and shifts the earlier items down: top(C) on [A,B,C] gives
     * [C,A,B].
     */
    fun top(item: ResourceOrderManagerLocalItem) {
        mData.remove(item)
        mData.add(0, item)
        refreshOrder()
    }

    fun above(adapter: RecyclerView.Adapter<*>, item: ResourceOrderManagerLocalItem) {
        // The copy is taken before the move, and copy() keeps manager, mData and name, so each
        // copy equals its original and DiffUtil can match old and new positions as moves.
        val oldData = arrayListOf<ResourceOrderManagerLocalItem>().apply {
            mData.forEach {
                add(it.copy())
            }
        }
        above(item)
        // Both callbacks use the same equals, so a change in order alone is reported as a move,
        // not as a content change.
        DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return oldData[oldItemPosition] == mData[newItemPosition]
            }

            override fun getOldListSize(): Int {
                return oldData.size
            }

            override fun getNewListSize(): Int {
                return mData.size
            }

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return oldData[oldItemPosition] == mData[newItemPosition]
            }
        }).dispatchUpdatesTo(adapter)
    }

    fun below(adapter: RecyclerView.Adapter<*>, item: ResourceOrderManagerLocalItem) {
        // Same copy, move and diff sequence as the adapter version of above.
        val oldData = arrayListOf<ResourceOrderManagerLocalItem>().apply {
            mData.forEach {
                add(it.copy())
            }
        }
        below(item)
        DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return oldData[oldItemPosition] == mData[newItemPosition]
            }

            override fun getOldListSize(): Int {
                return oldData.size
            }

            override fun getNewListSize(): Int {
                return mData.size
            }

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return oldData[oldItemPosition] == mData[newItemPosition]
            }
        }).dispatchUpdatesTo(adapter)
    }

    fun top(adapter: RecyclerView.Adapter<*>, item: ResourceOrderManagerLocalItem) {
        // Same copy, move and diff sequence, here ending with the item at the front.
        val oldData = arrayListOf<ResourceOrderManagerLocalItem>().apply {
            mData.forEach {
                add(it.copy())
            }
        }
        top(item)
        DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return oldData[oldItemPosition] == mData[newItemPosition]
            }

            override fun getOldListSize(): Int {
                return oldData.size
            }

            override fun getNewListSize(): Int {
                return mData.size
            }

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return oldData[oldItemPosition] == mData[newItemPosition]
            }
        }).dispatchUpdatesTo(adapter)
    }
}
