/*
 * Bottom navigation bar that inflates its own four-button layout, wires each button to open
 * another screen and enables buttons by the current role code. Every navigation method starts its
 * target activity and then finishes the hosting activity, so screens replace one another instead
 * of stacking. The buttons are reached through the file-level extension properties, which only
 * find them once the layout has been inflated into this view.
 */
package com.briravik.android.calling.ui.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.briravik.android.calling.R
import com.briravik.android.calling.biz.allocations.SearchAllocationByMachineCodeActivity
import com.briravik.android.calling.biz.calling_manager.ResourceChooseForCallingActivity
import com.briravik.android.calling.biz.main.PatientManagerActivity
import com.briravik.android.calling.biz.order_manager.ResourceChooseActivity
import com.briravik.android.calling.common.CommonUtils
import com.briravik.android.calling.data.RoleList

class BottomBar @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
        defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    init {
        // Inflation must come first, because attaching the layout to this view is what lets the
        // button lookups below find their ids. Without it they return null and the listener calls
        // throw.
        LayoutInflater.from(context)
                .inflate(R.layout.layout_bottom_control_bar, this, true)
        patient_manager_btn.setOnClickListener { goQueueManager() }
        patient_manager2_btn.setOnClickListener { goPatientManager() }
        patient_calling_btn.setOnClickListener { patientCallingBtnClicked() }
        patient_sign_btn.setOnClickListener { goSignPage() }
        // 按角色代码启用或禁用各按钮
        when (if (!isInEditMode) CommonUtils.getRoleCode() else RoleList.MANAGER) {
            // In the layout editor CommonUtils is not called and MANAGER is assumed. MANAGER and
            // SIGNER get the same state. A role code matching no branch leaves each button as the
            // layout defines it.
            RoleList.MANAGER -> {
                patient_calling_btn.isEnabled = false
                patient_manager_btn.isEnabled = true
                patient_manager2_btn.isEnabled = true
                patient_sign_btn.isEnabled = true
            }
            // Of the roles handled here, only TECHNICIAN can open the calling screen, and it loses
            // the other three buttons.
            RoleList.TECHNICIAN -> {
                patient_calling_btn.isEnabled = true
                patient_manager_btn.isEnabled = false
                patient_manager2_btn.isEnabled = false
                patient_sign_btn.isEnabled = false
            }
            RoleList.SIGNER -> {
                patient_calling_btn.isEnabled = false
                patient_manager_btn.isEnabled = true
                patient_manager2_btn.isEnabled = true
                patient_sign_btn.isEnabled = true
            }
        }
    }

    /**
     * Public, unlike the two private navigation methods. finish() runs only when the context is
     * itself an Activity; any other context opens the new screen but closes nothing.
     */
    fun patientCallingBtnClicked() {
        val intent = Intent(context, ResourceChooseForCallingActivity::class.java)
        context.startActivity(intent)
        val parent = context
        if (parent is Activity) {
            parent.finish()
        }
    }

    fun goSignPage() {
        val intent = Intent(context, SearchAllocationByMachineCodeActivity::class.java)
        context.startActivity(intent)
        val parent = context
        if (parent is Activity) {
            parent.finish()
        }
    }

    /**
     * Opened by patient_manager_btn, while patient_manager2_btn opens PatientManagerActivity.
     */
    private fun goQueueManager() {
        val intent = Intent(context, ResourceChooseActivity::class.java)
        context.startActivity(intent)
        val parent = context
        if (parent is Activity) {
            parent.finish()
        }
    }

    private fun goPatientManager() {
        val intent = Intent(context, PatientManagerActivity::class.java)
        context.startActivity(intent)
        val parent = context
        if (parent is Activity) {
            parent.finish()
        }
    }
}

// Views of the layout, looked up by id
private val android.view.View.patient_manager_btn get() = findViewById<DrawableLeftCenterButton>(R.id.patient_manager_btn)
/**
 * Like the property above it, each access calls findViewById again, and nothing is cached.
 */
private val android.view.View.patient_manager2_btn get() = findViewById<DrawableLeftCenterButton>(R.id.patient_manager2_btn)
private val android.view.View.patient_calling_btn get() = findViewById<DrawableLeftCenterButton>(R.id.patient_calling_btn)
private val android.view.View.patient_sign_btn get() = findViewById<DrawableLeftCenterButton>(R.id.patient_sign_btn)
