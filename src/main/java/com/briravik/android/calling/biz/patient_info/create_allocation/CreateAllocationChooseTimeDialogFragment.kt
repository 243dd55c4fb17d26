/*
 * Shows a bottom-anchored dialog that lists a resource's bookable time periods as a seven-column
 * grid, with one row per period and one column per day starting today, and lets the user tick
 * slots of a single date. onCreateView styles the window and wires the grid and the OK button,
 * then refreshData fetches the periods for the resourceId argument and expands each one into seven
 * items in mData. The view holder toggles items and keeps mSelectionResourceAllocationTimeData in
 * step. OK copies that list into the host activity, calls its refreshChooseTime and dismisses the
 * dialog.
 */
package com.briravik.android.calling.biz.patient_info.create_allocation

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.briravik.android.calling.R
import com.briravik.android.calling.baseclass.WeakReferenceBaseRecyclerViewAdapter
import com.briravik.android.calling.common.RequestEngineer
import com.briravik.android.calling.data.model.allocation.ResourceAllocationTimeResponse
import com.briravik.android.calling.data.request.ResourceRequest
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class CreateAllocationChooseTimeDialogFragment : DialogFragment() {

    private var mView: View? = null

    private var mResponse: ResourceAllocationTimeResponse? = null

    /**
     * Read from the "resourceId" argument in onCreateView, falling back to 0 when there are no
     * arguments, and passed to the allocation-time request.
     */
    private var mResourceId = 0

    private var mAdapter: ChooseAllocationTimeAdapter? = null

    private var mLayoutManager: RecyclerView.LayoutManager? = null

    /**
     * Checked items, all sharing one dateString; they are the same objects held in mData, so
     * flipping isChecked here also changes what the grid shows.
     */
    private var mSelectionResourceAllocationTimeData: MutableList<ChooseAllocationItem> = ArrayList()

    /**
     * The adapter is given this same list, which refreshData fills in place before notifying the
     * adapter.
     */
    private var mData: MutableList<ChooseAllocationItem> = ArrayList()

    /**
     * Called from onCreateView before the view is returned, because requestWindowFeature only
     * works before the dialog's content is set; removes the title, makes the window transparent
     * and undimmed, and pins it full-width to the bottom.
     */
    private fun initDialog() {
        dialog?.let {
            it.requestWindowFeature(Window.FEATURE_NO_TITLE)
            it.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
            it.window?.setDimAmount(0f)
            val params = it.window?.attributes
            params?.width = WindowManager.LayoutParams.MATCH_PARENT
            params?.height = WindowManager.LayoutParams.WRAP_CONTENT
            params?.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
            it.window?.attributes = params
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_dialog_choose_resource_allocation_time, container, false)
        initDialog()
        // Seven columns match the seven days refreshData generates per period, so each period
        // fills exactly one row and each column is one day.
        mLayoutManager = GridLayoutManager(activity, 7)
        mView?.rv?.layoutManager = mLayoutManager
        mAdapter = ChooseAllocationTimeAdapter(this, mData)
        mView?.rv?.adapter = mAdapter
        mResourceId = arguments?.getInt("resourceId") ?: 0
        // Only the two known host activities receive the selection; with any other host, or with
        // no activity attached, the click does nothing and the dialog stays open.
        mView?.btn_ok?.setOnClickListener {
            val activity = activity ?: return@setOnClickListener
            if (activity is CreateAllocationFromEDCActivity) {
                // Clearing and then calling addAll replaces the host's selection with references
                // to the same item objects.
                activity.mSelectionResourceAllocationTimeData.clear()
                activity.mSelectionResourceAllocationTimeData.addAll(this.mSelectionResourceAllocationTimeData)
                activity.refreshChooseTime()
                this.dismiss()
            } else if (activity is CreateAllocationFromVIPActivity) {
                activity.mSelectionResourceAllocationTimeData.clear()
                activity.mSelectionResourceAllocationTimeData.addAll(this.mSelectionResourceAllocationTimeData)
                activity.refreshChooseTime()
                this.dismiss()
            }
        }
        refreshData()
        return mView
    }

    private fun refreshData() {
        // The success callback builds the grid; for example, two periods yield 14 items, the first
        // seven being period one from today to six days ahead.
        RequestEngineer.createService(ResourceAllocationTimeResponse::class.java, ResourceRequest::class.java)
                .call { it.getResourceAllocationTime(mResourceId) }
                .showLoadingDialog(this) {}
                .setOnSuccess {
                    mResponse = it
                    val timePeriods = it.mData?.periods ?: ArrayList()
                    val c = Calendar.getInstance()
                    val simpleDateFormat = SimpleDateFormat("MM-dd", Locale.getDefault())
                    for (item in timePeriods) {
                        // Reset to midnight today for every period, because the inner loop
                        // advanced c by six days for the previous one.
                        c.timeInMillis = System.currentTimeMillis()
                        c.set(Calendar.HOUR_OF_DAY, 0)
                        c.set(Calendar.MINUTE, 0)
                        c.set(Calendar.SECOND, 0)
                        c.set(Calendar.MILLISECOND, 0)
                        // One entry per day for the coming week, starting today
                        var i = 0
                        while (i < 7) {
                            // The first pass adds zero days so the row starts today, and each
                            // later pass adds one, giving offsets 0 to 6.
                            c.add(Calendar.DAY_OF_MONTH, if (i == 0) 0 else 1)
                            val chooseItem = ChooseAllocationItem(c.timeInMillis, simpleDateFormat.format(c.time),
                                    item.startAt, item.startAtString, item.endAt, item.endAtString,
                                    item.id, false)
                            mData.add(chooseItem)
                            i++
                        }
                    }
                    mAdapter?.notifyDataSetChanged()
                }.request()
    }

    data class ChooseAllocationItem(
        var date: Long = 0,
        var dateString: String? = null,
        var startAt: String? = null,
        var startAtString: String? = null,
        var endAt: String? = null,
        var endAtString: String? = null,
        var periodId: Int = 0,
        var isChecked: Boolean = false
    )

    /**
     * Binds items from the shared mData list and hands each view holder this adapter, so clicks
     * can reach the fragment passed in as context.
     */
    class ChooseAllocationTimeAdapter(context: CreateAllocationChooseTimeDialogFragment, data: List<ChooseAllocationItem>) :
            WeakReferenceBaseRecyclerViewAdapter<CreateAllocationChooseTimeDialogFragment, ChooseAllocationItem, ChooseAllocationTimeViewHolder>(context, data) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChooseAllocationTimeViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_choose_resource_allocation_time, parent, false)
            return ChooseAllocationTimeViewHolder(this, view)
        }

        override fun onBindViewHolder(holder: ChooseAllocationTimeViewHolder, position: Int) {
            val item = getItem(position)
            holder.bindView(item)
        }

    }

    class ChooseAllocationTimeViewHolder(adapter: ChooseAllocationTimeAdapter, itemView: View) :
            WeakReferenceBaseRecyclerViewAdapter.BaseRecyclerViewHolder<ChooseAllocationItem, ChooseAllocationTimeAdapter>(adapter, itemView) {

        override fun bindView(item: ChooseAllocationItem?) {
            // A trailing ":00" is trimmed from each time, so "08:30:00" shows as "08:30"; the date
            // sits on the first line and the range on the second.
            itemView.tv.text = String.format("%s\n%s-%s", item?.dateString, item?.startAtString?.replace(":00$".toRegex(), ""), item?.endAtString?.replace(":00$".toRegex(), ""))
            itemView.checked_tv.isChecked = item?.isChecked ?: false
            // The holder is stored as the tag so the click listener reads the current
            // adapterPosition instead of the position at bind time.
            itemView.tag = this
            itemView.setOnClickListener {
                // Ignores clicks on a row that is being removed or is not yet laid out.
                if ((it.tag as RecyclerView.ViewHolder).adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                val holder = it.tag as ChooseAllocationTimeViewHolder
                val innerItem = adapter.getItem(holder.adapterPosition)
                // The item is toggled in mData itself, so the change survives rebinding.
                innerItem.isChecked = !innerItem.isChecked
                val selection = adapter?.context?.mSelectionResourceAllocationTimeData
                if (innerItem.isChecked) {
                    // Only slots of a single date can be selected at once
                    if (selection?.isNotEmpty() == true && selection[0].dateString != innerItem.dateString) {
                        // Unchecking these also unchecks them in the grid, since the selection
                        // holds the same objects as mData.
                        selection.forEach { c -> c.isChecked = false }
                        selection.clear()
                    }
                    // contains and remove use data-class equality over all fields, including
                    // isChecked, which has already been flipped on this item.
                    if (adapter?.context?.mSelectionResourceAllocationTimeData?.contains(innerItem) != true) {
                        selection?.add(innerItem)
                    }
                } else {
                    if (adapter?.context?.mSelectionResourceAllocationTimeData?.contains(innerItem) == true) {
                        selection?.remove(innerItem)
                    }
                }
                if (adapter?.context?.mView != null) {
                    // OK is enabled only while at least one slot is selected.
                    adapter?.context?.mView?.btn_ok?.isEnabled = selection?.isNotEmpty() == true
                }
                // A full refresh is needed because switching dates can uncheck items in other
                // rows, not just the clicked one.
                adapter.notifyDataSetChanged()
            }
        }

    }

}

// Views of the layout, looked up by id
private val android.view.View.rv get() = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv)
/**
 * Each access runs findViewById again on the receiver; rv and btn_ok are read from the dialog's
 * root view, while tv and checked_tv are read from a grid item.
 */
private val android.view.View.btn_ok get() = findViewById<android.widget.Button>(R.id.btn_ok)
private val android.view.View.tv get() = findViewById<android.widget.TextView>(R.id.tv)
private val android.view.View.checked_tv get() = findViewById<android.widget.CheckedTextView>(R.id.checked_tv)
