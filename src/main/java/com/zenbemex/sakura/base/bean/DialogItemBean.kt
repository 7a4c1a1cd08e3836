/*
 * Describes one dialog entry: an id, a label and a color resource.
 */
package com.zenbemex.sakura.base.bean

import androidx.annotation.ColorRes

data class DialogItemBean(
    var id: String,
    val text: String,
    @ColorRes var textColor: Int
)
