/*
 * Every method resolves the colour resource through ColorUtils and sets it as the view's text
 * colour. The four other names only forward to applyTextStyle, with the arguments in the same
 * order.
 */
package share

import android.widget.TextView
import androidx.annotation.ColorRes
import app.util.ColorUtils

/** Sets a TextView's text colour from a colour resource (option numbers, labels, states). */
object TextStyleHelper {
    @JvmStatic
    fun applyTextStyle(@ColorRes colorRes: Int, view: TextView) = view.setTextColor(ColorUtils.getColor(colorRes))

    @JvmStatic
    fun applyStyle(@ColorRes colorRes: Int, view: TextView) = applyTextStyle(colorRes, view)

    @JvmStatic
    fun applyTextColor(@ColorRes colorRes: Int, view: TextView) = applyTextStyle(colorRes, view)

    @JvmStatic
    fun setStyle(@ColorRes colorRes: Int, view: TextView) = applyTextStyle(colorRes, view)

    @JvmStatic
    fun setTextColorRes(@ColorRes colorRes: Int, view: TextView) = applyTextStyle(colorRes, view)
}
