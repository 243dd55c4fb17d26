/*
 * Shows a list of patient order rows in two alternating layouts and lets the user reorder them
 * with above, below and top buttons, or open an editing screen for one row. A reorder click goes
 * from a view holder's listener to moveAbove, moveBelow or moveTop. That method disables the
 * clicked button and calls requestToMove, which sends a moveIndex request carrying the row's ids
 * and the move type. Only in the success consumer does the local item reorder itself through the
 * adapter. Each button's tag holds its view holder, so listeners read the row's current position
 * at click time.
 */
package com.briravik.android.calling.biz.order_manager

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.pedant.SweetAlert.SweetAlertDialog
import com.briravik.android.calling.R
import com.briravik.android.calling.baseclass.WeakReferenceBaseRecyclerViewAdapter
import com.briravik.android.calling.common.RequestEngineer
import com.briravik.android.calling.data.model.OkAnyResponse
import com.briravik.android.calling.data.model.local.PatientOrderManagerLocal
import com.briravik.android.calling.data.request.AllocationRequest
import com.briravik.android.calling.data.request.AllocationRequest.MoveIndexReqArgs.MoveIndexType
import io.reactivex.Observable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

class PatientOrderManagerAdapter(activity: PatientOrderManagerActivity, data: ArrayList<PatientOrderManagerLocal.PatientOrderManagerLocalItem>) : WeakReferenceBaseRecyclerViewAdapter<PatientOrderManagerActivity, PatientOrderManagerLocal.PatientOrderManagerLocalItem, PatientOrderManagerAdapter.PatientOrderManagerViewHolder>(activity, data) {
    /**
     * Base holder with an empty bindView. onCreateViewHolder only ever builds the odd or even
     * subclass below, and those do all the binding.
     */
    open class PatientOrderManagerViewHolder
    internal constructor(adapter: PatientOrderManagerAdapter, itemView: View) : WeakReferenceBaseRecyclerViewAdapter.BaseRecyclerViewHolder<PatientOrderManagerLocal.PatientOrderManagerLocalItem, PatientOrderManagerAdapter>(adapter, itemView) {

        override fun bindView(item: PatientOrderManagerLocal.PatientOrderManagerLocalItem?) {}
    }

    /**
     * Binds rows at positions 0, 2, 4 and so on, which getItemViewType maps to type 0. Position 0
     * always gets this layout, so this holder alone has to disable the first row's above and top
     * buttons.
     */
    class OddPatientOrderManagerViewHolder internal constructor(adapter: PatientOrderManagerAdapter, itemView: View) : PatientOrderManagerViewHolder(adapter, itemView) {
        override fun bindView(item: PatientOrderManagerLocal.PatientOrderManagerLocalItem?) {
            // A null item returns early and leaves the row's views as an earlier binding left
            // them.
            item ?: return
            itemView.findViewById<AppCompatTextView>(R.id.order).text = item.order.toString()
            // A missing name, number or identify value shows one fixed placeholder text. A missing
            // finishChecker or nextChecker value shows another.
            itemView.findViewById<AppCompatTextView>(R.id.tv_name).text = if (item.name != null) item.name else "未填写"
            itemView.findViewById<AppCompatTextView>(R.id.code).text = if (item.number != null) item.number else "未填写"
            itemView.findViewById<AppCompatTextView>(R.id.tv_identifies).text = if (item.identify != null) item.identify else "未填写"
            itemView.findViewById<AppCompatTextView>(R.id.finished_items).text = if (item.finishChecker != null) item.finishChecker else "暂无"
            itemView.findViewById<AppCompatTextView>(R.id.todo_items).text = if (item.nextChecker != null) item.nextChecker else "暂无"
            // The holder is stored in the button's tag so the listener reads adapterPosition when
            // clicked. The position known at bind time can be stale once rows have moved.
            itemView.findViewById<AppCompatTextView>(R.id.btn_order_above).tag = this
            itemView.findViewById<AppCompatTextView>(R.id.btn_order_above)
                    .setOnClickListener {
                        // NO_POSITION means the holder is no longer tied to a row, for example
                        // during removal or before a pending layout. The click is ignored in that
                        // case.
                        if ((it.tag as RecyclerView.ViewHolder).adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                        val holder = it.tag as RecyclerView.ViewHolder
                        // This is the position before the move. moveAbove scrolls back to it once
                        // the move succeeds.
                        val position = holder.adapterPosition
                        val innerItem = adapter.getItem(position)
                        adapter.moveAbove(innerItem, position, it)
                    }
            itemView.findViewById<AppCompatTextView>(R.id.btn_order_below).tag = this
            itemView.findViewById<AppCompatTextView>(R.id.btn_order_below)
                    .setOnClickListener {
                        if ((it.tag as RecyclerView.ViewHolder).adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                        val holder = it.tag as RecyclerView.ViewHolder
                        val innerItem = adapter.getItem(holder.adapterPosition)
                        adapter.moveBelow(innerItem, it)
                    }
            itemView.findViewById<AppCompatTextView>(R.id.btn_order_top).tag = this
            itemView.findViewById<AppCompatTextView>(R.id.btn_order_top)
                    .setOnClickListener {
                        if ((it.tag as RecyclerView.ViewHolder).adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                        val holder = it.tag as RecyclerView.ViewHolder
                        val innerItem = adapter.getItem(holder.adapterPosition)
                        adapter.moveTop(innerItem, it)
                    }
            // The first row cannot move up or to the top. Both branches set the state because a
            // recycled view may still carry the enabled state of another row.
            if (adapterPosition == 0) {
                itemView.findViewById<AppCompatTextView>(R.id.btn_order_above).isEnabled = false
                itemView.findViewById<AppCompatTextView>(R.id.btn_order_top).isEnabled = false
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.btn_order_above).isEnabled = true
                itemView.findViewById<AppCompatTextView>(R.id.btn_order_top).isEnabled = true
            }
            // Only the last row disables the below button. For example, with 5 items, position 4
            // gets false and positions 0 to 3 get true.
            itemView.findViewById<AppCompatTextView>(R.id.btn_order_below).isEnabled = adapterPosition != adapter.itemCount - 1
            itemView.findViewById<AppCompatTextView>(R.id.btn_modify).tag = this
            itemView.findViewById<AppCompatTextView>(R.id.btn_modify)
                    .setOnClickListener(View.OnClickListener {
                        if ((it.tag as RecyclerView.ViewHolder).adapterPosition == RecyclerView.NO_POSITION) return@OnClickListener
                        val holder = it.tag as RecyclerView.ViewHolder
                        val innerItem: PatientOrderManagerLocal.PatientOrderManagerLocalItem = adapter.getItem(holder.adapterPosition)
                        // Opens the edit screen for this row with request code 1 and three extras.
                        // getContext() must be non-null here or the !! throws.
                        val intent = Intent(adapter.getContext()!!, ResourceOrderManagerActivity::class.java)
                        intent.putExtra("id", innerItem.patientId)
                        intent.putExtra("subjectId", innerItem.id)
                        intent.putExtra("studyId", innerItem.studyId)
                        adapter.getContext()!!.startActivityForResult(intent, 1)
                    })
        }
    }

    /**
     * Binds rows at positions 1, 3, 5 and so on (type 1). This holder never shows position 0, so
     * it never sets the enabled state of the above and top buttons.
     */
    class EvenPatientOrderManagerViewHolder internal constructor(adapter: PatientOrderManagerAdapter, itemView: View) : PatientOrderManagerViewHolder(adapter, itemView) {
        override fun bindView(item: PatientOrderManagerLocal.PatientOrderManagerLocalItem?) {
            item ?: return
            itemView.findViewById<AppCompatTextView>(R.id.order).text = item.order.toString()
            itemView.findViewById<AppCompatTextView>(R.id.tv_name).text = if (item.name != null) item.name else "未填写"
            itemView.findViewById<AppCompatTextView>(R.id.code).text = if (item.number != null) item.number else "未填写"
            itemView.findViewById<AppCompatTextView>(R.id.tv_identifies).text = if (item.identify != null) item.identify else "未填写"
            itemView.findViewById<AppCompatTextView>(R.id.finished_items).text = if (item.finishChecker != null) item.finishChecker else "暂无"
            itemView.findViewById<AppCompatTextView>(R.id.todo_items).text = if (item.nextChecker != null) item.nextChecker else "暂无"
            itemView.findViewById<AppCompatTextView>(R.id.btn_order_above).tag = this
            itemView.findViewById<AppCompatTextView>(R.id.btn_order_above)
                    .setOnClickListener {
                        if ((it.tag as RecyclerView.ViewHolder).adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                        val holder = it.tag as RecyclerView.ViewHolder
                        val innerItem = adapter.getItem(holder.adapterPosition)
                        adapter.moveAbove(innerItem, holder.adapterPosition, it)
                    }
            itemView.findViewById<AppCompatTextView>(R.id.btn_order_below).tag = this
            itemView.findViewById<AppCompatTextView>(R.id.btn_order_below)
                    .setOnClickListener {
                        if ((it.tag as RecyclerView.ViewHolder).adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                        val holder = it.tag as RecyclerView.ViewHolder
                        val innerItem = adapter.getItem(holder.adapterPosition)
                        adapter.moveBelow(innerItem, it)
                    }
            itemView.findViewById<AppCompatTextView>(R.id.btn_order_top).tag = this
            itemView.findViewById<AppCompatTextView>(R.id.btn_order_top)
                    .setOnClickListener {
                        if ((it.tag as RecyclerView.ViewHolder).adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                        val holder = it.tag as RecyclerView.ViewHolder
                        val innerItem = adapter.getItem(holder.adapterPosition)
                        adapter.moveTop(innerItem, it)
                    }
            itemView.findViewById<AppCompatTextView>(R.id.btn_modify).tag = this
            itemView.findViewById<AppCompatTextView>(R.id.btn_modify)
                    .setOnClickListener(View.OnClickListener {
                        if ((it.tag as RecyclerView.ViewHolder).adapterPosition == RecyclerView.NO_POSITION) return@OnClickListener
                        val holder = it.tag as RecyclerView.ViewHolder
                        val innerItem = adapter.getItem(holder.adapterPosition)
                        val intent = Intent(adapter.getContext()!!, ResourceOrderManagerActivity::class.java)
                        intent.putExtra("id", innerItem.patientId)
                        intent.putExtra("subjectId", innerItem.id)
                        intent.putExtra("studyId", innerItem.studyId)
                        adapter.getContext()!!.startActivityForResult(intent, 1)
                    })
            // Uses the same last-row rule as the odd holder, applied after the listeners are set.
            itemView.findViewById<AppCompatTextView>(R.id.btn_order_below).isEnabled = adapterPosition != adapter.itemCount - 1
        }
    }


    // Rows alternate between the odd layout (type 0) and the even layout (type 1), counting from 1
    override fun getItemViewType(position: Int): Int = if ((position + 1) % 2 != 0) 0 else 1

    /**
     * If a layout fails to inflate, the holder is built around a bare View so the list still gets
     * a holder for that row. getItemViewType only returns 0 or 1, so the else branch inflates the
     * even layout with no such fallback.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PatientOrderManagerViewHolder =
            when (viewType) {
                0 -> {
                    try {
                        val view = layoutInflater.inflate(R.layout.item_view_patient_order_manager_type_odd, parent, false)
                        OddPatientOrderManagerViewHolder(this, view)
                    } catch (e: Exception) {
                        OddPatientOrderManagerViewHolder(this, View(context))

                    }
                }
                1 -> {
                    try {
                        val view = layoutInflater.inflate(R.layout.item_view_patient_order_manager_type_even, parent, false)
                        EvenPatientOrderManagerViewHolder(this, view)
                    } catch (e: Exception) {
                        EvenPatientOrderManagerViewHolder(this, View(context))
                    }
                }
                else -> {
                    val view = layoutInflater.inflate(R.layout.item_view_patient_order_manager_type_even, parent, false)
                    EvenPatientOrderManagerViewHolder(this, view)
                }
            }

    /**
     * All binding is left to the holder. bindView accepts a null item and returns early.
     */
    override fun onBindViewHolder(holder: PatientOrderManagerViewHolder, position: Int) {
        holder.bindView(getItem(position))
    }

    /**
     * The clicked button stays disabled while the request runs, which blocks repeated clicks. On
     * success the item moves itself up through the adapter, and the list scrolls to the row's old
     * position so the moved row stays near the view.
     */
    private fun moveAbove(innerItem: PatientOrderManagerLocal.PatientOrderManagerLocalItem, position: Int, view: View) {
        view.isEnabled = false
        requestToMove(innerItem, MoveIndexType.ABOVE, Consumer {
            view.isEnabled = true
            innerItem.above(this@PatientOrderManagerAdapter)
            (context?.findViewById<RecyclerView>(R.id.rv)?.layoutManager as LinearLayoutManager).scrollToPosition(position) }, view)
    }

    /**
     * Follows the same flow as moveAbove with the BELOW type, but does not scroll afterwards.
     */
    private fun moveBelow(innerItem: PatientOrderManagerLocal.PatientOrderManagerLocalItem, view: View) {
        view.isEnabled = false
        requestToMove(innerItem, MoveIndexType.BELOW, Consumer {
            view.isEnabled = true
            innerItem.below(this@PatientOrderManagerAdapter) }, view)
    }

    /**
     * Follows the same flow with the TOP type. On success the list scrolls to position 0.
     */
    private fun moveTop(innerItem: PatientOrderManagerLocal.PatientOrderManagerLocalItem, view: View) {
        view.isEnabled = false
        requestToMove(innerItem, MoveIndexType.TOP, Consumer {
            view.isEnabled = true
            innerItem.top(this@PatientOrderManagerAdapter)
            (context?.findViewById<RecyclerView>(R.id.rv)?.layoutManager as LinearLayoutManager).scrollToPosition(0) }, view)
    }

    /**
     * Sends one moveIndex call for the item. appointmentSubjectId takes the item's patientId,
     * resourceId takes its resourceId, and moveType is one of the MoveIndexType values. A loading
     * dialog is shown while the call runs. Errors go to an empty consumer, so a failed move leaves
     * the local list unchanged. The terminate action also re-enables the button, besides the
     * re-enable step inside the success consumer.
     */
    private fun requestToMove(innerItem: PatientOrderManagerLocal.PatientOrderManagerLocalItem, moveType: Int, onSuccess: Consumer<OkAnyResponse>, view: View) {
        RequestEngineer.createService(OkAnyResponse::class.java, AllocationRequest::class.java)
                .call(Function<AllocationRequest, Observable<OkAnyResponse>> {
                    val args = AllocationRequest.MoveIndexReqArgs()
                    args.appointmentSubjectId = innerItem.patientId
                    args.resourceId = innerItem.resourceId
                    args.subjectMoveIndexType = moveType
                    it.moveIndex(args)
                })
                .showLoadingDialog(context!!, Consumer<SweetAlertDialog> {  })
                .setOnSuccess(onSuccess)
                .setOnError(Consumer<Throwable> {  })
                .setOnTerminate(Action {
                    view.isEnabled = true
                })
                .request()
    }

}
