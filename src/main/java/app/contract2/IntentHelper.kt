package app.contract2

import android.content.Context
import android.content.Intent

/** Builds the Intent that starts [cls] with one String extra, under the names the screens call. */
object IntentHelper {
    @JvmStatic
    fun newIntent(context: Context, cls: Class<*>, key: String, value: String?): Intent =
        Intent(context, cls).putExtra(key, value)

    @JvmStatic
    fun buildIntent(context: Context, cls: Class<*>, key: String, value: String?): Intent =
        newIntent(context, cls, key, value)
}
