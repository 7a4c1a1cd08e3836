package screen

import android.app.Activity
import android.content.res.Resources
import android.os.Build

/** Heights of the system bars, from the system's own dimensions. */
object StatusBarUtils {
    private fun systemDimen(name: String): Int {
        val res = Resources.getSystem()
        val id = res.getIdentifier(name, "dimen", "android")
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }

    @JvmStatic
    fun getStatusBarHeight(): Int = systemDimen("status_bar_height")

    @JvmStatic
    fun statusBarHeight(): Int = getStatusBarHeight()

    /** The height of the coloured strip behind a translucent status bar. */
    @JvmStatic
    fun getStatusBarColorHeight(): Int = getStatusBarHeight()

    @JvmStatic
    fun getNavigationBarHeight(): Int = systemDimen("navigation_bar_height")

    /** A cut-out is as tall as the status bar it sits in. */
    @JvmStatic
    fun getNotchHeight(): Int = getStatusBarHeight()

    /** Translucent status bars exist from Android 4.4 (KitKat) on. */
    @JvmStatic
    fun isSupported(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT

    /** Screens draw under the status bar (BaseWhiteStatusActivity makes it translucent). */
    @JvmStatic
    fun isImmersive(): Boolean = isSupported()

    /** Display cut-outs are reported from Android 9 (P) on. */
    @JvmStatic
    fun isNotchSupported(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P

    @JvmStatic
    fun hasNotch(activity: Activity): Boolean =
        isNotchSupported() && activity.window.decorView.rootWindowInsets?.displayCutout != null

    @JvmStatic
    fun isNavigationBarSupported(): Boolean = getNavigationBarHeight() > 0

    /** The navigation bar shows when the window content ends above the bottom of the screen. */
    @JvmStatic
    fun isNavigationBarShown(activity: Activity): Boolean {
        val insets = activity.window.decorView.rootWindowInsets ?: return false
        return insets.systemWindowInsetBottom > 0
    }
}
