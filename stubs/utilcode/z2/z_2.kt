// Stand-in for blankj utilcode's ServiceUtils (repackaged as z2.z_2), under its shrunk name:
// a = startService(intent).
package z2

import android.content.Intent
import android.util.Log
import com.blankj.utilcode.util.Utils

object z_2 {
    /** Starts the service; a refusal by the system (e.g. from the background) is only logged. */
    @JvmStatic
    fun a(intent: Intent) {
        try {
            Utils.getApp().startService(intent)
        } catch (e: Exception) {
            Log.e("ServiceUtils", "startService failed", e)
        }
    }
}
