// Stand-in for blankj utilcode's BarUtils (repackaged in z2 under the recovered name
// StatusBarUtils), under the names the app calls: setDarkMode (setStatusBarLightMode),
// getStatusBarHeight / statusBarHeight, the immersive-status checks and the notch queries.
package z2

import android.app.Activity
import android.content.res.Resources
import android.os.Build
import android.view.View
import android.view.WindowManager

object StatusBarUtils {
    /** Dark status-bar icons when [dark] is true, light ones when false (Android 6+). */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun setDarkMode(activity: Activity, dark: Boolean) {
        val decor = activity.window.decorView
        val flags = decor.systemUiVisibility
        decor.systemUiVisibility = if (dark) flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        else flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }

    /** The system's status bar height in pixels. */
    @JvmStatic
    fun getStatusBarHeight(): Int {
        val res = Resources.getSystem()
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        return if (id != 0) res.getDimensionPixelSize(id) else 0
    }

    @JvmStatic
    fun statusBarHeight(): Int = getStatusBarHeight()

    /** Whether content can be laid out under a translucent status bar (Android 4.4+). */
    @JvmStatic
    fun isImmersive(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT

    /** Whether [activity] draws under the status bar: translucent status or a full-screen layout. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun isSupported(activity: Activity): Boolean {
        val window = activity.window
        return (window.attributes.flags and WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0 ||
            (window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0
    }

    /** Height of a view that colours the status bar area: the status bar height. */
    @JvmStatic
    fun getStatusBarColorHeight(): Int = getStatusBarHeight()

    /** Whether the system reports display cutouts (Android 9+). */
    @JvmStatic
    fun isNotchSupported(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P

    /** Whether [activity]'s window has a display cutout. */
    @JvmStatic
    fun hasNotch(activity: Activity): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
            activity.window.decorView.rootWindowInsets?.displayCutout != null

    /** Height of the cutout area at the top of the screen: the status bar it sits in. */
    @JvmStatic
    fun getNotchHeight(): Int = getStatusBarHeight()
}
