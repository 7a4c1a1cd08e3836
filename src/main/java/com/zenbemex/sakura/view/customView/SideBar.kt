/*
 * Draws a vertical index strip of 27 labels, A to Z then "#", and gives each an equal slice of the
 * view's height. Touch events map the finger's y to a slice index. When the index changes, the
 * strip notifies the listener, shows the letter in an optional TextView and stores selectedIndex,
 * then redraws so that onDraw highlights it. Lifting the finger or cancelling clears the
 * background, the selection and the TextView. Callers attach the listener and the TextView through
 * setters, and either may be null.
 */
package com.zenbemex.sakura.view.customView

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

class SideBar : View {
    private var listener: OnTouchingLetterChangedListener? = null

    companion object {
        // 26个字母
        val letters = arrayOf("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
                "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X",
                "Y", "Z", "#")
    }

    /**
     * -1 means nothing is selected; the touch handler compares against it so that one letter is
     * not reported twice in a row.
     */
    private var selectedIndex = -1
    /**
     * Shared by all letters and reset after each one, so every property must be set again on each
     * loop pass.
     */
    private val paint = Paint()
    private var textView: TextView? = null

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Always returns true, so every event reaching this view is consumed. Every action except
     * ACTION_UP and ACTION_CANCEL keeps the highlight background.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {


        var handled = false
        val action = event.action
        val y = event.y
        val oldSelectedIndex = selectedIndex
        val listener = listener
        // The slice index comes from the y fraction, e.g. height 540 and y 100 give 100/540*27 =
        // 5, "F"; a y just above the top truncates to 0.
        val index = (y / height * letters.size).toInt()

        when (action) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // A fully transparent drawable removes the highlight that touching set.
                setBackground(ColorDrawable(0x00000000))
                selectedIndex = -1
                invalidate()
                if (textView != null) {
                    textView!!.visibility = View.INVISIBLE
                }
            }

            else -> {
                setBackgroundColor(Color.parseColor("#F6F6F8"))   //设置选中背景颜色
                // Moving within the same slice keeps the selection, so the listener and the
                // TextView are not updated again.
                if (oldSelectedIndex != index) {
                    // Positions past the bottom give 27 or more and are ignored, and the previous
                    // selection stays.
                    if (index in 0..(letters.size - 1)) {

                        listener?.onTouchingLetterChanged(letters[index])
                        if (textView != null) {
                            textView!!.text = letters[index]
                            textView!!.visibility = View.VISIBLE
                        }

                        selectedIndex = index
                        invalidate()
                    }
                }
            }
        }

        handled = true
        return handled
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val height = height // 获取对应高度
        val width = width // 获取对应宽度
        // Integer division, e.g. 540 / 27 = 20; any leftover pixels at the bottom stay empty.
        val singleHeight = height / letters.size // 获取每一个字母的高度

        // Converts 12sp to pixels with rounding using the system metrics, e.g. scaledDensity 3
        // gives 36.5, which becomes 36.
        val textSize = (12 * Resources.getSystem().displayMetrics.scaledDensity + 0.5f).toInt()

        for (i in letters.indices) {
            paint.color = Color.parseColor("#5E616E") //设置右边字母颜色
            paint.typeface = Typeface.DEFAULT_BOLD // 设置字母为粗体
            paint.isAntiAlias = true//设置抗锯齿   平滑边缘
            paint.textSize = textSize.toFloat() // 设置字体大小

            // 选中的状态
            if (i == selectedIndex) {
                paint.color = Color.parseColor("#3399ff")  //设置选中字母颜色
                paint.isFakeBoldText = true // 设置字母为粗体
            }

            // Centers each letter horizontally by subtracting half its measured width.
            val xPos = width / 2.0f - paint.measureText(letters[i]) / 2.0f
            // The baseline sits at the bottom of slice i, e.g. i 0 with slice 20 gives y 20.
            val yPos = (singleHeight * i + singleHeight).toFloat()
            canvas.drawText(letters[i], xPos, yPos, paint)
            paint.reset() // 重置画笔
        }
    }

    fun setOnTouchingLetterChangedListener(listener: OnTouchingLetterChangedListener?) {
        this.listener = listener
    }

    fun setTextView(textView: TextView?) {
        this.textView = textView
    }

    interface OnTouchingLetterChangedListener {
        /**
         * Receives the letter of the newly touched slice.
         */
        fun onTouchingLetterChanged(string: String?)
    }

}
