/*
 * Keeps at most one SweetAlertDialog per activity class in a shared map keyed by class name, so
 * repeated showAlert calls reuse a dialog that is still showing instead of stacking new ones.
 * showAlert creates or reuses the dialog and applies the title, the content and a confirm-only
 * button style, and the fragment overload forwards to its host activity. The returned dialog is
 * not shown here. unbind removes the entry and dismisses the dialog.
 */
package com.briravik.android.calling.common

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import cn.pedant.SweetAlert.SweetAlertDialog
import com.briravik.android.calling.R
import com.briravik.android.calling.baseclass.BaseActivity
import com.briravik.android.calling.baseclass.BaseFragment

object AlertUtils {
    /**
     * Keyed by the Java class name, so two live instances of the same activity class share one
     * entry.
     */
    private val ALERTS = LinkedHashMap<String, SweetAlertDialog>()

    // 使用依附的Activity初始化的时候，需要在其onDestroy()中绑定Unbind
    fun unbind(activity: BaseActivity) {
        val name = activity.javaClass.name
        ALERTS.remove(name)?.apply {
            // The listener is cleared before dismiss so no dismiss callback runs during teardown.
            setOnDismissListener(null)
            dismiss()
        }
    }

    fun getAlert(activity: BaseActivity): SweetAlertDialog? {
        val alert: SweetAlertDialog?
        val name: String = activity.javaClass.name
        alert = ALERTS[name]
        return alert
    }

    fun showAlert(activity: BaseActivity, type: Int = SweetAlertDialog.NORMAL_TYPE, title: String, content: String?): SweetAlertDialog {
        var alert: SweetAlertDialog?
        val name: String = activity.javaClass.name
        alert = ALERTS[name]
        // A dialog that is showing is retyped in place. A missing or hidden one is replaced by a
        // new dialog, which overwrites the map entry.
        if (alert != null && alert.isShowing) {
            alert.changeAlertType(type)
        } else {
            alert = SweetAlertDialog(activity, type)
            ALERTS[name] = alert
        }
        alert.setTitleText(title)
        // Null or empty content hides the content view entirely.
        if (!TextUtils.isEmpty(content)) {
            alert.setContentText(content)
        } else {
            alert.showContentText(false)
        }
        alert.setConfirmText("确定")
        alert.setCancelable(true)
        alert.setCanceledOnTouchOutside(true)
        alert.showCancelButton(false)
        alert.setConfirmBackground(CommonUtils.resId2Drawable(activity, R.drawable.ripple_btn_blue_radius_6))
        alert.setConfirmTextColor(CommonUtils.resId2ColorStateList(activity, R.color.selector_btn_white_press_gray))
        return alert
    }

    fun showAlert(fragment: BaseFragment, type: Int = SweetAlertDialog.NORMAL_TYPE, title: String, content: String?): SweetAlertDialog? {
        val activity: FragmentActivity? = fragment.activity
        // Returns null when the fragment is detached or its host is not a BaseActivity.
        return if (activity is BaseActivity) {
            showAlert(activity, type, title, content)
        } else null
    }

    // 使用依附的Fragment初始化的时候，需要在其onDestroyView()中绑定Unbind
    fun unbind(fragment: BaseFragment) {
        val name = fragment.javaClass.name
        ALERTS.remove(name)?.apply {
            setOnDismissListener(null)
            dismiss()
        }
    }
}
