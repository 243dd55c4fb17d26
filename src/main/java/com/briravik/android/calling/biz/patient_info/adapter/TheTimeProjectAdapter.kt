/*
 * Shows a list of strings in a RecyclerView with alternating odd and even row layouts and a single
 * selected row. Tapping a row's first text view unselects the previous row, selects the tapped
 * one, records its position and sends the item to the activity's refreshSelected. Rows whose text
 * contains a marker string also show a sign-up view, which asks the activity to take a patient
 * photo. The selected position is reapplied on every bind, while lastSelected keeps the row view
 * to unselect on the next tap.
 */
package com.briravik.android.calling.biz.patient_info.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.briravik.android.calling.R
import com.briravik.android.calling.baseclass.WeakReferenceBaseRecyclerViewAdapter
import com.briravik.android.calling.biz.patient_info.PatientInfoActivity

import java.util.ArrayList

class TheTimeProjectAdapter(context: PatientInfoActivity,
							data: ArrayList<String>)
	: WeakReferenceBaseRecyclerViewAdapter<PatientInfoActivity, String, TheTimeProjectAdapter.TheTimeProjectViewHolder>(context, data) {

	/**
	 * Root view of the row showing the selected item, kept so its selected state can be cleared on the next tap.
	 */
	var lastSelected: View? = null

	/**
	 * Stays NO_POSITION until the first tap. onBindViewHolder compares against it so that a
	 * recycled view does not keep another row's selected state.
	 */
	private var selectedPosition = RecyclerView.NO_POSITION

	/**
	 * Position 0 gives 1, which is odd, so type 0; position 1 gives type 1. The odd layout
	 * therefore comes first.
	 */
	override fun getItemViewType(position: Int): Int {
		val number = position + 1
		return if (number % 2 != 0) 0 else 1
	}

	/**
	 * Unknown codes fall back to the odd layout; getItemViewType returns only 0 or 1.
	 */
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TheTimeProjectViewHolder {
		return when (viewType) {
			0 -> {
				val view = layoutInflater.inflate(
					R.layout.item_view_the_time_project_type_odd,
					parent,
					false
				)
				OddTheTimeProjectViewHolder(this, view)
			}
			1 -> {
				val view = layoutInflater.inflate(
					R.layout.item_view_the_time_project_type_even,
					parent,
					false
				)
				EvenTheTimeProjectViewHolder(this, view)
			}
			else -> {
				val view = layoutInflater.inflate(
					R.layout.item_view_the_time_project_type_odd,
					parent,
					false
				)
				OddTheTimeProjectViewHolder(this, view)
			}
		}
	}

	/**
	 * Selection is set on every bind, not only on tap, because a reused view may still carry
	 * another row's state. When the selected row is rebound, lastSelected moves to its new view so
	 * the next tap clears the right one.
	 */
	override fun onBindViewHolder(holder: TheTimeProjectViewHolder, position: Int) {
		holder.bindView(getItem(position))
		holder.itemView.isSelected = position == selectedPosition
		if (holder.itemView.isSelected) lastSelected = holder.itemView
	}

	open class TheTimeProjectViewHolder(adapter: TheTimeProjectAdapter, view: View)
		: WeakReferenceBaseRecyclerViewAdapter.BaseRecyclerViewHolder<String, TheTimeProjectAdapter>(adapter, view) {

		override fun bindView(
			item: String?) {
		}

	}

	class OddTheTimeProjectViewHolder(adapter: TheTimeProjectAdapter, val view: View)
		: TheTimeProjectViewHolder(adapter, view) {

		override fun bindView(item: String?) {
			view.findViewById<TextView>(R.id.tv1).text = item
			// The tag holds this holder so the click handler can read the current adapterPosition
			// instead of the position at bind time.
			view.findViewById<TextView>(R.id.tv1).tag = this
			view.findViewById<TextView>(R.id.tv1).setOnClickListener {
				// Ignores taps while the row has no adapter position, for example during removal.
				// Otherwise getItem would receive -1.
				if ((it.tag as RecyclerView.ViewHolder).adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
				// The previous row is unselected before this one is selected, so at most one
				// visible row looks selected.
				adapter.lastSelected?.isSelected = false
				adapter.lastSelected = view
				view.isSelected = true
				val holder = it.tag as RecyclerView.ViewHolder
				adapter.selectedPosition = holder.adapterPosition
				val activity = adapter.context
				val innerItem = adapter.getItem(holder.adapterPosition)
				// When context is null, the position is still stored but nothing is reported.
				activity?.refreshSelected(innerItem)
			}
			// 未签到状态
			if (item?.contains("未签到") == true) {
				// The visibility is set both ways because views are reused; otherwise a recycled
				// row could keep the sign-up view from another item.
				view.findViewById<TextView>(R.id.tv_sign_up).visibility = View.VISIBLE
			} else {
				view.findViewById<TextView>(R.id.tv_sign_up).visibility = View.GONE
			}
			// Tapping sign-up only requests the photo and leaves the selection unchanged.
			view.findViewById<TextView>(R.id.tv_sign_up).setOnClickListener {
				(adapter.context as PatientInfoActivity).takeAPatientPhoto()
			}
		}

	}

	class EvenTheTimeProjectViewHolder(adapter: TheTimeProjectAdapter, val view: View)
		: TheTimeProjectViewHolder(adapter, view) {

		/**
		 * Same binding and click handling as the odd holder; only the layout differs.
		 */
		override fun bindView(item: String?) {
			view.findViewById<TextView>(R.id.tv1).text = item
			view.findViewById<TextView>(R.id.tv1).tag = this
			view.findViewById<TextView>(R.id.tv1).setOnClickListener {
				if ((it.tag as RecyclerView.ViewHolder).adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
				adapter.lastSelected?.isSelected = false
				adapter.lastSelected = view
				view.isSelected = true
				val holder = it.tag as RecyclerView.ViewHolder
				val activity = adapter.context
				adapter.selectedPosition = holder.adapterPosition
				val innerItem = adapter.getItem(holder.adapterPosition)
				activity?.refreshSelected(innerItem)
			}
			// 未签到状态
			if (item?.contains("未签到") == true) {
				view.findViewById<TextView>(R.id.tv_sign_up).visibility = View.VISIBLE
			} else {
				view.findViewById<TextView>(R.id.tv_sign_up).visibility = View.GONE
			}
			view.findViewById<TextView>(R.id.tv_sign_up).setOnClickListener {
				(adapter.context as PatientInfoActivity).takeAPatientPhoto()
			}
		}

	}

}
