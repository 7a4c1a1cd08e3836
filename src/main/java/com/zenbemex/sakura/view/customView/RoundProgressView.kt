/*
 * Draws a circular progress indicator. Construction reads color, max and progress from XML
 * attributes and builds one shared Paint. onDraw strokes an arc that starts at the top and sweeps
 * clockwise in proportion to progress/max, then strokes a small square centered in the view. Only
 * setProgress triggers a redraw; setColor and setMax take effect on the next draw.
 */
package com.zenbemex.sakura.view.customView

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.zenbemex.sakura.R
import app.util.dpToPx

class RoundProgressView : View {
    private var strokeWidth = 1  // 空心圆的粗细
    private var color = resources.getColor(R.color.theme_main_ref)  // 空心园的颜色

    var progress = 100 //进度
    var max = 100 //最大值

    private var paint: Paint? = null

    constructor(context: Context) : super(context) {
        setRoundProgressAttributes(context, null)
    }

    constructor(context: Context, set: AttributeSet?) : super(context, set) {
        setRoundProgressAttributes(context, set)
    }

    constructor(context: Context, set: AttributeSet?, defStyle: Int) : super(context, set, defStyle) {
        setRoundProgressAttributes(context, set)
    }

    /**
     * 设置默认参数
     */
    private fun setRoundProgressAttributes(context: Context, set: AttributeSet?) {

        // With a null set, as from the one-argument constructor, every read falls back to its
        // default, so progress becomes 0 rather than the field's initial 100.
        val a = context.obtainStyledAttributes(set, R.styleable.RoundProgressView)

        // 属性下标：0 颜色，1 最大值，2 进度
        progress = a.getInt(2, 0)
        max = a.getInt(1, 100)
        color = a.getColor(0, color)

        // Must follow all reads, since the typed array is returned to a shared pool.
        a.recycle()

        // Used both as the paint width and as the inset of the arc's bounds, which keeps the
        // stroke inside the view.
        strokeWidth = dpToPx(3)

        paint = Paint()
        paint!!.color = color      //设置圆环的颜色
        paint!!.isAntiAlias = true        //消除锯齿
        paint!!.strokeWidth = strokeWidth.toFloat()      //设置空心园的宽度
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Uses the smaller half dimension, e.g. a 200x100 view with stroke 9 gives 50 - 9 = 41.
        val radius = if (width / 2 > height / 2) height / 2 - strokeWidth else width / 2 - strokeWidth //空心园的半径

        // On a non-square view these bounds make the arc an ellipse.
        val oval = RectF(
            strokeWidth.toFloat(), strokeWidth.toFloat(), (width - strokeWidth).toFloat(),
            (height - strokeWidth).toFloat()
        ) //大圆的外接矩阵

        paint!!.style = Paint.Style.STROKE      //设置圆环进度条的风格
        // Skips drawing when progress exceeds max, and when max is 0 so that the division below
        // cannot fail.
        if (progress <= max && max != 0) {
            // Integer math truncates, e.g. progress 37 of 100 gives 13320 / 100 = 133 degrees.
            val sweepAngle = 360 * progress / max
            // 270 degrees is 12 o'clock, because Android measures angles clockwise from 3 o'clock;
            // useCenter false draws an open arc.
            canvas.drawArc(oval, 270f, sweepAngle.toFloat(), false, paint!!)
        }


        paint!!.style = Paint.Style.STROKE //空心圆
        // Half-side is (radius - 2*stroke)/3, e.g. (41 - 18)/3 ≈ 7.7 px, so the square is about 15
        // px wide.
        canvas.drawRect((width / 2).toFloat() - (radius - strokeWidth * 2).toFloat() / 3, (height / 2).toFloat() - (radius - strokeWidth * 2).toFloat() / 3,
                (width / 2).toFloat() + (radius - strokeWidth * 2).toFloat() / 3, (height / 2).toFloat() + (radius - strokeWidth * 2).toFloat() / 3, paint!!)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
    }

    
    /**
     * Does not invalidate, so the new color shows on the next redraw.
     */
    fun setColor(color: Int) {
        this.color = color
        paint?.color = color
    }

    
    /**
     * The JVM name avoids a clash with the property's generated setMax, and this does not redraw
     * either.
     */
    @JvmName("updateMax")
    fun setMax(max: Int) {
        this.max = max
    }

    
    /**
     * Assigning the progress property directly from Kotlin bypasses this method, so it skips the
     * invalidate.
     */
    @Synchronized
    @JvmName("updateProgress")
    fun setProgress(progress: Int) {
        this.progress = progress
        this.invalidate()
    }
}
