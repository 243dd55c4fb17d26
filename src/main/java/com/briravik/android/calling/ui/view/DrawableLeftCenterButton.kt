/*
 * Button that centres its compound drawable and text together as one block by shifting the canvas
 * before the normal draw.
 */
package com.briravik.android.calling.ui.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

class DrawableLeftCenterButton : AppCompatButton {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onDraw(canvas: Canvas) {
        var mCanvas: Canvas = canvas
        mCanvas = getTopCanvas(mCanvas)
        super.onDraw(mCanvas)
    }

    private fun getTopCanvas(canvas: Canvas): Canvas {
        val drawables = compoundDrawables
        if (drawables != null) {
            // 左侧图片为空时取右侧图片
            var drawableLeft = drawables[0]
            // The right drawable is used only when there is no left one.
            if (drawableLeft == null) {
                drawableLeft = drawables[2]
            }
            // No drawable on either side, so the button draws normally.
            if (drawableLeft == null) return canvas
            val textWidth = paint.measureText(text.toString())
            val drawableWidth = drawableLeft.intrinsicWidth
            val drawablePadding = compoundDrawablePadding
            val allWidth = textWidth + drawableWidth + drawablePadding
            // Example: width 300, text 100, icon 40 and padding 10 give allWidth 150, right
            // padding 150 and dx 75, so the block spans 75 to 225. Every other padding is reset to
            // 0 on each draw.
            setPadding(0, 0, (width - allWidth).toInt(), 0)
            val dx = (width - allWidth) / 2
            canvas.translate(dx, 0f)
        }
        return canvas
    }
}
