// Stand-in for blankj utilcode's ScreenUtils (repackaged as z2.y_2), under the names the app calls:
// the shrunk d and the readable names the recovery gave it (getScreenWidth, getScreenHeight,
// screenWidth, displayWidth). Reads the display's real size.
package z2

import android.content.Context
import android.graphics.Point
import android.view.WindowManager
import com.blankj.utilcode.util.Utils

object y_2 {
    @Suppress("DEPRECATION")
    private fun size(): Point {
        val wm = Utils.getApp().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        return Point().also { wm.defaultDisplay.getRealSize(it) }
    }

    /** Screen width in pixels. */
    @JvmStatic
    fun getScreenWidth(): Int = size().x

    /** Screen height in pixels. */
    @JvmStatic
    fun getScreenHeight(): Int = size().y

    /** getScreenWidth. */
    @JvmStatic
    fun d(): Int = getScreenWidth()

    @JvmStatic
    fun screenWidth(): Int = getScreenWidth()

    @JvmStatic
    fun displayWidth(): Int = getScreenWidth()
}
