// Stand-in for blankj utilcode's BarUtils (repackaged in z2 under the recovered name
// StatusBarUtils), under the names the app calls: setDarkMode (setStatusBarLightMode),
// getStatusBarHeight / statusBarHeight.
package z2

import android.app.Activity
import android.content.res.Resources
import android.view.View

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
}
