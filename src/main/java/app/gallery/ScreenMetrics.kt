/*
 * Caches the system display metrics at object init and exposes them as a static field through
 * @JvmField.
 */
package app.gallery

import android.content.res.Resources
import android.util.DisplayMetrics

/**
 * 系统屏幕的显示参数。
 */
object ScreenMetrics {
    @JvmField
    val displayMetrics: DisplayMetrics = Resources.getSystem().displayMetrics
}
