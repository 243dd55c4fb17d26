/*
 * Keeps an ordered list of patient items and moves one up, down or to the top, then renumbers
 * every item's order from 1. Each item holds its manager and the manager's list, so the item's
 * above(), below() and top() call back into the manager with the item itself. The adapter
 * overloads copy the list, apply the same move, and let DiffUtil compare the copy with the new
 * list before sending the changes to the RecyclerView adapter.
 */
package com.briravik.android.calling.data.model.local

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import java.util.Collections

class PatientOrderManagerLocal {
    // 获取列表数据
    val mData = ArrayList<PatientOrderManagerLocalItem>()

    /**
     * Equality compares the manager, list, name, number, identify and both checker fields. It
     * ignores id, studyId, patientId, resourceId, order and remoteOrder, so indexOf and remove
     * still find an item after its order changes.
     */
    data class PatientOrderManagerLocalItem(
        val patientListLocal: PatientOrderManagerLocal,
        val mData: ArrayList<PatientOrderManagerLocalItem>,
        var id: String?,
        var studyId: String?,
        var patientId: String?,
        var resourceId: String?,
        var order: Int,
        var remoteOrder: Int,
        val name: String?,
        val number: String?,
        val identify: String?,
        var finishChecker: String? = null,
        var nextChecker: String? = null
    ) : Comparable<PatientOrderManagerLocalItem> {
        override fun compareTo(other: PatientOrderManagerLocalItem): Int {
            // Sorts in ascending order, so mData.sort() puts order 1 first.
            return order - other.order
        }

        fun above() = patientListLocal.above(this)

        fun below() = patientListLocal.below(this)

        fun top() = patientListLocal.top(this)

        fun above(adapter: RecyclerView.Adapter<*>) = patientListLocal.above(adapter, this)

        fun below(adapter: RecyclerView.Adapter<*>) = patientListLocal.below(adapter, this)

        fun top(adapter: RecyclerView.Adapter<*>) = patientListLocal.top(adapter, this)

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PatientOrderManagerLocalItem) return false

            if (patientListLocal != other.patientListLocal) return false
            if (mData != other.mData) return false
            if (name != other.name) return false
            if (number != other.number) return false
            if (identify != other.identify) return false
            if (finishChecker != other.finishChecker) return false
            if (nextChecker != other.nextChecker) return false
            return true
        }

        override fun hashCode(): Int {
            var result = patientListLocal.hashCode()
            // Only the list's size is hashed, not its contents. A null string hashes to 0 through
            // Kotlin's nullable hashCode.
            result = 31 * result + mData.size
            result = 31 * result + name.hashCode()
            result = 31 * result + number.hashCode()
            result = 31 * result + identify.hashCode()
            result = 31 * result + finishChecker.hashCode()
            result = 31 * result + nextChecker.hashCode()
            return result
        }

        override fun toString(): String {
            return "PatientOrderManagerLocalItem(order=$order, name=$name, number=$number, identify=$identify, finishChecker=$finishChecker, nextChecker=$nextChecker)"
        }
    }

    // 刷新list顺序
    fun refreshOrder() {
        // Numbers items from 1 by list position, so [A, C, B] becomes A=1, C=2, B=3. Any earlier
        // gaps or duplicate orders are replaced.
        var index = 0
        for (item in mData) {
            item.order = ++index
        }
    }

    // 上移
    fun above(item: PatientOrderManagerLocalItem) {
        // Sorting first makes list positions match the order values, so the swap acts on the
        // visible order. The item must already be in mData, where it is matched by equals.
        mData.sort()
        // 先排好序，然后移动
        val index = mData.indexOf(item)
        // If the item is already first, nothing is swapped and the orders stay as sorted.
        if (index == 0) {
            // 如果已经在第一位, 则直接结束
            return
        } else {
            // For example, with A=1, B=2, C=3, above(C) finds index 2 and swaps it with 1, giving
            // [A, C, B].
            Collections.swap(mData, index, index - 1)
        }
        // 刷新一下顺序
        refreshOrder()
    }

    // 下移
    fun below(item: PatientOrderManagerLocalItem) {
        mData.sort()
        // 先排好序，然后移动
        val index = mData.indexOf(item)
        // If the item is already last, nothing moves and refreshOrder is skipped.
        if (index == mData.size - 1) {
            // 如果已经在最后一位, 则直接结束
            return
        } else {
            Collections.swap(mData, index, index + 1)
        }
        // 刷新一下顺序
        refreshOrder()
    }

    // 置顶
    fun top(item: PatientOrderManagerLocalItem) {
        mData.sort()
        // 移除再插到第一个
        mData.remove(item)
        mData.add(0, item)
        refreshOrder()
    }

    // 上移
    fun above(adapter: RecyclerView.Adapter<*>, item: PatientOrderManagerLocalItem) {
        // The copy is taken before the move so DiffUtil can compare old and new positions. copy()
        // is shallow, so each copy shares the same manager and list references.
        val oldData = ArrayList<PatientOrderManagerLocalItem>()
        mData.forEach {
            oldData.add(it.copy())
        }
        above(item)
        DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                // Both callbacks use the item's equals, which ignores order. A moved item
                // therefore matches its old entry, and the diff reports a move instead of a
                // removal and an insertion.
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

    // 下移
    fun below(adapter: RecyclerView.Adapter<*>, item: PatientOrderManagerLocalItem) {
        // Follows the same copy, move and diff steps as the adapter overload of above.
        val oldData = ArrayList<PatientOrderManagerLocalItem>()
        mData.forEach {
            oldData.add(it.copy())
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

    // 置顶
    fun top(adapter: RecyclerView.Adapter<*>, item: PatientOrderManagerLocalItem) {
        // Follows the same steps, with top(item) as the move.
        val oldData = ArrayList<PatientOrderManagerLocalItem>()
        mData.forEach {
            oldData.add(it.copy())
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
