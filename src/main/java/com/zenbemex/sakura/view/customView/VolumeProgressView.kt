/*
 * Draws a volume level as up to ten evenly spaced filled bars, growing from the edge chosen by
 * orientation. Setting volume schedules a redraw, and onDraw draws one rectangle per unit of
 * volume with one shared fill paint whose colour follows the color property. Each bar's slot is a
 * tenth of the view's width or height, found by integer division, so leftover pixels stay empty: a
 * 95-pixel width gives 9-pixel slots and leaves 5 pixels unused.
 */
package com.zenbemex.sakura.view.customView

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.zenbemex.sakura.R

class VolumeProgressView : View {
    private var measuredWidth = 0
    private var measuredHeight = 0
    private var paint: Paint? = null
    /**
     * Number of bars to draw. 0 or less draws nothing, and values above 10 place bars past the
     * view's edge. Each set schedules a redraw.
     */
    var volume = 0
        @Synchronized set(v) {
            field = v
            invalidate()
        }
    /**
     * Read from resources when the view is built, before paint exists. Later sets also recolour
     * the shared paint, so the next draw uses the new colour.
     */
    var color = resources.getColor(R.color.theme_main_ref)
        set(value) {
            field = value
            paint?.color = value
        }

    // 1: left to right, 2: top to bottom, 3: right to left, 4: bottom to top
    var orientation = 4

    constructor(context: Context) : super(context) {
        setRoundProgressAttributes(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setRoundProgressAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        setRoundProgressAttributes(attrs)
    }

    /**
     * Builds the single paint every bar uses, taking the colour already held in color. The
     * attribute set is not read.
     */
    private fun setRoundProgressAttributes(attr: AttributeSet?) {
        paint = Paint()
        paint!!.color = color
        paint!!.isAntiAlias = true
        paint!!.style = Paint.Style.FILL
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Sizes are read again on each draw, so bar positions follow the view's current measured
        // size.
        measuredHeight = getMeasuredHeight()
        measuredWidth = getMeasuredWidth()
        for (index in 1..volume) {
            when {
                // Left to right: with width 300 the slot is 30 and each bar is a third of it. Bar
                // 1 spans 20 to 30 and bar 2 spans 50 to 60.
                orientation == 1 -> {
                    canvas.drawRect(
                        ((measuredWidth / 10 * index - (measuredWidth / 10) / 3)).toFloat(),
                        0f.toFloat(),
                        (measuredWidth / 10 * index).toFloat(),
                        measuredHeight.toFloat(),
                        paint!!
                    )
                }
                // Mirror of orientation 1, measured from the right edge: with width 300, bar 1
                // spans 270 to 280.
                orientation == 3 -> {
                    canvas.drawRect(
                        (measuredWidth - measuredWidth / 10 * index).toFloat(),
                        0f.toFloat(),
                        (measuredWidth - (measuredWidth / 10 * index - (measuredWidth / 10) / 3)).toFloat(),
                        measuredHeight.toFloat(),
                        paint!!
                    )
                }
                // Top to bottom, each bar half a slot tall: with height 200, bar 1 spans 10 to 20.
                orientation == 2 -> {
                    canvas.drawRect(
                        0f.toFloat(),
                        ((measuredHeight / 10 * index - (measuredHeight / 10) / 2)).toFloat(),
                        measuredWidth.toFloat(),
                        (measuredHeight / 10 * index).toFloat(),
                        paint!!
                    )
                }
                // Bottom up: with height 200 the slot is 20, so bar 1 spans 180 to 190 and bar 2
                // spans 160 to 170. Any orientation other than 1 to 4 draws nothing.
                orientation == 4 -> {
                    canvas.drawRect(
                        0f,
                        (measuredHeight - measuredHeight / 10 * index).toFloat(),
                        measuredWidth.toFloat(),
                        (measuredHeight - measuredHeight / 10 * index + (measuredHeight / 10) / 2).toFloat(),
                        paint!!
                    )
                }
            }
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        measuredWidth = w
        measuredHeight = h
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        measuredWidth = widthMeasureSpec
        measuredHeight = heightMeasureSpec
    }
}
