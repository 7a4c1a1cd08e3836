package com.zenbemex.sakura.view.customView.rc_relativeLayout

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Region
import android.util.AttributeSet
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.zenbemex.sakura.R

/**
 * A RelativeLayout whose background and children are clipped to the path of its
 * [RoundedClipHelper] (the padded bounds with the helper's corner radii), with an optional
 * stroke drawn along that path.
 */
open class RCRelativeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    val helper = RoundedClipHelper().apply {
        bounds = RectF()
        clipPath = Path()
        clipRegion = Region()
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        strokeColor = ContextCompat.getColor(context, R.color.basic_orange_color)
    }

    init {
        // draw() must run even without a background, since the clip and stroke are applied there.
        setWillNotDraw(false)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        helper.bounds.set(0f, 0f, w.toFloat(), h.toFloat())
        helper.updateClipPath(this)
    }

    /** Stroke width in px; 0 draws no stroke. */
    fun setStrokeWidth(width: Int) {
        helper.strokeWidth = width
        helper.hasStroke = width > 0
        invalidate()
    }

    override fun draw(canvas: Canvas) {
        canvas.save()
        canvas.clipPath(helper.clipPath)
        super.draw(canvas)
        if (helper.hasStroke) {
            // Half of a stroke on the path lies outside the clip, so it is drawn twice as wide.
            helper.paint.style = Paint.Style.STROKE
            helper.paint.color = helper.strokeColor
            helper.paint.strokeWidth = helper.strokeWidth * 2f
            canvas.drawPath(helper.clipPath, helper.paint)
        }
        canvas.restore()
    }
}
