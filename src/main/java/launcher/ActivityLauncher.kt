/*
 * Opens an activity of the given class with a plain explicit Intent; launch only forwards to
 * start.
 */
package launcher

import android.app.Activity
import android.content.Context
import android.content.Intent

/** Opens a screen by its class. */
object ActivityLauncher {
    /**
     * JvmStatic lets Java call this as a static method.
     */
    @JvmStatic
    fun start(context: Context, cls: Class<out Activity>) = context.startActivity(Intent(context, cls))

    @JvmStatic
    fun launch(context: Context, cls: Class<out Activity>) = start(context, cls)
}
