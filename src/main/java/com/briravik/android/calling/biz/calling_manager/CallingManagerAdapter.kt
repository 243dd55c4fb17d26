/*
 * Binds a list of CallingManagerLocal records to a RecyclerView, alternating two row layouts by
 * position parity. getItemViewType picks the type, and onCreateViewHolder inflates the odd or even
 * layout and wraps it in the matching holder. onBindViewHolder then passes the item at that
 * position to the holder's bindView. The even and odd holders fill the same five text views the
 * same way, so rows differ only in their layout.
 */
package com.briravik.android.calling.biz.calling_manager

import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView

import com.briravik.android.calling.R
import com.briravik.android.calling.baseclass.WeakReferenceBaseRecyclerViewAdapter
import com.briravik.android.calling.data.model.calling_manager.CallingManagerLocal

class CallingManagerAdapter : WeakReferenceBaseRecyclerViewAdapter<
        CallingManagerActivity,
        CallingManagerLocal,
        CallingManagerAdapter.BasePatientManagerViewHolder> {
    /**
     * The activity and data list go to the base adapter, which supplies layoutInflater and getItem
     * used below.
     */
    constructor(context: CallingManagerActivity, data: ArrayList<CallingManagerLocal>)
            : super(context, data)

    private companion object {
        const val ITEM_TYPE_ODD = 0
        const val ITEM_TYPE_EVEN = 1
        const val ITEM_TYPE_TITLE = 2
    }

    /**
     * Each inflation passes parent with attachToRoot false, so the view takes its layout params
     * from the RecyclerView but is left for the RecyclerView to attach.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BasePatientManagerViewHolder {
        return when (viewType) {
            ITEM_TYPE_ODD -> {
                layoutInflater
                        .inflate(R.layout.item_view_calling_manager_user_type_odd, parent, false)
                        .run {
                            OddPatientManagerViewHolder(this@CallingManagerAdapter, this)
                        }
            }
            ITEM_TYPE_EVEN -> {
                layoutInflater
                        .inflate(R.layout.item_view_calling_manager_user_type_even, parent, false)
                        .run {
                            EvenPatientManagerViewHolder(this@CallingManagerAdapter, this)
                        }
            }
            else -> {
                // Any other type gets the even layout wrapped in the base holder, whose bindView
                // leaves the row unfilled.
                layoutInflater
                        .inflate(R.layout.item_view_calling_manager_user_type_even, parent, false)
                        .run {
                            BasePatientManagerViewHolder(this@CallingManagerAdapter, this)
                        }
            }
        }
    }

    override fun onBindViewHolder(holder: BasePatientManagerViewHolder, position: Int) {
        holder.bindView(getItem(position))
    }

    /**
     * Position parity decides the row type: position 0 gives EVEN, 1 gives ODD, 2 gives EVEN, and
     * 3 (3 % 2 = 1) gives ODD.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position % 2 != 0) {
            ITEM_TYPE_ODD
        } else if (position % 2 == 0) {
            ITEM_TYPE_EVEN
        } else {
            ITEM_TYPE_TITLE
        }
    }

    /**
     * Base holder whose bindView leaves the views as they are; subclasses call it first and then
     * fill the row themselves.
     */
    open class BasePatientManagerViewHolder
        : WeakReferenceBaseRecyclerViewAdapter.BaseRecyclerViewHolder<CallingManagerLocal, CallingManagerAdapter> {
        constructor(adapter: CallingManagerAdapter, itemView: View) : super(adapter, itemView)

        override fun bindView(item: CallingManagerLocal?) {

        }
    }

    /**
     * Adds nothing to the base holder, so it binds no data.
     */
    class TitlePatientManagerViewHolder
        : CallingManagerAdapter.BasePatientManagerViewHolder {
        constructor(adapter: CallingManagerAdapter, itemView: View) : super(adapter, itemView)
    }

    class EvenPatientManagerViewHolder
        : CallingManagerAdapter.BasePatientManagerViewHolder {
        constructor(adapter: CallingManagerAdapter, itemView: View) : super(adapter, itemView)

        override fun bindView(item: CallingManagerLocal?) {
            super.bindView(item)

            // With a null item the views keep whatever a previous binding left in them, since a
            // recycled row is not reset.
            if (item == null) {
                return
            }

            itemView.findViewById<AppCompatTextView>(R.id.tv_name).text = item.name
            // A null age is shown as "0"; otherwise the value's string form is shown.
            itemView.findViewById<AppCompatTextView>(R.id.tv_age).text =
                    (item.age ?: "0").toString()
            // Code "1" shows the Chinese label for male and "2" the label for female; null or any
            // other code shows the label for unknown.
            itemView.findViewById<AppCompatTextView>(R.id.tv_sex).text =
                    if (item.sex != null && item.sex == "1") {
                        "男"
                    } else {
                        if (item.sex != null && item.sex == "2") {
                            "女"
                        } else {
                            "未知"
                        }
                    }
            // Formats with two decimals under the default locale, so 65.5 becomes "65.50" and the
            // decimal mark may be a comma in some locales.
            itemView.findViewById<AppCompatTextView>(R.id.tv_weight).text =
                    String.format("%.2f", item.weight)
            itemView.findViewById<AppCompatTextView>(R.id.tv_identifies).text = item.identity
        }
    }

    class OddPatientManagerViewHolder
        : CallingManagerAdapter.BasePatientManagerViewHolder {
        constructor(adapter: CallingManagerAdapter, itemView: View) : super(adapter, itemView)

        // Fills the same fields with the same rules as the even holder; only the inflated layout
        // differs.
        override fun bindView(item: CallingManagerLocal?) {
            super.bindView(item)

            // A null item leaves the recycled row showing its earlier content.
            if (item == null) {
                return
            }

            itemView.findViewById<AppCompatTextView>(R.id.tv_name).text = item.name
            itemView.findViewById<AppCompatTextView>(R.id.tv_age).text =
                    (item.age ?: "0").toString()
            itemView.findViewById<AppCompatTextView>(R.id.tv_sex).text =
                    if (item.sex != null && item.sex == "1") {
                        "男"
                    } else {
                        if (item.sex != null && item.sex == "2") {
                            "女"
                        } else {
                            "未知"
                        }
                    }
            // Same two-decimal, default-locale formatting as the even row; for example, 70 becomes
            // "70.00".
            itemView.findViewById<AppCompatTextView>(R.id.tv_weight).text =
                    String.format("%.2f", item.weight)
            itemView.findViewById<AppCompatTextView>(R.id.tv_identifies).text = item.identity
        }
    }
}
