/*
 * Callback for app foreground and background changes: the foreground only logs, and the background
 * shows a short toast saying the app moved there.
 */
package app.contract2

import android.app.Activity
import android.widget.Toast
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.a_2
import com.blankj.utilcode.util.g_2
import com.blankj.utilcode.util.o_2
import com.blankj.utilcode.util.s_2

class ForegroundCallback : o_2.c_2 {
    // App came to the foreground
    override fun a(activity: Activity) {
        g_2.d("APP onForeground")
    }

    // App went to the background
    override fun b(activity: Activity) {
        // With more than one entry in s_2.d() a plain Toast on the application is used; otherwise
        // ToastUtils.g shows it only when a_2.c(a_2.b()) holds.
        if (s_2.d().size > 1) {
            Toast.makeText(activity.application, "樱花斩已经切换到后台", Toast.LENGTH_SHORT).show()
        } else if (a_2.c(a_2.b())) {
            ToastUtils.g("樱花斩已经切换到后台")
        }
    }
}
