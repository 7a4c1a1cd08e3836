/*
 * The single-argument forms read the system display metrics on each call, while the Context
 * overload uses that context's density.
 */
package screen

import android.content.Context
import android.content.res.Resources

/** dp/px/sp conversions with the system display metrics. */
object DimenUtils {
    private val metrics get() = Resources.getSystem().displayMetrics

    /**
     * Adding 0.5 before truncating rounds half up: 1.3dp at density 2 is 2.6, plus 0.5 is 3.1, so
     * 3px.
     */
    @JvmStatic
    fun dp(value: Float): Int = (value * metrics.density + 0.5f).toInt()

    @JvmStatic
    fun dp2px(value: Float): Int = dp(value)

    @JvmStatic
    fun dp2px(context: Context, value: Float): Int = (value * context.resources.displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun pxToSp(px: Float): Float = px / metrics.scaledDensity

    @JvmStatic
    fun px2sp(px: Float): Float = pxToSp(px)
}
