// Stand-in for TUIKit's PopWindowUtil (tuicore): shows a view in a PopupWindow at a point.
package com.tencent.qcloud.tuicore.util

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

object PopWindowUtil {

    /** Shows windowView at (x, y) of parent's window (top-left based); outside touches close it. */
    @JvmStatic
    fun popupWindow(windowView: View, parent: View, x: Int, y: Int): PopupWindow {
        val popup = PopupWindow(windowView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popup.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        popup.isOutsideTouchable = true
        popup.showAtLocation(parent, Gravity.TOP or Gravity.START, x, y)
        return popup
    }
}
