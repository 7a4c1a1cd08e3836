// Stand-in for Android-PickerView's WheelView, under the names the app calls (setters, and the
// obfuscated field g = isCenterLabel). A view that draws the items of its adapter as a vertical
// wheel around the current item, scrolls with a drag, settles on the nearest item and reports the
// selected index to its listener.
package com.contrarywind.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import com.contrarywind.adapter.WheelAdapter
import com.contrarywind.listener.OnItemSelectedListener
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Draws the adapter's items as flat rows around currentItem, shifted by the drag offset. On lift,
 * the offset is rounded to whole rows and the result is wrapped when cyclic or clamped otherwise.
 * For example, with rows 50 px high, a drag of +120 px gives -(2.4 rounded) = -2 rows. In this
 * stub a drag has no fling, inertia, settle animation or curved look, unlike the library's
 * WheelView, which flings, animates onto the nearest item and draws its rows as on a turning
 * cylinder.
 */
class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    enum class DividerType { FILL, WRAP, CIRCLE }

    /** true: the label is drawn once, beside the centre item; false: after every item's text. */
    @JvmField
    var g = true

    private var adapter: WheelAdapter<*>? = null
    private var listener: OnItemSelectedListener? = null
    private var currentItem = 0
    private var label: String? = null
    private var gravity = Gravity.CENTER
    private var textXOffset = 0
    private var itemsVisibleCount = 9
    private var alphaGradient = false
    private var cyclic = true
    private var dividerColor = Color.LTGRAY
    private var dividerType = DividerType.FILL
    private var lineSpacingMultiplier = 1.6f
    private var textColorOut = Color.GRAY
    private var textColorCenter = Color.BLACK
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20f, resources.displayMetrics)
    }

    /** Drag offset in px from the current item (positive: content moved down). */
    private var scrollOffset = 0f
    private var lastY = 0f

    private val itemHeight: Float get() = paint.textSize * lineSpacingMultiplier

    fun setAdapter(adapter: WheelAdapter<*>) {
        this.adapter = adapter
        currentItem = currentItem.coerceIn(0, maxOf(0, adapter.getItemsCount() - 1))
        requestLayout()
        invalidate()
    }

    fun getAdapter(): WheelAdapter<*>? = adapter

    fun setCurrentItem(index: Int) {
        val count = adapter?.getItemsCount() ?: 0
        currentItem = if (count == 0) 0 else index.coerceIn(0, count - 1)
        scrollOffset = 0f
        invalidate()
    }

    fun getCurrentItem(): Int = currentItem

    fun setOnItemSelectedListener(listener: OnItemSelectedListener) {
        this.listener = listener
    }

    fun setLabel(label: String) {
        this.label = label
        invalidate()
    }

    fun setGravity(gravity: Int) {
        this.gravity = gravity
        invalidate()
    }

    fun setTextXOffset(offset: Int) {
        textXOffset = offset
        invalidate()
    }

    /** Rows shown at once (made odd, so one row is centred). */
    fun setItemsVisibleCount(count: Int) {
        itemsVisibleCount = if (count % 2 == 0) count + 1 else count
        requestLayout()
    }

    fun setAlphaGradient(enabled: Boolean) {
        alphaGradient = enabled
        invalidate()
    }

    fun setCyclic(cyclic: Boolean) {
        this.cyclic = cyclic
    }

    fun setDividerColor(color: Int) {
        dividerColor = color
        invalidate()
    }

    fun setDividerType(type: DividerType) {
        dividerType = type
        invalidate()
    }

    fun setLineSpacingMultiplier(multiplier: Float) {
        lineSpacingMultiplier = multiplier
        requestLayout()
    }

    fun setTextColorOut(color: Int) {
        textColorOut = color
        invalidate()
    }

    fun setTextColorCenter(color: Int) {
        textColorCenter = color
        invalidate()
    }

    /** Item text size in sp. */
    fun setTextSize(sizeSp: Float) {
        paint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeSp, resources.displayMetrics)
        requestLayout()
    }

    private fun textAt(index: Int): String {
        val text = adapter?.getItem(index)?.toString() ?: ""
        return if (!g && label != null) text + label else text
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var widest = 0f
        for (i in 0 until (adapter?.getItemsCount() ?: 0)) widest = maxOf(widest, paint.measureText(textAt(i)))
        if (g && label != null) widest += paint.measureText(label)
        val width = resolveSize((widest + paddingLeft + paddingRight + textXOffset).toInt(), widthMeasureSpec)
        val height = resolveSize((itemHeight * itemsVisibleCount).toInt() + paddingTop + paddingBottom, heightMeasureSpec)
        setMeasuredDimension(width, height)
    }

    override fun onDraw(canvas: Canvas) {
        val count = adapter?.getItemsCount() ?: return
        if (count == 0) return
        val centerY = height / 2f
        val half = itemsVisibleCount / 2
        // Divider lines around the centre row.
        paint.color = dividerColor
        val top = centerY - itemHeight / 2
        val bottom = centerY + itemHeight / 2
        // WRAP draws full-width lines here, the same as FILL, unlike the library, where WRAP lines
        // span only about the width of the text.
        if (dividerType != DividerType.CIRCLE) {
            canvas.drawLine(0f, top, width.toFloat(), top, paint)
            canvas.drawLine(0f, bottom, width.toFloat(), bottom, paint)
        } else {
            paint.style = Paint.Style.STROKE
            canvas.drawCircle(width / 2f, centerY, itemHeight / 2, paint)
            paint.style = Paint.Style.FILL
        }
        for (row in -half - 1..half + 1) {
            var index = currentItem + row
            if (cyclic) index = ((index % count) + count) % count
            if (index !in 0 until count) continue
            val y = centerY + row * itemHeight + scrollOffset
            val distance = abs(y - centerY) / itemHeight
            val centred = distance < 0.5f
            paint.color = if (centred) textColorCenter else textColorOut
            if (alphaGradient) paint.alpha = (255 * (1f - distance / (half + 1))).coerceIn(0f, 255f).toInt()
            val text = textAt(index)
            val textWidth = paint.measureText(text)
            val x = when (gravity and Gravity.HORIZONTAL_GRAVITY_MASK) {
                Gravity.LEFT, Gravity.START -> paddingLeft.toFloat()
                Gravity.RIGHT, Gravity.END -> width - paddingRight - textWidth
                else -> (width - textWidth) / 2
            } + textXOffset
            canvas.drawText(text, x, y - (paint.descent() + paint.ascent()) / 2, paint)
            if (g && centred && label != null) {
                canvas.drawText(label!!, x + textWidth, y - (paint.descent() + paint.ascent()) / 2, paint)
            }
            paint.alpha = 255
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val count = adapter?.getItemsCount() ?: 0
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastY = event.y
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                scrollOffset += event.y - lastY
                lastY = event.y
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // A tap (no drag) on a row above or below the centre moves by that many rows.
                val moved = if (abs(scrollOffset) < 1f) {
                    ((event.y - height / 2f) / itemHeight).roundToInt()
                } else {
                    -(scrollOffset / itemHeight).roundToInt()
                }
                scrollOffset = 0f
                if (count > 0) {
                    var target = currentItem + moved
                    target = if (cyclic) ((target % count) + count) % count else target.coerceIn(0, count - 1)
                    currentItem = target
                    // The listener is called at once, inside the touch event, with no delay. The
                    // library reports the selection only after its scroll animation has settled.
                    listener?.onItemSelected(target)
                }
                invalidate()
            }
        }
        return true
    }
}
