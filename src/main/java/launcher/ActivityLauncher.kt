package launcher

import android.app.Activity
import android.content.Context
import android.content.Intent

/** Opens a screen by its class, with no extras. */
object ActivityLauncher {
    /** Starts [cls] from [context]; from a context that is no Activity it starts in a new task. */
    @JvmStatic
    fun start(context: Context, cls: Class<out Activity>) {
        val intent = Intent(context, cls)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** start under the other name callers use. */
    @JvmStatic
    fun launch(context: Context, cls: Class<out Activity>) = start(context, cls)
}
