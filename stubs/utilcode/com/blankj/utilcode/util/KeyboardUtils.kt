// Stand-in for blankj utilcode's KeyboardUtils, under the names the app calls (hideSoftInput and the
// shrunk class f_2 with a/b/c): hides and shows the soft keyboard through InputMethodManager.
package com.blankj.utilcode.util

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardUtils {
    private fun imm() = Utils.getApp().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    /** Hides the keyboard from the activity's focused view (or its window). */
    @JvmStatic
    fun hideSoftInput(activity: Activity) {
        val view = activity.currentFocus ?: activity.window.decorView
        imm().hideSoftInputFromWindow(view.windowToken, 0)
    }

    @JvmStatic
    fun hideSoftInput(view: View) {
        imm().hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** Focuses [view] and shows the keyboard for it. */
    @JvmStatic
    fun showSoftInput(view: View) {
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        view.requestFocus()
        imm().showSoftInput(view, 0)
    }
}

/** KeyboardUtils under its shrunk name. */
object f_2 {
    /** hideSoftInput(activity). */
    @JvmStatic
    fun a(activity: Activity) = KeyboardUtils.hideSoftInput(activity)

    /** hideSoftInput(view). */
    @JvmStatic
    fun b(view: View) = KeyboardUtils.hideSoftInput(view)

    /** showSoftInput(view). */
    @JvmStatic
    fun c(view: View) = KeyboardUtils.showSoftInput(view)
}
