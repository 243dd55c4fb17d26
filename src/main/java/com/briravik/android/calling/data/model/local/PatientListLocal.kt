/*
 * Keeps an ordered list of patient rows whose order numbers follow their list positions, and moves
 * one row up, down or to the top. Each row holds a reference back to its owning list and forwards
 * its move calls there. A move sorts by order, rearranges the list, then renumbers every row from
 * 1. The adapter forms first copy the rows, run the same move, and let DiffUtil compare the copies
 * with the new list to send moves and changes to a RecyclerView adapter.
 */
package com.briravik.android.calling.data.model.local

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import java.util.Collections

class PatientListLocal {

    /**
     * Rows in display order. After each move, every row's order is its position plus one.
     */
    val mData = ArrayList<PatientListLocalItem>()

    /**
     * A patient row. Equality, hashing and text are written by hand below in place of the
     * generated ones, so only the fields they name count.
     */
    data class PatientListLocalItem(
        val patientListLocal: PatientListLocal,
        val mData: ArrayList<PatientListLocalItem>,
        var id: String?,
        var patientId: String?,
        var order: Int,
        val name: String?,
        val number: String?,
        val identify: String?,
        val finishChecker: String?,
        val nextChecker: String?,
        @PatientSignUpStatus
        var signUpStatus: Int = PatientSignUpStatus.UNSIGNED_UP,
        val allCheckerCount: Int,
        var finishCheckerCount: Int,
        var willDoCheckerCount: Int,
        var height: String?,
        var weight: String?
    ) : Comparable<PatientListLocalItem> {

        // Sorts ascending by order. For orders 2 and 5 it returns -3, so the row with 2 comes
        // first.
        override fun compareTo(other: PatientListLocalItem): Int {
            return order - other.order
        }

        // These forward to the owning list. The forms taking an adapter also push the resulting
        // diff to that adapter.
        fun above() = patientListLocal.above(this)
        fun below() = patientListLocal.below(this)
        fun top() = patientListLocal.top(this)
        fun above(adapter: RecyclerView.Adapter<*>) = patientListLocal.above(adapter, this)
        fun below(adapter: RecyclerView.Adapter<*>) = patientListLocal.below(adapter, this)
        fun top(adapter: RecyclerView.Adapter<*>) = patientListLocal.top(adapter, this)

        // Rows are equal when order and the display fields below match. The id, patientId, height,
        // weight and the two back-references are not compared, so the list's indexOf and remove
        // find a row by these fields alone.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PatientListLocalItem) return false

            if (order != other.order) return false
            if (name != other.name) return false
            if (number != other.number) return false
            if (identify != other.identify) return false
            if (finishChecker != other.finishChecker) return false
            if (nextChecker != other.nextChecker) return false
            if (signUpStatus != other.signUpStatus) return false
            if (allCheckerCount != other.allCheckerCount) return false
            if (finishCheckerCount != other.finishCheckerCount) return false
            if (willDoCheckerCount != other.willDoCheckerCount) return false

            return true
        }

        // Uses the same fields as equals, so equal rows hash alike. Leaving out the
        // back-references means hashing never walks the list that holds this row.
        override fun hashCode(): Int {
            var result = order
            result = 31 * result + (name?.hashCode() ?: 0)
            result = 31 * result + (number?.hashCode() ?: 0)
            result = 31 * result + (identify?.hashCode() ?: 0)
            result = 31 * result + (finishChecker?.hashCode() ?: 0)
            result = 31 * result + (nextChecker?.hashCode() ?: 0)
            result = 31 * result + signUpStatus
            result = 31 * result + allCheckerCount
            result = 31 * result + finishCheckerCount
            result = 31 * result + willDoCheckerCount
            return result
        }

        override fun toString(): String {
            return "PatientListLocalItem(order=$order, name=$name, number=$number, identify=$identify, finishChecker=$finishChecker, nextChecker=$nextChecker, signUpStatus=$signUpStatus, allCheckerCount=$allCheckerCount, finishCheckerCount=$finishCheckerCount, willDoCheckerCount=$willDoCheckerCount)"
        }


        // Marks an Int as holding one of the two sign-up codes below, and is kept at runtime.
        @Retention(AnnotationRetention.RUNTIME)
        annotation class PatientSignUpStatus {
            companion object {
                const val UNSIGNED_UP = 0
                const val SIGNED_UP = 1
            }
        }

    }

    /**
     * Renumbers from 1 by list position, so three rows get orders 1, 2 and 3. This writes into the
     * row objects themselves.
     */
    fun refreshOrder() {
        mData.forEachIndexed { index, item ->
            item.order = index + 1
        }
    }

    // Matches a row by its content with order left out, so a renumbered row is still the same row.
    private fun sameItem(old: PatientListLocalItem, new: PatientListLocalItem): Boolean {
        // Copying old with the new order lets equals compare everything else. Fields that equals
        // skips, such as id, play no part in the match.
        return old.copy(order = new.order) == new
    }

    fun above(item: PatientListLocalItem) {
        // Sorting first makes positions follow the stored orders before the neighbour is picked.
        // With orders [1,2,3], moving the row with 3 swaps positions 2 and 1, and renumbering
        // gives it order 2 and the other row order 3.
        mData.sort()
        val indexOf = mData.indexOf(item)
        // Already first, so nothing moves and no order is changed.
        if (indexOf == 0) return
        Collections.swap(mData, indexOf, indexOf - 1)
        refreshOrder()
    }

    fun below(item: PatientListLocalItem) {
        mData.sort()
        val indexOf = mData.indexOf(item)
        // Already last, so nothing changes.
        if (indexOf == mData.size - 1) return
        Collections.swap(mData, indexOf, indexOf + 1)
        refreshOrder()
    }

    fun top(item: PatientListLocalItem) {
        mData.sort()
        // This drops the first row equal to item and reinserts it at position 0. Renumbering then
        // gives every row that was above it an order one higher.
        mData.remove(item)
        mData.add(0, item)
        refreshOrder()
    }

    fun above(adapter: RecyclerView.Adapter<*>, item: PatientListLocalItem) {
        // Copies are needed because refreshOrder changes order on the live row objects. Without
        // them the snapshot would already show the new numbers and DiffUtil would report no
        // change.
        val oldData = ArrayList<PatientListLocalItem>().apply {
            mData.forEach {
                add(it.copy())
            }
        }
        above(item)
        val diffResult = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                // Order is left out here, so a row whose order changed is still matched to its
                // old row and DiffUtil can report a move.
                return sameItem(oldData[oldItemPosition], mData[newItemPosition])
            }

            override fun getOldListSize() = oldData.size

            override fun getNewListSize() = mData.size

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                // Full equality includes order, so a moved row whose number changed is reported as
                // changed and rebound, on top of the move.
                return oldData[oldItemPosition] == mData[newItemPosition]
            }

        })
        // Runs after mData holds the new arrangement, so the adapter receives the moves and
        // changes worked out above.
        diffResult.dispatchUpdatesTo(adapter)
    }

    fun below(adapter: RecyclerView.Adapter<*>, item: PatientListLocalItem) {
        // Same steps as the upward move: copy the rows, move one down, then diff the copies
        // against the renumbered list.
        val oldData = ArrayList<PatientListLocalItem>().apply {
            mData.forEach {
                add(it.copy())
            }
        }
        below(item)
        val diffResult = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return sameItem(oldData[oldItemPosition], mData[newItemPosition])
            }

            override fun getOldListSize() = oldData.size

            override fun getNewListSize() = mData.size

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return oldData[oldItemPosition] == mData[newItemPosition]
            }

        })
        diffResult.dispatchUpdatesTo(adapter)
    }

    fun top(adapter: RecyclerView.Adapter<*>, item: PatientListLocalItem) {
        // For top, every row that was above the chosen one shifts down by one. Each of them gets a
        // new order and is reported as changed, while the chosen row is matched to its old row and
        // reported as a move.
        val oldData = ArrayList<PatientListLocalItem>().apply {
            mData.forEach {
                add(it.copy())
            }
        }
        top(item)
        val diffResult = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return sameItem(oldData[oldItemPosition], mData[newItemPosition])
            }

            override fun getOldListSize() = oldData.size

            override fun getNewListSize() = mData.size

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return oldData[oldItemPosition] == mData[newItemPosition]
            }

        })
        diffResult.dispatchUpdatesTo(adapter)
    }
}
