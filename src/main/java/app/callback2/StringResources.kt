/*
 * Looks up a string resource through the application context and asserts it is non-null, naming
 * the given expression on failure.
 */
package app.callback2

import com.zenbemex.sakura.base.MyApplication
import kotlin.jvm.internal.Intrinsics

object StringResources {
    @JvmStatic
    fun getString(resId: Int, expression: String): String {
        val string = MyApplication.getAppContext().resources.getString(resId)
        Intrinsics.checkNotNullExpressionValue(string, expression)
        return string
    }
}
