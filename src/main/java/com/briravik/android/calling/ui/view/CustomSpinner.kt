/*
 * Spinner whose collapsed selection can take a text size from XML. The size is read once at
 * construction. Each time getSelectedView is called, it is applied in pixels to every TextView
 * inside the selected view.
 */
package com.briravik.android.calling.ui.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.core.view.children
import com.briravik.android.calling.R

/**
 * The fourth argument reaches AppCompatSpinner as its spinner mode. The default -1 leaves the mode
 * to the theme.
 */
class CustomSpinner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
                    defStyleRes: Int = -1) : AppCompatSpinner(context, attrs, defStyleAttr, defStyleRes) {
    private var textSize = 0f

    init {
        if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.CustomSpinner)
            // getDimension converts the value to pixels; for example, 16sp with a scaled density
            // of 2 gives 32f. 0 means no size was given.
            textSize = ta.getDimension(0, 0f)
            ta.recycle()
        }
    }

    override fun getSelectedView(): View? {
        val selectedView = super.getSelectedView()
        // 自定义样式部分
        val textViewArrayList = ArrayList<TextView>()
        // Skipped when no size was given or nothing is selected, and the view is then returned
        // unchanged.
        if (textSize > 0f) selectedView?.let {
            getChildView(it, textViewArrayList)
        }
        for (tv in textViewArrayList) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        }
        return selectedView
    }

    /**
     * Depth-first walk that collects leaf TextViews at any nesting depth.
     */
    private fun getChildView(parentView: View, results: ArrayList<TextView>) {
        if (parentView is ViewGroup) {
            for (child in parentView.children) {
                getChildView(child, results)
            }
        } else {
            if (parentView is TextView) {
                results.add(parentView)
            }
        }
    }
}
