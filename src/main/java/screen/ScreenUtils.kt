package screen

import android.content.Context
import android.view.View
import app.util.ColorUtils
import app.view2.ViewUtils
import com.zenbemex.sakura.R

/** Screen sizes in pixels, and the few size rules the screens share. */
object ScreenUtils {
    @JvmStatic
    fun getScreenWidth(): Int = z2.y_2.getScreenWidth()

    @JvmStatic
    fun getScreenHeight(): Int = z2.y_2.getScreenHeight()

    @JvmStatic
    fun screenWidth(): Int = getScreenWidth()

    @JvmStatic
    fun getAppScreenWidth(): Int = getScreenWidth()

    @JvmStatic
    fun getWidth(): Int = getScreenWidth()

    @JvmStatic
    fun widthPx(): Int = getScreenWidth()

    /** The side of the square avatar crop: three quarters of the screen width. */
    @JvmStatic
    fun getDefaultSize(): Int = getScreenWidth() * 3 / 4

    /** Width of one row of a downloaded-course list: the screen width. */
    @JvmStatic
    fun getItemWidth(): Int = getScreenWidth()

    /** The tint of a selected item's mark: the app's main colour. */
    @JvmStatic
    fun getTintColor(): Int = ColorUtils.getColor(R.color.main)

    @JvmStatic
    fun setVisible(view: View, visible: Boolean) = ViewUtils.setVisible(view, visible)

    @JvmStatic
    fun dp2px(context: Context, value: Float): Int = DimenUtils.dp2px(context, value)

    @JvmStatic
    fun isTablet(): Boolean = isWideScreen()

    /** A screen at least 600dp wide counts as wide (tablets). */
    @JvmStatic
    fun isWideScreen(): Boolean = z2.y_2.getScreenWidth() /
        android.content.res.Resources.getSystem().displayMetrics.density >= 600
}
