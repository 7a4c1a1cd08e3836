/*
 * Builds a LinearLayout background that changes with view state. Four GradientDrawables (normal,
 * pressed, disabled and selected) are filled, stroked and rounded from XML attributes, then
 * registered in one StateListDrawable that becomes the background. The constructor reads the
 * attributes and records which per-state values were given, then calls initDrawables.
 * initDrawables fills missing states from the normal values and runs the border and corner
 * updates. Each updater ends in setBackgroundState(false), so changing the corner radius, dash
 * width or dash gap through their setters reinstalls the state list with the new look.
 */
package com.zenbemex.sakura.view.customView

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.widget.LinearLayout
import com.zenbemex.sakura.R

class RLinearLayout : LinearLayout {
    /**
     * One drawable per state; initDrawables creates all four, so they are non-null once
     * construction finishes.
     */
    private var normalDrawable: GradientDrawable? = null
    private var pressedDrawable: GradientDrawable? = null
    private var unableDrawable: GradientDrawable? = null
    private var selectedDrawable: GradientDrawable? = null
    /**
     * Either the StateListDrawable already set as background when initDrawables runs, or a new
     * one; the four state drawables are added to it.
     */
    private var stateDrawable: StateListDrawable? = null
    private val stateSets = arrayOfNulls<IntArray>(6)
    /**
     * Uniform radius. It is -1 when the XML attribute is absent, which selects the per-corner
     * radii, and 0 when there are no attributes, which gives square corners.
     */
    private var radius = 0f
    /**
     * Setting this reshapes all four drawables at once; any value of 0 or above overrides the
     * per-corner radii.
     */
    var cornerRadius: Float
        get() = radius
        set(value) {
            radius = value
            updateCornerRadii()
        }
    var cornerRadiusTopLeft = 0f
        private set
    var cornerRadiusTopRight = 0f
        private set
    var cornerRadiusBottomLeft = 0f
        private set
    var cornerRadiusBottomRight = 0f
        private set
    /**
     * Eight values in GradientDrawable order: an x and a y radius each for top-left, top-right,
     * bottom-right and bottom-left.
     */
    private val cornerRadii = FloatArray(8)
    /**
     * Dash length and gap are shared by every state's stroke; a dash width of 0 draws a solid
     * border.
     */
    private var dashWidth = 0f
    var borderDashWidth: Float
        get() = dashWidth
        set(value) {
            dashWidth = value
            updateBorders()
        }
    private var dashGap = 0f
    var borderDashGap: Float
        get() = dashGap
        set(value) {
            dashGap = value
            updateBorders()
        }

    /**
     * Per-state values are set only from XML. Unset pressed, selected and disabled entries are
     * copied from the normal ones in initDrawables.
     */
    var borderWidthNormal = 0
        private set
    var borderWidthSelected = 0
        private set
    var borderWidthPressed = 0
        private set
    var borderWidthUnable = 0
        private set
    var borderColorNormal = 0
        private set
    var borderColorSelected = 0
        private set
    var borderColorPressed = 0
        private set
    var borderColorUnable = 0
        private set
    var backgroundColorNormal = 0
        private set
    var backgroundColorSelected = 0
        private set
    var backgroundColorPressed = 0
        private set
    var backgroundColorUnable = 0
        private set

    /**
     * Each flag is true when the matching attribute was non-zero. A value of 0 counts as not
     * given, so an explicit transparent pressed color or a zero pressed width still falls back to
     * the normal value.
     */
    private var hasBackgroundColorPressed = false
    private var hasBackgroundColorUnable = false
    private var hasBackgroundColorSelected = false
    private var hasBorderColorPressed = false
    private var hasBorderColorSelected = false
    private var hasBorderColorUnable = false
    private var hasBorderWidthPressed = false
    private var hasBorderWidthUnable = false
    private var hasBorderWidthSelected = false

    constructor(mContext: Context) : this(mContext, null)
    constructor(mContext: Context, attrs: AttributeSet?) : super(mContext, attrs) {
        if (attrs != null) {
            val ta = mContext.obtainStyledAttributes(attrs, R.styleable.RLinearLayout)
            // The default of -1 marks the uniform radius as absent, so updateCornerRadii uses the
            // four corner attributes.
            radius = ta.getDimensionPixelSize(R.styleable.RLinearLayout_r_cornerRadius, -1).toFloat()
            cornerRadiusTopLeft = ta.getDimensionPixelSize(R.styleable.RLinearLayout_r_cornerRadius_top_left, 0).toFloat()
            cornerRadiusTopRight = ta.getDimensionPixelSize(R.styleable.RLinearLayout_r_cornerRadius_top_right, 0).toFloat()
            cornerRadiusBottomLeft = ta.getDimensionPixelSize(R.styleable.RLinearLayout_r_cornerRadius_bottom_left, 0).toFloat()
            cornerRadiusBottomRight = ta.getDimensionPixelSize(R.styleable.RLinearLayout_r_cornerRadius_bottom_right, 0).toFloat()

            dashWidth = ta.getDimensionPixelSize(R.styleable.RLinearLayout_r_borderDashWidth, 0).toFloat()
            dashGap = ta.getDimensionPixelSize(R.styleable.RLinearLayout_r_borderDashGap, 0).toFloat()

            borderWidthNormal = ta.getDimensionPixelSize(R.styleable.RLinearLayout_r_borderWidth_normal, 0)
            borderWidthSelected = ta.getDimensionPixelSize(R.styleable.RLinearLayout_r_borderWidth_selected, 0)
            borderWidthPressed = ta.getDimensionPixelSize(R.styleable.RLinearLayout_r_borderWidth_pressed, 0)
            borderWidthUnable = ta.getDimensionPixelSize(R.styleable.RLinearLayout_r_borderWidth_unable, 0)

            borderColorNormal = ta.getColor(R.styleable.RLinearLayout_r_borderColor_normal, 0)
            borderColorPressed = ta.getColor(R.styleable.RLinearLayout_r_borderColor_pressed, 0)
            borderColorSelected = ta.getColor(R.styleable.RLinearLayout_r_borderColor_selected, 0)
            borderColorUnable = ta.getColor(R.styleable.RLinearLayout_r_borderColor_unable, 0)

            backgroundColorNormal = ta.getColor(R.styleable.RLinearLayout_r_backgroundColor_normal, 0)
            backgroundColorPressed = ta.getColor(R.styleable.RLinearLayout_r_backgroundColor_pressed, 0)
            backgroundColorUnable = ta.getColor(R.styleable.RLinearLayout_r_backgroundColor_unable, 0)
            backgroundColorSelected = ta.getColor(R.styleable.RLinearLayout_r_backgroundColor_selected, 0)
            ta.recycle()

            hasBackgroundColorPressed = backgroundColorPressed != 0
            hasBackgroundColorUnable = backgroundColorUnable != 0
            hasBackgroundColorSelected = backgroundColorSelected != 0
            hasBorderColorPressed = borderColorPressed != 0
            hasBorderColorSelected = borderColorSelected != 0
            hasBorderColorUnable = borderColorUnable != 0
            hasBorderWidthPressed = borderWidthPressed != 0
            hasBorderWidthUnable = borderWidthUnable != 0
            hasBorderWidthSelected = borderWidthSelected != 0

            initDrawables()
        } else {
            // Without attributes every color and width stays 0, so the drawables start
            // transparent, without a border and with square corners.
            initDrawables()
        }
    }

    /**
     * With false, this installs the state list as the background. With true, it first spreads a
     * ColorDrawable's color over all four states and its flags, and the nested call installs the
     * state list. The background captured on entry is then assigned again.
     */
    private fun setBackgroundState(isStateDrawable: Boolean) {
        val backgroundDrawable = background
        // A plain color background becomes the color of every state
        if (isStateDrawable && backgroundDrawable is ColorDrawable) {
            backgroundColorNormal = backgroundDrawable.color
            backgroundColorPressed = backgroundDrawable.color
            backgroundColorUnable = backgroundDrawable.color
            backgroundColorSelected = backgroundDrawable.color
            hasBackgroundColorPressed = true
            hasBackgroundColorUnable = true
            hasBackgroundColorSelected = true

            normalDrawable?.setColor(backgroundDrawable.color)
            pressedDrawable?.setColor(backgroundColorPressed)
            unableDrawable?.setColor(backgroundColorUnable)
            selectedDrawable?.setColor(backgroundColorSelected)
            setBackgroundState(false)
        }
        background = if (isStateDrawable) backgroundDrawable else stateDrawable
    }

    /**
     * Re-strokes every state with its own width and color and the shared dash settings, then
     * reinstalls the state list.
     */
    private fun updateBorders() {
        normalDrawable?.setStroke(borderWidthNormal, borderColorNormal, borderDashWidth, borderDashGap)
        pressedDrawable?.setStroke(borderWidthPressed, borderColorPressed, borderDashWidth, borderDashGap)
        unableDrawable?.setStroke(borderWidthUnable, borderColorUnable, borderDashWidth, borderDashGap)
        selectedDrawable?.setStroke(borderWidthSelected, borderColorSelected, borderDashWidth, borderDashGap)
        setBackgroundState(false)
    }

    // A negative corner radius means each corner uses its own radius
    private fun updateCornerRadii() {
        // Example: a radius of 12 fills all eight slots with 12. A radius of -1 with top-left 8
        // and the other corners 0 gives [8, 8, 0, 0, 0, 0, 0, 0].
        if (cornerRadius >= 0) {
            repeat(cornerRadii.size) { cornerRadii[it] = cornerRadius }
            applyCornerRadii()
        } else if (cornerRadius < 0) {
            cornerRadii[0] = cornerRadiusTopLeft
            cornerRadii[1] = cornerRadiusTopLeft
            cornerRadii[3] = cornerRadiusTopRight
            cornerRadii[2] = cornerRadiusTopRight
            cornerRadii[5] = cornerRadiusBottomRight
            cornerRadii[4] = cornerRadiusBottomRight
            cornerRadii[7] = cornerRadiusBottomLeft
            cornerRadii[6] = cornerRadiusBottomLeft
            applyCornerRadii()
        }
    }

    private fun applyCornerRadii() {
        normalDrawable?.cornerRadii = cornerRadii
        pressedDrawable?.cornerRadii = cornerRadii
        unableDrawable?.cornerRadii = cornerRadii
        selectedDrawable?.cornerRadii = cornerRadii
        setBackgroundState(false)
    }

    private fun initDrawables() {
        normalDrawable = GradientDrawable()
        pressedDrawable = GradientDrawable()
        unableDrawable = GradientDrawable()
        selectedDrawable = GradientDrawable()

        // When an existing StateListDrawable is reused, the entries below are appended after its
        // own. Because a state list uses the first matching entry, its existing entries take
        // precedence.
        stateDrawable = background as? StateListDrawable ?: StateListDrawable()

        // These fallbacks must run before setColor so that states without their own color paint
        // the normal color.
        if (!hasBackgroundColorPressed) backgroundColorPressed = backgroundColorNormal
        if (!hasBackgroundColorUnable) backgroundColorUnable = backgroundColorNormal
        if (!hasBackgroundColorSelected) backgroundColorSelected = backgroundColorNormal

        normalDrawable?.setColor(backgroundColorNormal)
        pressedDrawable?.setColor(backgroundColorPressed)
        unableDrawable?.setColor(backgroundColorUnable)
        selectedDrawable?.setColor(backgroundColorSelected)

        // The order of addState calls matters, because the first matching set wins, and a negative
        // attribute requires that state to be absent. Example: enabled, pressed and not selected
        // matches set 0, the pressed drawable. Enabled and selected fails sets 0 to 4 and reaches
        // set 5, the selected drawable. Disabled matches set 3 whatever else is set.
        stateSets[0] = intArrayOf(
            android.R.attr.state_enabled,
            android.R.attr.state_pressed,
            -android.R.attr.state_selected
        )

        stateSets[1] = intArrayOf(
            android.R.attr.state_enabled,
            android.R.attr.state_focused,
            -android.R.attr.state_selected
        )

        stateSets[2] = intArrayOf(
            android.R.attr.state_enabled,
            -android.R.attr.state_selected
        )

        stateSets[3] = intArrayOf(-android.R.attr.state_enabled)

        stateSets[4] = intArrayOf(-android.R.attr.state_selected)

        stateSets[5] = intArrayOf(
            android.R.attr.state_enabled,
            android.R.attr.state_selected
        )

        stateDrawable?.addState(stateSets[0]!!, pressedDrawable)
        stateDrawable?.addState(stateSets[1]!!, pressedDrawable)
        stateDrawable?.addState(stateSets[2]!!, normalDrawable)
        stateDrawable?.addState(stateSets[3]!!, unableDrawable)
        stateDrawable?.addState(stateSets[4]!!, selectedDrawable)
        stateDrawable?.addState(stateSets[5]!!, selectedDrawable)

        // Border fallbacks run before updateBorders below, so the strokes use them.
        if (!hasBorderWidthPressed) borderWidthPressed = borderWidthNormal
        if (!hasBorderWidthUnable) borderWidthUnable = borderWidthNormal
        if (!hasBorderWidthSelected) borderWidthSelected = borderWidthNormal
        if (!hasBorderColorPressed) borderColorPressed = borderColorNormal
        if (!hasBorderColorSelected) borderColorSelected = borderColorNormal
        if (!hasBorderColorUnable) borderColorUnable = borderColorNormal

        // When no background color came from XML, a ColorDrawable background, for example one from
        // android:background, supplies the color of every state instead.
        if (backgroundColorNormal == 0 && backgroundColorUnable == 0
            && backgroundColorSelected == 0 && backgroundColorPressed == 0
        ) setBackgroundState(true)
        else setBackgroundState(false)

        // updateBorders and updateCornerRadii both end with setBackgroundState(false), so the
        // state list is the background when construction finishes.
        updateBorders()
        updateCornerRadii()
    }
}
