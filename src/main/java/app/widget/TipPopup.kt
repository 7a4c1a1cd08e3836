package app.widget

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import app.util.dpToPx

/**
 * A short tip ("已保存到相册!", "兑换成功") shown in the middle of [anchor]'s window for a moment, then
 * dismissed. The text is set under any of the names callers use ([text], [content], [message]);
 * the flag given to a show call says whether a touch outside may dismiss it earlier.
 */
class TipPopup(private val anchor: View) : PopupWindow(anchor.context) {

    var text: String? = null
    var content: String?
        get() = text
        set(value) {
            text = value
        }
    var message: String?
        get() = text
        set(value) {
            text = value
        }

    /** Where the tip shows: 0 in the middle of [anchor]'s window, any other value just under [anchor]. */
    var mode = 0

    private val label = TextView(anchor.context).apply {
        setTextColor(Color.WHITE)
        textSize = 15f
        gravity = Gravity.CENTER
        val pad = dpToPx(16)
        setPadding(pad, pad / 2, pad, pad / 2)
        background = GradientDrawable().apply {
            setColor(0xCC000000.toInt())
            cornerRadius = dpToPx(8).toFloat()
        }
    }

    init {
        contentView = label
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(null)
    }

    /** Shows the tip for [DURATION] ms; with [cancelable] a touch outside dismisses it sooner. */
    fun show(cancelable: Boolean) {
        if (anchor.windowToken == null) return
        label.text = text
        isOutsideTouchable = cancelable
        isFocusable = cancelable
        if (mode == 0) {
            showAtLocation(anchor, Gravity.CENTER, 0, 0)
        } else {
            showAsDropDown(anchor)
        }
        Handler(Looper.getMainLooper()).postDelayed({ if (isShowing) dismiss() }, DURATION)
    }

    /** The tip after something succeeded. */
    fun showSuccess(cancelable: Boolean) = show(cancelable)

    /** The tip after something failed. */
    fun showFailure(cancelable: Boolean) = show(cancelable)

    companion object {
        const val DURATION = 1500L
    }
}
