/*
 * Lifecycle callback that turns activities grey by drawing their whole window through a
 * saturation-zero colour filter, chosen by UploadCounter.counter.
 */
package app.contract2

import android.app.Activity
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.view.View
import com.blankj.utilcode.util.o_2
import com.zenbemex.sakura.ui.IndexActivity as MainActivity
import com.zenbemex.sakura.ui.welcome.activity.WelcomeActivity
import app.login.UploadCounter

class GrayscaleLifecycleCallback : o_2.a_2() {
    override fun a(activity: Activity) {
        val mode = UploadCounter.counter
        // Only modes 1 and 2 act, and destroyed or finishing activities are skipped; any other
        // counter value leaves the window unchanged.
        if ((mode == 1 || mode == 2) && !activity.isDestroyed && !activity.isFinishing) {
            val paint = Paint()
            val colorMatrix = ColorMatrix()
            colorMatrix.setSaturation(0f)
            paint.colorFilter = ColorMatrixColorFilter(colorMatrix)
            // Mode 1 grays only the main screen, mode 2 every screen but the welcome one
            val currentMode = UploadCounter.counter
            if (currentMode == 1) {
                if (activity is MainActivity) {
                    // A hardware layer with this paint makes the filter apply to everything the
                    // decor view draws.
                    activity.window.decorView.setLayerType(View.LAYER_TYPE_HARDWARE, paint)
                }
            } else if (currentMode == 2) {
                if (activity !is WelcomeActivity) {
                    activity.window.decorView.setLayerType(View.LAYER_TYPE_HARDWARE, paint)
                }
            }
        }
    }
}
