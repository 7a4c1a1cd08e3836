package com.zenbemex.sakura.view.customView

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

/**
 * A wheel of strings (the choices of PickerPopup): the selected row sits in the middle, larger
 * and darker than its neighbours. Dragging moves the rows; on release the wheel settles on the
 * nearest row and reports it. With loop on, the rows wrap around at both ends.
 */
class PickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    interface OnSelectIndexListener {
        fun onSelect(view: View?, text: String?, position: Int)
    }

    private val dataList = mutableListOf<String>()
    var selectedIndex = 0
        private set
    private var canScroll = true
    private var canScrollLoop = false
    private var canShowAnim = true
    private var selectListener: OnSelectIndexListener? = null

    /** How far (px) the rows are dragged from the selected row's resting place. */
    private var offsetY = 0f
    private var lastY = 0f
    private var settleAnimator: ValueAnimator? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }

    /** Five rows are visible. */
    private val itemHeight: Float
        get() = height / 5f

    fun setDataList(list: MutableList<String>) {
        dataList.clear()
        dataList.addAll(list)
        selectedIndex = 0
        offsetY = 0f
        invalidate()
    }

    fun setSelected(index: Int) {
        if (index in dataList.indices) {
            selectedIndex = index
            offsetY = 0f
            invalidate()
        }
    }

    fun setCanScroll(canScroll: Boolean) {
        this.canScroll = canScroll
    }

    fun setCanScrollLoop(loop: Boolean) {
        canScrollLoop = loop
    }

    fun setCanShowAnim(show: Boolean) {
        canShowAnim = show
    }

    fun setOnSelectListener2(listener: OnSelectIndexListener?) {
        selectListener = listener
    }

    /** Stops a running settle animation and drops the listener, when the popup closes. */
    fun release() {
        settleAnimator?.cancel()
        selectListener = null
    }

    /** The list index shown [step] rows away from the selected one, or -1 past an end. */
    private fun indexAt(step: Int): Int {
        val index = selectedIndex + step
        if (dataList.isEmpty()) return -1
        return if (canScrollLoop) Math.floorMod(index, dataList.size) else if (index in dataList.indices) index else -1
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (dataList.isEmpty() || itemHeight <= 0f) return
        val centerY = height / 2f
        val maxSize = itemHeight * 0.45f
        for (step in -3..3) {
            val index = indexAt(step)
            if (index < 0) continue
            val y = centerY + step * itemHeight + offsetY
            // Rows shrink and fade with their distance from the middle.
            val scale = (1f - abs(y - centerY) / (height / 2f)).coerceIn(0f, 1f)
            paint.textSize = maxSize * (0.6f + 0.4f * scale)
            paint.color = Color.argb((80 + 175 * scale).toInt(), 0x33, 0x33, 0x33)
            val baseline = y - (paint.descent() + paint.ascent()) / 2f
            canvas.drawText(dataList[index], width / 2f, baseline, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!canScroll || dataList.isEmpty()) return false
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                settleAnimator?.cancel()
                lastY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                offsetY += event.y - lastY
                lastY = event.y
                // A row that passes half a row's height takes over the selection.
                while (offsetY > itemHeight / 2 && indexAt(-1) >= 0) {
                    selectedIndex = indexAt(-1)
                    offsetY -= itemHeight
                }
                while (offsetY < -itemHeight / 2 && indexAt(1) >= 0) {
                    selectedIndex = indexAt(1)
                    offsetY += itemHeight
                }
                // At an end of a list that does not loop, the rows stop there.
                if (indexAt(-1) < 0 && offsetY > 0) offsetY = 0f
                if (indexAt(1) < 0 && offsetY < 0) offsetY = 0f
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> settle()
        }
        return true
    }

    /** Moves the selected row back to the middle, then reports it. */
    private fun settle() {
        if (canShowAnim && offsetY != 0f) {
            settleAnimator = ValueAnimator.ofFloat(offsetY, 0f).apply {
                duration = 150
                addUpdateListener {
                    offsetY = it.animatedValue as Float
                    invalidate()
                }
                start()
            }
        } else {
            offsetY = 0f
            invalidate()
        }
        selectListener?.onSelect(this, dataList[selectedIndex], selectedIndex)
    }
}
