package callbacks

import android.view.View

/** Runs once a scene row is laid out: gives it the height that keeps the scene picture's 3.11:1 shape. */
class ViewPostTask(private val view: View) : Runnable {
    override fun run() {
        val params = view.layoutParams ?: return
        params.height = (view.width / 3.11f).toInt()
        view.layoutParams = params
    }
}
