// Stand-in for blankj utilcode's ViewUtils (called by the app as utils.ViewInflater): inflates a
// layout with the app's context.
package com.blankj.utilcode.util

import android.view.LayoutInflater
import android.view.View

object ViewUtils {
    /** layoutId2View, under the name the app calls: the layout's root view, not attached to a parent. */
    @JvmStatic
    fun inflate(layoutId: Int): View = LayoutInflater.from(Utils.getApp()).inflate(layoutId, null)
}
