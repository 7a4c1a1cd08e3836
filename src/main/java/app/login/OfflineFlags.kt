/*
 * Its init only reads AppConfig.mode, on first access, and discards it.
 */
package app.login

import config.AppConfig

object OfflineFlags {
    init {
        // 读取 AppConfig 配置
        @Suppress("UNUSED_VARIABLE")
        val mode = AppConfig.mode
    }
}
