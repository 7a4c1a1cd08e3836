/*
 * Three load states, LAYOUT, REFRESH and OPERATE, carrying no data.
 */
package com.zenbemex.sakura.base.bean

enum class LoadStatus {
    LAYOUT,
    REFRESH,
    OPERATE
}
