/*
 * Fragment base that closes the keyboard through its host activity on pause, skipping this when
 * detached, and unbinds AlertUtils before its view is destroyed.
 */
package com.briravik.android.calling.baseclass

import com.trello.rxlifecycle3.components.support.RxFragment
import com.briravik.android.calling.common.AlertUtils
import com.briravik.android.utils.KeyboardUtils

abstract class BaseFragment : RxFragment() {

    override fun onPause() {
        super.onPause()
        activity?.let { KeyboardUtils.closeKeyboard(it) }
    }

    override fun onDestroyView() {
        AlertUtils.unbind(this)
        super.onDestroyView()
    }
}
