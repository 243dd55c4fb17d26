/*
 * Centers a Toolbar's title across the toolbar's full width. It lets Toolbar lay out its children
 * first, then stretches the first TextView child horizontally and centers its text, so icons on
 * either side do not shift the title.
 */
package com.briravik.android.calling.ui.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.briravik.android.calling.R

@SuppressLint("ResourceType")
class CenterTitleToolbar : Toolbar {

    constructor(context: Context) : this(context, null, 0)
    /**
     * The XML constructor passes R.attr.toolbarStyle as the default style, while the one-argument
     * constructor passes 0.
     */
    constructor(context: Context, attrs: AttributeSet)
            : this(context, attrs, R.attr.toolbarStyle)

    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle)

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Adjust the title view position
        for (i in 0 until childCount) {
            val child: View = getChildAt(i)
            if (child is TextView) {
                // Only the first TextView in child order is adjusted. For a toolbar 1080 px wide
                // whose title super placed at 160..600, the title becomes 0..1080 and its text
                // centers at 540.
                forceTitleCenter(child, 0, r - l)
                break
            }
        }
    }

    private fun forceTitleCenter(title: TextView, left: Int, right: Int) {
        val top = title.top
        val bottom = title.bottom
        // Top and bottom come from the pass super just made, so only the horizontal bounds change.
        title.layout(left, top, right, bottom);
        title.gravity = Gravity.CENTER
    }
}
