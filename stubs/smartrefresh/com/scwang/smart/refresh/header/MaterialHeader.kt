// Stand-in for SmartRefreshLayout's MaterialHeader, under the names the app calls: a circular
// progress spinner that SmartRefreshLayout shows at its top while refreshing.
package com.scwang.smart.refresh.header

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.ProgressBar
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

open class MaterialHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ProgressBar(context, attrs) {

    init {
        isIndeterminate = true
    }

    /** setColorSchemeResources: the spinner takes the first color. */
    fun j(@ColorRes vararg colorIds: Int): MaterialHeader {
        if (colorIds.isNotEmpty()) {
            indeterminateTintList = ColorStateList.valueOf(ContextCompat.getColor(context, colorIds[0]))
        }
        return this
    }
}
