/*
 * Shows ResourceOrderManagerLocalItem rows in a RecyclerView, alternating two row layouts, and
 * lets the user move a row above, below or to the top of the order through a server request. Each
 * row's buttons find their holder's current adapter position, fetch that item and call moveAbove,
 * moveBelow or moveTop. Those methods disable the tapped button and pass a MoveIndexType to
 * requestToMove. requestToMove builds a MoveIndexReqArgs, sends it through RequestEngineer with a
 * loading dialog, and on success asks the activity to refreshData.
 */
package com.briravik.android.calling.biz.order_manager

import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.briravik.android.calling.R
import com.briravik.android.calling.baseclass.WeakReferenceBaseRecyclerViewAdapter
import com.briravik.android.calling.common.RequestEngineer
import com.briravik.android.calling.data.model.OkAnyResponse
import com.briravik.android.calling.data.model.local.ResourceOrderManagerLocal
import com.briravik.android.calling.data.request.AllocationRequest
import com.briravik.android.calling.data.request.AllocationRequest.MoveIndexReqArgs.MoveIndexType

import io.reactivex.Observable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

import java.util.ArrayList

class ResourceOrderManagerAdapter(
        activity: ResourceOrderManagerActivity,
        data: ArrayList<ResourceOrderManagerLocal.ResourceOrderManagerLocalItem>
) : WeakReferenceBaseRecyclerViewAdapter<
        ResourceOrderManagerActivity, ResourceOrderManagerLocal.ResourceOrderManagerLocalItem,
        ResourceOrderManagerAdapter.ResourceOrderManagerViewHolder
        >(activity, data)
{

	// Positions start at 0, so the type depends on the 1-based row number. Position 0 gives
	// (0+1)%2 = 1, so it is type 0. Position 1 gives 2%2 = 0, so it is type 1. The first, third
	// and fifth rows get type 0.
	override fun getItemViewType(position: Int): Int {
		return if ((position + 1) % 2 == 0) 1 else 0
	}

	// Type 0 uses the odd layout and type 1 uses the even layout. For those two types, an
	// exception during inflation is caught and an empty View takes the place of the row layout.
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResourceOrderManagerViewHolder {
		return when (viewType) {
			0 -> OddResourceOrderManagerViewHolder(
					this, try {
						layoutInflater
								.inflate(R.layout.item_view_resource_order_manager_type_odd, parent, false)
					} catch (e: Exception) {
						View(context)
					}
			)

			1 -> EvenResourceOrderManagerViewHolder(
					this, try {
						layoutInflater
								.inflate(R.layout.item_view_resource_order_manager_type_even, parent, false)
					} catch (e: Exception) {
						View(context)
					}
			)
			else -> EvenResourceOrderManagerViewHolder(
					this,
					layoutInflater
							.inflate(R.layout.item_view_resource_order_manager_type_even, parent, false)
			)
		}
	}

	// All binding work is delegated to the holder subclass chosen in onCreateViewHolder.
	override fun onBindViewHolder(holder: ResourceOrderManagerViewHolder, position: Int) {
		holder.bindView(getItem(position))
	}

	// The base holder binds nothing; it is open so the odd and even holders can override bindView
	// with their own layouts.
	open class ResourceOrderManagerViewHolder(
			adapter: ResourceOrderManagerAdapter, itemView: View
	) : BaseRecyclerViewHolder<ResourceOrderManagerLocal.ResourceOrderManagerLocalItem, ResourceOrderManagerAdapter>(adapter, itemView) {

		override fun bindView(item: ResourceOrderManagerLocal.ResourceOrderManagerLocalItem?) {}
	}

	// The button stays disabled while the request is pending, which blocks repeat taps. The
	// success callback re-enables it and reloads the list through the activity, and skips the
	// reload when context is null.
	private fun moveAbove(
			innerItem: ResourceOrderManagerLocal.ResourceOrderManagerLocalItem,
			@Suppress("UNUSED_PARAMETER") position: Int, view: View
	) {
		view.isEnabled = false
		requestToMove(innerItem, MoveIndexType.ABOVE, Consumer {
			view.isEnabled = true
			context?.refreshData()
		}, view)
	}

	// Same flow as moveAbove, sending MoveIndexType.BELOW.
	private fun moveBelow(
			innerItem: ResourceOrderManagerLocal.ResourceOrderManagerLocalItem, view: View
	) {
		view.isEnabled = false
		requestToMove(innerItem, MoveIndexType.BELOW, Consumer {
			view.isEnabled = true
			context?.refreshData()
		}, view)
	}

	// Same flow as moveAbove, sending MoveIndexType.TOP.
	private fun moveTop(
			innerItem: ResourceOrderManagerLocal.ResourceOrderManagerLocalItem, view: View
	) {
		view.isEnabled = false
		requestToMove(innerItem, MoveIndexType.TOP, Consumer {
			view.isEnabled = true
			context?.refreshData()
		}, view)
	}

	// moveType is one of the MoveIndexType constants. The button is re-enabled both in onSuccess
	// and in the terminate action, so the success path sets it twice.
	private fun requestToMove(
			innerItem: ResourceOrderManagerLocal.ResourceOrderManagerLocalItem,
			moveType: Int, onSuccess: Consumer<OkAnyResponse>, view: View
	) {
		RequestEngineer.createService(OkAnyResponse::class.java, AllocationRequest::class.java)
				.call(Function<AllocationRequest, Observable<OkAnyResponse>> {
					// The server identifies the row by the item's patientId, sent as
					// appointmentSubjectId, together with its resourceId.
					it.moveIndex(
							AllocationRequest.MoveIndexReqArgs().also { args ->
								args.appointmentSubjectId = innerItem.patientId
								args.resourceId = innerItem.resourceId
								args.subjectMoveIndexType = moveType
							})
				}).showLoadingDialog(context!!, Consumer {})
				.setOnSuccess(onSuccess).setOnError(Consumer {})
				.setOnTerminate(Action { view.isEnabled = true }).request()
	}

	// Binds a row inflated from the odd layout.
	class OddResourceOrderManagerViewHolder(
			adapter: ResourceOrderManagerAdapter, itemView: View
	) : ResourceOrderManagerViewHolder(adapter, itemView) {
		override fun bindView(item: ResourceOrderManagerLocal.ResourceOrderManagerLocalItem?) {
			item ?: return
			// A non-positive order shows "-". For example, order 0 shows "-" and order 3 shows
			// "3".
			if (item.order <= 0) {
				itemView.findViewById<AppCompatTextView>(R.id.order).text = "-"
			} else {
				itemView.findViewById<AppCompatTextView>(R.id.order).text = item.order
						.toString()
			}
			// A null name falls back to a fixed placeholder text.
			itemView.findViewById<AppCompatTextView>(R.id.tv_checker_name).text = item.name
					?: "未填写"
			// Each button stores its holder as the tag. The listener can then read adapterPosition
			// at click time instead of capturing a bind-time position, which can go stale after
			// items move.
			itemView.findViewById<AppCompatTextView>(R.id.btn_order_above).tag = this
			itemView.findViewById<AppCompatTextView>(R.id.btn_order_above).setOnClickListener {
				// NO_POSITION means the holder is no longer tied to a position in the adapter, so
				// the click is ignored instead of fetching a wrong item.
				if ((it.tag as RecyclerView.ViewHolder).adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
				val position = (it.tag as RecyclerView.ViewHolder).adapterPosition
				val innerItem: ResourceOrderManagerLocal.ResourceOrderManagerLocalItem = adapter.getItem(
						position)
				adapter.moveAbove(innerItem, position, it)
			}
			itemView.findViewById<AppCompatTextView>(R.id.btn_order_below).tag = this
			itemView.findViewById<AppCompatTextView>(R.id.btn_order_below).setOnClickListener {
				if ((it.tag as RecyclerView.ViewHolder).adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
				val position = (it.tag as RecyclerView.ViewHolder).adapterPosition
				val innerItem: ResourceOrderManagerLocal.ResourceOrderManagerLocalItem = adapter.getItem(
						position)
				adapter.moveBelow(innerItem, it)
			}
			itemView.findViewById<AppCompatTextView>(R.id.btn_order_top).tag = this
			itemView.findViewById<AppCompatTextView>(R.id.btn_order_top).setOnClickListener {
				if ((it.tag as RecyclerView.ViewHolder).adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
				val position = (it.tag as RecyclerView.ViewHolder).adapterPosition
				val innerItem: ResourceOrderManagerLocal.ResourceOrderManagerLocalItem = adapter.getItem(
						position)
				adapter.moveTop(innerItem, it)
			}
			// All three move buttons are enabled only for status 25. Any other status disables
			// them all.
			if (item.status != 25) {
				itemView.findViewById<AppCompatTextView>(R.id.btn_order_above).isEnabled =
						false
				itemView.findViewById<AppCompatTextView>(R.id.btn_order_below).isEnabled =
						false
				itemView.findViewById<AppCompatTextView>(R.id.btn_order_top).isEnabled =
						false
			} else {
				// When the order is not positive, the row cannot move up, so above and top are
				// disabled.
				if (item.order <= 0) {
					itemView.findViewById<AppCompatTextView>(R.id.btn_order_above).isEnabled =
							false
					itemView.findViewById<AppCompatTextView>(R.id.btn_order_top).isEnabled =
							false
				} else {
					itemView.findViewById<AppCompatTextView>(R.id.btn_order_above).isEnabled =
							true
					itemView.findViewById<AppCompatTextView>(R.id.btn_order_top).isEnabled =
							true
				}
				// Below is disabled on the last row. For example, with 5 items, the row at
				// adapterPosition 4 cannot move below. The check uses the position at bind time.
				itemView.findViewById<AppCompatTextView>(R.id.btn_order_below).isEnabled =
						(adapterPosition != adapter.itemCount - 1)
			}
		}

	}

	// Binds a row inflated from the even layout, with the same rules as the odd holder.
	class EvenResourceOrderManagerViewHolder(
			adapter: ResourceOrderManagerAdapter, itemView: View
	) : ResourceOrderManagerViewHolder(adapter, itemView) {

		override fun bindView(item: ResourceOrderManagerLocal.ResourceOrderManagerLocalItem?) {
			item ?: return
			if (item.order <= 0) {
				itemView.findViewById<AppCompatTextView>(R.id.order).text = "-"
			} else {
				itemView.findViewById<AppCompatTextView>(R.id.order).text = item.order
						.toString()
			}
			itemView.findViewById<AppCompatTextView>(R.id.tv_checker_name).text = item.name
					?: "未填写"
			itemView.findViewById<AppCompatTextView>(R.id.btn_order_above).tag = this
			itemView.findViewById<AppCompatTextView>(R.id.btn_order_above).setOnClickListener {
				// The position is read again from the tagged holder on each use instead of being
				// stored in a local value.
				if ((it.tag as RecyclerView.ViewHolder).adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
				val innerItem: ResourceOrderManagerLocal.ResourceOrderManagerLocalItem = adapter.getItem(
						(it.tag as RecyclerView.ViewHolder).adapterPosition)
				adapter.moveAbove(
						innerItem, (it.tag as RecyclerView.ViewHolder)
						.adapterPosition, it)
			}
			itemView.findViewById<AppCompatTextView>(R.id.btn_order_below).tag = this
			itemView.findViewById<AppCompatTextView>(R.id.btn_order_below).setOnClickListener {
				if ((it.tag as RecyclerView.ViewHolder).adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
				val innerItem: ResourceOrderManagerLocal.ResourceOrderManagerLocalItem = adapter.getItem(
						(it.tag as RecyclerView.ViewHolder).adapterPosition)
				adapter.moveBelow(innerItem, it)
			}
			itemView.findViewById<AppCompatTextView>(R.id.btn_order_top).tag = this
			itemView.findViewById<AppCompatTextView>(R.id.btn_order_top).setOnClickListener {
				if ((it.tag as RecyclerView.ViewHolder).adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
				val innerItem: ResourceOrderManagerLocal.ResourceOrderManagerLocalItem = adapter.getItem(
						(it.tag as RecyclerView.ViewHolder).adapterPosition)
				adapter.moveTop(innerItem, it)
			}
			// Only status 25 leaves the buttons usable, as in the odd holder.
			if (item.status != 25) {
				itemView.findViewById<AppCompatTextView>(R.id.btn_order_above).isEnabled =
						false
				itemView.findViewById<AppCompatTextView>(R.id.btn_order_below).isEnabled =
						false
				itemView.findViewById<AppCompatTextView>(R.id.btn_order_top).isEnabled =
						false
			} else {
				if (item.order <= 0) {
					itemView.findViewById<AppCompatTextView>(R.id.btn_order_above).isEnabled =
							false
					itemView.findViewById<AppCompatTextView>(R.id.btn_order_top).isEnabled =
							false
				} else {
					itemView.findViewById<AppCompatTextView>(R.id.btn_order_above).isEnabled =
							true
					itemView.findViewById<AppCompatTextView>(R.id.btn_order_top).isEnabled =
							true
				}
				// Disables below for the last row, based on the position at bind time.
				itemView.findViewById<AppCompatTextView>(R.id.btn_order_below).isEnabled =
						(adapterPosition != adapter.itemCount - 1)
			}
		}

	}
}
