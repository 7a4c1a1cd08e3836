package com.zenbemex.sakura.view.customView

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A TextView on a rounded background whose fill and border colours the screens change in code
 * (answer right or wrong, a button enabled), with an optional icon before its text.
 */
class RTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val shape = GradientDrawable().apply {
        cornerRadius = 4 * context.resources.displayMetrics.density
    }

    /** Fills the rounded background with this colour. */
    fun setSolidColor(color: Int) {
        shape.setColor(color)
        background = shape
    }

    fun setFillColor(color: Int) = setSolidColor(color)

    /** Draws a 1dp border of this colour round the background. */
    fun setBorderColor(color: Int) {
        shape.setStroke(context.resources.displayMetrics.density.toInt().coerceAtLeast(1), color)
        background = shape
    }

    /** Shows the icon before the text; null removes it. */
    fun setIconDrawable(drawable: Drawable?) {
        setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
    }

    /** The icon before the text when not selected and when selected; applyIcons shows them. */
    var iconNormal: Drawable? = null
    var iconSelected: Drawable? = null

    fun applyIcons() {
        val icons = StateListDrawable()
        iconSelected?.let { icons.addState(intArrayOf(android.R.attr.state_selected), it) }
        iconNormal?.let { icons.addState(intArrayOf(), it) }
        setIconDrawable(icons)
    }

    /** Other names of the two icons and of applyIcons. */
    var normalDrawable: Drawable?
        get() = iconNormal
        set(value) { iconNormal = value }
    var selectedDrawable: Drawable?
        get() = iconSelected
        set(value) { iconSelected = value }

    fun refresh() = applyIcons()

    /**
     * Corner radii in px that refreshBackground applies: [cornerRadius] for all four corners, or,
     * when it is negative, one radius per corner.
     */
    var cornerRadius = 4 * context.resources.displayMetrics.density
    var topLeftRadius = 0f
    var topRightRadius = 0f
    var bottomRightRadius = 0f
    var bottomLeftRadius = 0f

    fun refreshBackground() {
        if (cornerRadius >= 0) shape.cornerRadius = cornerRadius
        else shape.cornerRadii = floatArrayOf(
            topLeftRadius, topLeftRadius, topRightRadius, topRightRadius,
            bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius
        )
        background = shape
    }

    /** The text colour that applyStyle sets. */
    @set:JvmName("setStyleTextColor")
    @get:JvmName("getStyleTextColor")
    var textColor: Int = currentTextColor

    fun applyStyle() = setTextColor(textColor)
}
