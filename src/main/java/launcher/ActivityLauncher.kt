package launcher

import android.app.Activity
import android.content.Context
import android.content.Intent

/** Opens a screen by its class (the screen reads no extras). */
object ActivityLauncher {
    @JvmStatic
    fun launch(context: Context, cls: Class<out Activity>) {
        val intent = Intent(context, cls)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    @JvmStatic
    fun start(context: Context, cls: Class<out Activity>) = launch(context, cls)
}
