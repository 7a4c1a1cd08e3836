package app.ui.listener2

import androidx.annotation.ColorRes
import app.util.ColorUtils
import com.zenbemex.sakura.view.customView.RTextView

/** Colours an answer option: text colour from a resource, then border and fill colours. */
object RTextViewStyler {
    @JvmStatic
    fun applyStyle(@ColorRes textColorRes: Int, view: RTextView, borderColor: Int, fillColor: Int) {
        view.setTextColor(ColorUtils.getColor(textColorRes))
        view.setBorderColor(borderColor)
        view.setSolidColor(fillColor)
    }

    @JvmStatic
    fun style(@ColorRes textColorRes: Int, view: RTextView, borderColor: Int, fillColor: Int) =
        applyStyle(textColorRes, view, borderColor, fillColor)
}
