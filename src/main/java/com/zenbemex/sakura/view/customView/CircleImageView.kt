/*
 * Crops the picture to an oval that fits the view's bounds, through an outline provider and
 * clipToOutline, so the image is clipped before onDraw adds anything. onDraw then paints the ring
 * over the image. Setting either border property redraws the view.
 */
package com.zenbemex.sakura.view.customView

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView

/** An ImageView clipped to a circle (avatars), with an optional ring of [borderColor]. */
class CircleImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /** Width of the ring in px; 0 draws none. */
    var borderWidth: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    var borderColor: Int = Color.WHITE
        set(value) {
            field = value
            invalidate()
        }

    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }

    init {
        // CENTER_CROP scales the picture to fill both sides, so no empty corners show inside the
        // circle.
        scaleType = ScaleType.CENTER_CROP
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setOval(0, 0, view.width, view.height)
            }
        }
        clipToOutline = true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (borderWidth > 0) {
            borderPaint.color = borderColor
            borderPaint.strokeWidth = borderWidth.toFloat()
            // The radius is inset by half the stroke so the ring's outer edge meets the shorter
            // side: at 100x80 with borderWidth 4, radius = 40 - 2 = 38, and the ring spans 36 to
            // 40.
            val radius = minOf(width, height) / 2f - borderWidth / 2f
            canvas.drawCircle(width / 2f, height / 2f, radius, borderPaint)
        }
    }
}
