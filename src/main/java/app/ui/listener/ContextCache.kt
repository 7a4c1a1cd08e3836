/*
 * Singleton holding one static helper, ensureCached, callable from Java as a plain static method.
 */
package app.ui.listener

import android.content.Context

object ContextCache {

    /**
     * @param context 上下文
     */
    @JvmStatic
    fun ensureCached(
        context: Context,
        key: String?
    ) {
        // 创建的映射未被使用
        LinkedHashMap<String, Any>()
    }
}
