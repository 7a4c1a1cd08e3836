/*
 * Holds a Handler bound to the main Looper and the main thread itself.
 */
package app.view2

import android.os.Handler
import android.os.Looper

object MainThread {
    private val instance: MainThread? = null
    val mainHandler = Handler(Looper.getMainLooper())
    val mainThread: Thread = Looper.getMainLooper().thread
}
