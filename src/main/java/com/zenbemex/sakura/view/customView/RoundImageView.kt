/*
 * Rounds a picture's corners with an outline provider that reads radiusPx, and clipToOutline clips
 * both the image and everything onDraw paints to that rounded rect. Over the image, onDraw draws a
 * black fill of pressAlpha while the view is pressed, then a white border. The setters convert dp
 * to px before storing.
 */
package com.zenbemex.sakura.view.customView

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView
import app.util.dpToPx

/**
 * An ImageView with rounded corners (the banner pictures): optional border, and a dark veil of
 * the set alpha while pressed.
 */
class RoundImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var radiusPx = 0f
    private var borderWidthPx = 0f
    private var pressAlpha = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    init {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, radiusPx)
            }
        }
        clipToOutline = true
    }

    /** Corner radius in dp. */
    fun setRadius(radius: Int) {
        radiusPx = radius.dpToPx().toFloat()
        // The outline provider runs again only when the outline is invalidated, so without this
        // call the old radius would keep clipping.
        invalidateOutline()
        invalidate()
    }

    /** Border width in dp; 0 draws none. */
    fun setBorderWidth(width: Int) {
        borderWidthPx = width.dpToPx().toFloat()
        invalidate()
    }

    /** Alpha (0-255) of the veil shown while the picture is pressed. */
    fun setPressAlpha(alpha: Int) {
        pressAlpha = alpha
        invalidate()
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        // A change of pressed state arrives here, so the redraw shows or hides the veil.
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        if (isPressed && pressAlpha > 0) {
            paint.style = Paint.Style.FILL
            paint.color = Color.argb(pressAlpha, 0, 0, 0)
            canvas.drawRoundRect(rect, radiusPx, radiusPx, paint)
        }
        if (borderWidthPx > 0) {
            paint.style = Paint.Style.STROKE
            paint.color = Color.WHITE
            // Half of a stroke centred on the bounds falls outside the clip, so doubling it leaves
            // borderWidthPx visible: 2dp at density 3 gives 6px, drawn as a 12px stroke with 6px
            // inside.
            paint.strokeWidth = borderWidthPx * 2
            canvas.drawRoundRect(rect, radiusPx, radiusPx, paint)
        }
    }
}
