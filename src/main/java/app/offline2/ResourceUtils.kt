/*
 * Returns true when s equals the app string resource resId; a null s never matches.
 */
package app.offline2

import com.zenbemex.sakura.base.MyApplication

fun matchesResource(resId: Int, s: String?): Boolean = s == MyApplication.getAppContext().getString(resId)
