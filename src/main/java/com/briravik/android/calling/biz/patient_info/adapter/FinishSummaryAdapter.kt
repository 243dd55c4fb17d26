/*
 * Drives a RecyclerView that shows one row per resource allocation plus a final commit row with no
 * data. Row types alternate between an odd and an even layout by position. Both row holders turn
 * an item's appointmentProcessStatus into status text and enabled flags, and route the finish and
 * exception buttons back to the adapter. onFinishPress and onExceptionPress change the item in
 * place, keeping the prior status in lastAppointmentProcessStatus, and then commitStatus sends it.
 * The isLocked flag is read at every bind and makes every row and the footer read-only.
 */
package com.briravik.android.calling.biz.patient_info.adapter

import android.os.Handler
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.CheckedTextView
import android.widget.CompoundButton
import android.widget.TextView

import cn.pedant.SweetAlert.SweetAlertDialog

import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textfield.TextInputEditText
import com.briravik.android.calling.R
import com.briravik.android.calling.baseclass.WeakReferenceBaseRecyclerViewAdapter
import com.briravik.android.calling.biz.patient_info.FinishSummaryActivity
import com.briravik.android.calling.common.AlertUtils
import com.briravik.android.calling.common.RequestEngineer
import com.briravik.android.calling.data.model.OkAnyResponse
import com.briravik.android.calling.data.model.patient_info.PatientAllocationInfoResponse
import com.briravik.android.calling.data.model.patient_info.PatientProcessResponse
import com.briravik.android.calling.data.request.CallingRequest
import com.briravik.android.calling.ui.view.DrawableLeftCenterButton

import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

import java.util.ArrayList

class FinishSummaryAdapter(activity: FinishSummaryActivity, data: ArrayList<PatientAllocationInfoResponse.PatientAllocationInfo.ResourceAllocationInfo>) : WeakReferenceBaseRecyclerViewAdapter<FinishSummaryActivity, PatientAllocationInfoResponse.PatientAllocationInfo.ResourceAllocationInfo, FinishSummaryAdapter.FinishSummaryViewHolder>(activity, data) {
    var patientProcessResponse: PatientProcessResponse? = null
    val mHandler = RequestMarkProcessDelayedHandler()

    // 重写getItemCount，item数+1，即每行是一个数据，最后一行是一个空数据，但是ViewHolder仍然需要另写代码
    override fun getItemCount(): Int {
        // Adds one slot past the data for the commit footer. With 3 items the list has 4 rows, and
        // the footer sits at position 3.
        return super.getItemCount() + 1
    }

    // 根据行数及行号，来确定每个Item的采用的ViewHolder类型
    override fun getItemViewType(position: Int): Int {
        // The last position gives type 2. Otherwise an even position, which is an odd 1-based row,
        // gives 0 and an odd position gives 1. With 3 items, positions 0 and 2 give 0, position 1
        // gives 1 and position 3 gives 2.
        return if (position == itemCount - 1) 2 else if ((position + 1) % 2 != 0) 0 else if ((position + 1) % 2 != 0) 0 else 1
    }

    // 将获取到的viewType与对应的布局、ViewHolder匹配
    // 以后出现了其他ViewHolder，就修改此处
    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FinishSummaryViewHolder {
        // Type 0 uses the odd layout and type 1 the even one, matching the numbering in
        // getItemViewType.
        when (viewType) {
            1 -> return EvenFinishSummaryViewHolder(this, layoutInflater.inflate(R.layout.item_finish_summary_type_even, parent, false))
            0 -> return OddFinishSummaryViewHolder(this, layoutInflater.inflate(R.layout.item_finish_summary_type_odd, parent, false))
            2 -> return CommitBottomViewHolder(this, layoutInflater.inflate(R.layout.item_finish_summary_type_last, parent, false))
        }
        // 此处用奇数行的View来补全，防止报错
        return OddFinishSummaryViewHolder(this, layoutInflater.inflate(R.layout.item_finish_summary_type_odd, parent, false))
    }

    // 最后一行没有数据，传入null
    public override fun onBindViewHolder(holder: FinishSummaryViewHolder, position: Int) {
        // position < itemCount - 1 equals position < super.getItemCount(), so getItem only
        // receives positions inside the base adapter's count.
        if (position < itemCount - 1) {
            holder.bindView(getItem(position))
        } else {
            holder.bindView(null)
        }
    }

    /**
     * Common base for the three row kinds. Its empty bindView lets onBindViewHolder call bindView
     * on any holder, passing null for the footer.
     */
    open class FinishSummaryViewHolder constructor(adapter: FinishSummaryAdapter, view: View) : WeakReferenceBaseRecyclerViewAdapter.BaseRecyclerViewHolder<PatientAllocationInfoResponse.PatientAllocationInfo.ResourceAllocationInfo?, FinishSummaryAdapter>(adapter, view) {
        override fun bindView(item: PatientAllocationInfoResponse.PatientAllocationInfo.ResourceAllocationInfo?) {}
    }

    /**
     * Binds a data row in the even layout. Views are looked up by id on each access, and both
     * buttons and the reason field carry this holder as their tag.
     */
    class EvenFinishSummaryViewHolder constructor(adapter: FinishSummaryAdapter, val view: View) : FinishSummaryViewHolder(adapter, view) {
        private var evenTextWatcher: EvenFinishSummaryTextWatcher? = null
        // 给这个ViewHolder绑定数据的时候，会调用此方法。
        override fun bindView(item: PatientAllocationInfoResponse.PatientAllocationInfo.ResourceAllocationInfo?) {
            // The watcher holds the bound item: it is taken off before the rebind writes the row's
            // text, and a new one is added at the end, so a rebind neither commits nor stacks one.
            view.findViewById<TextInputEditText>(R.id.tiet_exception_logs).removeTextChangedListener(evenTextWatcher)
            // 绑定数据 & OnClick
            view.findViewById<TextView>(R.id.tv_resource_name).text = item?.resourceVO?.name ?: "--"
            // Checked before the status switch and returns before any listener is set. A locked
            // row therefore keeps the listeners from its earlier bind, and in this holder the text
            // watcher removed above is not added back.
            if (adapter.isLocked) {
                // 已锁定，不可操作
                refreshRowUI("已提交", false, "无", false, false, true, false)
                return
            }
            // A null item or null status becomes 0 and goes to the else branch. Here it shows
            // "未知状态", as the odd holder does.
            when (item?.appointmentProcessStatus ?: 0) {
                // Statuses 15 and 1 show not checked in, with both buttons, the reason field and
                // the status view disabled.
                15, 1 -> refreshRowUI("未签到", false, "无", false, false, false, false)
                // Status 20 disables both buttons but shows the status as checked.
                20 -> refreshRowUI("已过期", false, "无", false, false, true, true)
                25 -> refreshRowUI("已签到", false, "无", true, true, false, true)
                30 -> refreshRowUI("过号", false, "无", true, true, true, true)
                35 -> refreshRowUI("正在进行", false, "无", true, true, false, true)
                // Only status 45 enables the reason field and fills it with the stored
                // markExceptionEndReason. The exception button is off while finish stays on, so an
                // exception row can still be completed.
                45 -> refreshRowUI("异常结束", true, item?.markExceptionEndReason, false, true, true, true)
                // Status 50 leaves only the exception button on, so a completed row can still be
                // marked as an exception end.
                50 -> refreshRowUI("完成", false, "无", true, false, false, true)
                else -> refreshRowUI("未知状态", false, "无", true, true, false, true)
            }
            // The tag lets the click handler read this holder back from the clicked view.
            view.findViewById<DrawableLeftCenterButton>(R.id.btn_finish).tag = this
            view.findViewById<DrawableLeftCenterButton>(R.id.btn_finish).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Disabling first blocks a second click. After onFinishPress sets status 50
                    // and rebinds the row, the button stays disabled.
                    view.isEnabled = false
                    // The new watcher is already attached, so clearing the text reaches
                    // EvenFinishSummaryTextWatcher before onFinishPress runs.
                    this@EvenFinishSummaryViewHolder.view.findViewById<TextInputEditText>(R.id.tiet_exception_logs).setText(null)
                    val innerHolder: FinishSummaryViewHolder = view.tag as FinishSummaryViewHolder
                    // Here the row view, not the button, is passed as the view that onFinishPress
                    // gives to its error consumer.
                    adapter.onFinishPress(innerHolder, this@EvenFinishSummaryViewHolder.view)
                }
            })
            view.findViewById<DrawableLeftCenterButton>(R.id.btn_exception_finish).tag = this
            view.findViewById<DrawableLeftCenterButton>(R.id.btn_exception_finish).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    view.isEnabled = false
                    val reason: String? = this@EvenFinishSummaryViewHolder.view.findViewById<TextInputEditText>(R.id.tiet_exception_logs).text?.toString()
                    // Every status except 45 writes the placeholder 无 into the field, so that text
                    // counts as no reason. For example, a status-25 row shows 无, so the press
                    // clears it and passes null, and onExceptionPress opens the reason dialog.
                    // Typed text is passed on instead.
                    if (TextUtils.equals(reason, "无")) {
                        this@EvenFinishSummaryViewHolder.view.findViewById<TextInputEditText>(R.id.tiet_exception_logs).setText(null)
                        adapter.onExceptionPress(this@EvenFinishSummaryViewHolder.view, this@EvenFinishSummaryViewHolder, null)
                    } else {
                        adapter.onExceptionPress(this@EvenFinishSummaryViewHolder.view, this@EvenFinishSummaryViewHolder, reason)
                    }
                }
            })
            // 软键盘点击完成时提交状态
            view.findViewById<TextInputEditText>(R.id.tiet_exception_logs).setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(textView: TextView?, actionId: Int, keyEvent: KeyEvent?): Boolean {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        // Sends the item with whatever status it holds, refreshes the list and
                        // shows no loading dialog. commitStatus drops the call when the item is
                        // null, or when it is at 45 with an empty reason.
                        adapter.commitStatus(true, item, EvenBindNoopAction, EvenBindIgnoreError, false)
                        return true
                    }
                    return false
                }
            })

            // 监听异常原因的输入
            view.findViewById<TextInputEditText>(R.id.tiet_exception_logs).tag = this
            evenTextWatcher = EvenFinishSummaryTextWatcher(this, item).also {
                view.findViewById<TextInputEditText>(R.id.tiet_exception_logs).addTextChangedListener(it)
            }
        }

        // 用来刷新UI的方法
        // tvStatusIsEnabled控制tvStatus是否可用
        private fun refreshRowUI(statusText: String, tietExceptionLogsIsEnabled: Boolean,
                                 tietExceptionLogsText: String?,
                                 btnExceptionFinishIsEnabled: Boolean,
                                 btnFinishIsEnabled: Boolean,
                                 tvStatusIsChecked: Boolean,
                                 tvStatusIsEnabled: Boolean) {
            // Every status branch sets all seven states, so a recycled row keeps none of them from
            // its earlier item.
            view.findViewById<CheckedTextView>(R.id.tv_status).text = statusText
            view.findViewById<TextInputEditText>(R.id.tiet_exception_logs).isEnabled = tietExceptionLogsIsEnabled
            view.findViewById<TextInputEditText>(R.id.tiet_exception_logs).setText(tietExceptionLogsText)
            view.findViewById<DrawableLeftCenterButton>(R.id.btn_exception_finish).isEnabled = btnExceptionFinishIsEnabled
            view.findViewById<DrawableLeftCenterButton>(R.id.btn_finish).isEnabled = btnFinishIsEnabled
            view.findViewById<CheckedTextView>(R.id.tv_status).isChecked = tvStatusIsChecked
            view.findViewById<CheckedTextView>(R.id.tv_status).isEnabled = tvStatusIsEnabled
        }
    }

    /**
     * Binds an odd-layout row like the even holder, with three differences. The text watcher is
     * made once and stays attached, the finish click passes the button rather than the row, and
     * the keyboard Done commit shows a loading dialog.
     */
    class OddFinishSummaryViewHolder constructor(adapter: FinishSummaryAdapter, val view: View) : FinishSummaryViewHolder(adapter, view) {
        /**
         * Created on the first bind only and never removed, so it is not tied to any one item.
         */
        private var oddTextWatcher: OddFinishSummaryTextWatcher? = null
        // 给这个ViewHolder绑定数据的时候，会调用此方法。
        override fun bindView(item: PatientAllocationInfoResponse.PatientAllocationInfo.ResourceAllocationInfo?) {
            // 绑定数据 & OnClick
            view.findViewById<TextView>(R.id.tv_resource_name).text = item?.resourceVO?.name ?: "--"
            if (adapter.isLocked) {
                // 已锁定，不可操作
                refreshRowUI("已提交", false, "无", false, false, true, false)
                return
            }
            when (item?.appointmentProcessStatus ?: 0) {
                15, 1 -> refreshRowUI("未签到", false, "无", false, false, false, false)
                20 -> refreshRowUI("已过期", false, "无", false, false, true, true)
                25 -> refreshRowUI("已签到", false, "无", true, true, false, true)
                30 -> refreshRowUI("过号", false, "无", true, true, true, true)
                35 -> refreshRowUI("正在进行", false, "无", true, true, false, true)
                45 -> refreshRowUI("异常结束", true, item?.markExceptionEndReason, false, true, true, true)
                50 -> refreshRowUI("完成", false, "无", true, false, false, true)
                else -> refreshRowUI("未知状态", false, "无", true, true, false, true)
            }
            view.findViewById<DrawableLeftCenterButton>(R.id.btn_finish).tag = this
            view.findViewById<DrawableLeftCenterButton>(R.id.btn_finish).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // 防止重复点击
                    view.isEnabled = false
                    // The watcher stays attached across binds, so this clear and every text write
                    // in refreshRowUI reach OddFinishSummaryTextWatcher.
                    this@OddFinishSummaryViewHolder.view.findViewById<TextInputEditText>(R.id.tiet_exception_logs).setText(null)
                    val innerHolder: FinishSummaryViewHolder = view.tag as FinishSummaryViewHolder
                    // Inside onClick, view is the clicked button, so the button is what
                    // onFinishPress passes on to its error consumer.
                    adapter.onFinishPress(innerHolder, view)
                }
            })
            view.findViewById<DrawableLeftCenterButton>(R.id.btn_exception_finish).tag = this
            view.findViewById<DrawableLeftCenterButton>(R.id.btn_exception_finish).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // 防止重复点击
                    view.isEnabled = false
                    val reason = this@OddFinishSummaryViewHolder.view.findViewById<TextInputEditText>(R.id.tiet_exception_logs).text?.toString()
                    if (TextUtils.equals(reason, "无")) {
                        this@OddFinishSummaryViewHolder.view.findViewById<TextInputEditText>(R.id.tiet_exception_logs).setText(null)
                        adapter.onExceptionPress(this@OddFinishSummaryViewHolder.view, this@OddFinishSummaryViewHolder, null)
                    } else {
                        adapter.onExceptionPress(this@OddFinishSummaryViewHolder.view, this@OddFinishSummaryViewHolder, reason)
                    }
                }
            })
            // 软键盘点击完成时提交状态
            view.findViewById<TextInputEditText>(R.id.tiet_exception_logs).setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(textView: TextView?, actionId: Int, keyEvent: KeyEvent?): Boolean {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        // Same commit as the even row's Done action, but with a loading dialog
                        // shown over the request.
                        adapter.commitStatus(true, item, OddBindNoopAction, OddBindIgnoreError, true)
                        return true
                    }
                    return false
                }
            })

            // 监听异常原因的输入
            view.findViewById<TextInputEditText>(R.id.tiet_exception_logs).tag = this
            // Later binds reuse the first watcher, which was given only this holder and no item.
            if (oddTextWatcher == null) {
                oddTextWatcher = OddFinishSummaryTextWatcher(this).also {
                    view.findViewById<TextInputEditText>(R.id.tiet_exception_logs).addTextChangedListener(it)
                }
            }
        }

        // 用来刷新UI的方法
        // tvStatusIsEnabled控制tvStatus是否可用
        private fun refreshRowUI(statusText: String?, tietExceptionLogsIsEnabled: Boolean,
                                 tietExceptionLogsText: String?,
                                 btnExceptionFinishIsEnabled: Boolean,
                                 btnFinishIsEnabled: Boolean,
                                 tvStatusIsChecked: Boolean,
                                 tvStatusIsEnabled: Boolean) {
            // statusText is nullable here, unlike in the even holder, and the text writes below
            // happen while the watcher is attached.
            view.findViewById<CheckedTextView>(R.id.tv_status).text = statusText
            view.findViewById<TextInputEditText>(R.id.tiet_exception_logs).isEnabled = tietExceptionLogsIsEnabled
            view.findViewById<TextInputEditText>(R.id.tiet_exception_logs).setText(tietExceptionLogsText)
            view.findViewById<DrawableLeftCenterButton>(R.id.btn_exception_finish).isEnabled = btnExceptionFinishIsEnabled
            view.findViewById<DrawableLeftCenterButton>(R.id.btn_finish).isEnabled = btnFinishIsEnabled
            view.findViewById<CheckedTextView>(R.id.tv_status).isChecked = tvStatusIsChecked
            view.findViewById<CheckedTextView>(R.id.tv_status).isEnabled = tvStatusIsEnabled
        }
    }

    /**
     * Footer row. It binds with null and only wires the confirmation checkbox and the commit
     * button.
     */
    class CommitBottomViewHolder constructor(adapter: FinishSummaryAdapter, val view: View) : FinishSummaryViewHolder(adapter, view) {
        // 给这个ViewHolder绑定数据的时候，会调用此方法。
        override fun bindView(item: PatientAllocationInfoResponse.PatientAllocationInfo.ResourceAllocationInfo?) {
            // The listener is set first and the commit state is then also computed directly. A
            // recycled footer may already be checked, and setting isEnabled fires no change event.
            view.findViewById<MaterialCheckBox>(R.id.cb_sure).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(compoundButton: CompoundButton?, b: Boolean) {
                    // isLocked is read when the box changes, not at bind, so a lock set after
                    // binding still keeps commit off.
                    val isEnabled = !adapter.isLocked
                    view.findViewById<DrawableLeftCenterButton>(R.id.btn_commit).isEnabled = b && isEnabled
                }
            })
            view.findViewById<MaterialCheckBox>(R.id.cb_sure).isEnabled = !adapter.isLocked
            // Commit is enabled only when the adapter is unlocked and the box is checked. Any
            // other combination gives false.
            view.findViewById<DrawableLeftCenterButton>(R.id.btn_commit).isEnabled = if (adapter.isLocked) false else view.findViewById<MaterialCheckBox>(R.id.cb_sure).isChecked
            // A new listener object holding this holder is made on each bind. The commit itself is
            // done by CommitBottomClickListener.
            view.findViewById<DrawableLeftCenterButton>(R.id.btn_commit).setOnClickListener(CommitBottomClickListener(this))
        }
    }

    /**
     * Marks the item as exception ended before any reason is known. The old status is saved first
     * so the dialog's cancel can restore it.
     */
    private fun onExceptionPress(btnView: View, innerHolder: FinishSummaryViewHolder, reason: String?) {
        // adapterPosition is read at call time, so this is the item currently shown in that
        // holder's row.
        val innerItem: PatientAllocationInfoResponse.PatientAllocationInfo.ResourceAllocationInfo = getItem(innerHolder.adapterPosition)
        innerItem.lastAppointmentProcessStatus = innerItem.appointmentProcessStatus
        innerItem.appointmentProcessStatus = 45

        // TextUtils.isEmpty treats null and "" alike, so both open the dialog. A non-empty reason
        // is stored and sent with no list refresh and no loading dialog.
        if (TextUtils.isEmpty(reason)) {
            // 弹出对话框，填写原因
            verifyExceptionReason(innerItem, btnView)
        } else {
            // 设置结束异常的原因
            innerItem.markExceptionEndReason = reason
            // 提交
            commitStatus(false, innerItem, OnExceptionPressNoOpAction, OnExceptionPressErrorConsumer(btnView), false)
        }
        // Runs on both paths, so the row is redrawn with status 45 whether the dialog opened or
        // the commit started.
        notifyItemChanged(innerHolder.adapterPosition)
    }

    /**
     * Clears any stored reason and records the old status, then shows status 50 at once by
     * rebinding the row before the commit. commitStatus refreshes the whole list again in its
     * success and error callbacks.
     */
    private fun onFinishPress(innerHolder: FinishSummaryViewHolder, btnView: View) {
        val innerItem: PatientAllocationInfoResponse.PatientAllocationInfo.ResourceAllocationInfo = getItem(innerHolder.adapterPosition)
        innerItem.markExceptionEndReason = null
        innerItem.lastAppointmentProcessStatus = innerItem.appointmentProcessStatus
        innerItem.appointmentProcessStatus = 50
        notifyItemChanged(innerHolder.adapterPosition)
        // 提交
        commitStatus(true, innerItem, OnFinishPressNoOpAction, OnFinishPressErrorConsumer(innerItem, btnView), true)
    }

    /**
     * Opens an input dialog for the reason. Cancel dismisses it, restores
     * lastAppointmentProcessStatus and refreshes the whole list, so the row returns to its earlier
     * state. Confirm and on-show handling belong to VerifyExceptionReasonClickListener and
     * VerifyExceptionReasonOnShowListener.
     */
    private fun verifyExceptionReason(innerItem: PatientAllocationInfoResponse.PatientAllocationInfo.ResourceAllocationInfo, view: View) {
        // context!! throws if the adapter has no context when the dialog is needed.
        AlertUtils.showAlert(context!!, SweetAlertDialog.INPUT_TYPE, "请输入异常结束原因", "请输入异常结束原因").also {
            it.showCancelButton(true)
            it.setConfirmText("提交")
            it.showCancelButton(true)
            it.setCancelText("取消")
            it.setCancelClickListener(object : SweetAlertDialog.OnSweetClickListener {
                override fun onClick(sweetAlertDialog: SweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation()
                    innerItem.appointmentProcessStatus = innerItem.lastAppointmentProcessStatus
                    notifyDataSetChanged()
                }
            })
            it.setOnShowListener(VerifyExceptionReasonOnShowListener(it))
        }.setConfirmClickListener(VerifyExceptionReasonClickListener(this, innerItem, view)).show()
    }

    /**
     * Read during every bind and by the footer checkbox listener. Changing it alters nothing on
     * screen until the rows are bound again.
     */
    var isLocked = false
    /**
     * Sends one item's status through CallingRequest and reports the result through onSuccess or
     * onError. isRefresh decides whether the whole list is redrawn after the reply, and
     * isShowDialog decides whether a loading dialog covers the request.
     */
    fun commitStatus(isRefresh: Boolean, item: PatientAllocationInfoResponse.PatientAllocationInfo.ResourceAllocationInfo?, onSuccess: Action, onError: Consumer<Throwable>, isShowDialog: Boolean = false) {
        if (item == null) {
            return
        }
        // An item at 45 whose markExceptionEndReason is null or empty returns here with no request
        // and no callback.
        if (item.appointmentProcessStatus == 45 && TextUtils.isEmpty(item.markExceptionEndReason)) {
            // 异常结束，但是无原因
            return
        }
        // 加载框在显示后才会赋值
        var dialog: SweetAlertDialog? = null
        RequestEngineer.createService(OkAnyResponse::class.java, CallingRequest::class.java).call(CommitStatusCallFunction(item)).also {
            // The loading dialog is shown only when isShowDialog is true. Otherwise dialog stays
            // null and the dismiss calls below do nothing.
            if (isShowDialog) it.showLoadingDialog(context!!) { loadingDialog ->
                dialog = loadingDialog
            }
        }.setOnSuccess {
            // Both outcomes dismiss the dialog and request the refresh before the caller's
            // callback runs.
            dialog?.dismiss()
            if (isRefresh) notifyDataSetChanged()
            onSuccess.run()
        }.setOnError {
            dialog?.dismiss()
            if (isRefresh) notifyDataSetChanged()
            onError.accept(it)
        }.request()
    }

    /**
     * Adds nothing to Handler. Its no-argument constructor ties each instance to the Looper of the
     * thread that creates it, here the thread that builds the adapter's mHandler.
     */
    class RequestMarkProcessDelayedHandler : Handler()
}
