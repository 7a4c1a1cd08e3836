// Stand-in for blankj utilcode's ToastUtils, under the names the app calls (showShort and the shrunk
// d/e/f/g/h/i statics, make(), instance setGravity/a/c/showToast/showCenteredToast/setBgColor/
// setTextColor/f/show) and its cancel runnable l_2: shows an Android Toast on the main thread.
package com.blankj.utilcode.util

import android.content.res.Resources
import android.view.Gravity
import android.widget.TextView
import android.widget.Toast

/**
 * An instance keeps a gravity for the toasts it shows; the statics show plain toasts. Texts that
 * are null or empty show nothing. A new toast replaces the one still showing.
 */
class ToastUtils {
    private var gravity = -1
    private var xOffset = 0
    private var yOffset = 0
    private var bgColor: Int? = null
    private var textColor: Int? = null

    /** The shrunk isLong flag: this instance's toasts stay long. */
    @JvmField
    var f = false

    /** setBgColor; returns this for chaining. */
    fun setBgColor(color: Int): ToastUtils = apply { bgColor = color }

    /** setTextColor; returns this for chaining. */
    fun setTextColor(color: Int): ToastUtils = apply { textColor = color }

    /** show: a toast with this instance's gravity, colours and length. */
    fun show(text: CharSequence?) = show(
        text, if (f) Toast.LENGTH_LONG else Toast.LENGTH_SHORT, gravity, xOffset, yOffset, bgColor, textColor
    )

    /** setGravity; returns this for chaining. */
    fun setGravity(gravity: Int, xOffset: Int, yOffset: Int): ToastUtils {
        this.gravity = gravity
        this.xOffset = xOffset
        this.yOffset = yOffset
        return this
    }

    /** setGravity under its shrunk name. */
    fun a(gravity: Int, xOffset: Int, yOffset: Int): ToastUtils = setGravity(gravity, xOffset, yOffset)

    /** show: a short toast with this instance's gravity. */
    fun c(text: CharSequence?) = show(text, Toast.LENGTH_SHORT, gravity, xOffset, yOffset)

    fun showToast(text: CharSequence?) = c(text)

    /** A short toast in the middle of the screen. */
    fun showCenteredToast(text: CharSequence?) = show(text, Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0)

    companion object {
        /** The toast on screen, cancelled when the next one shows or by [l_2]. */
        internal var current: Toast? = null

        @JvmStatic
        fun make(): ToastUtils = ToastUtils()

        @JvmStatic
        fun showShort(text: CharSequence?) = show(text, Toast.LENGTH_SHORT)

        @JvmStatic
        fun showShort(resId: Int) = show(text(resId), Toast.LENGTH_SHORT)

        /** showShort(@StringRes). */
        @JvmStatic
        fun d(resId: Int) = show(text(resId), Toast.LENGTH_SHORT)

        /** showShort(text). */
        @JvmStatic
        fun e(text: CharSequence?) = show(text, Toast.LENGTH_SHORT)

        /** showShort(text). */
        @JvmStatic
        fun f(text: CharSequence?) = show(text, Toast.LENGTH_SHORT)

        /** showLong(text). */
        @JvmStatic
        fun g(text: CharSequence?) = show(text, Toast.LENGTH_LONG)

        /** showLong(@StringRes). */
        @JvmStatic
        fun h(resId: Int) = show(text(resId), Toast.LENGTH_LONG)

        /** showLong(text). */
        @JvmStatic
        fun i(text: CharSequence?) = show(text, Toast.LENGTH_LONG)

        /** The string resource [resId]; a number that is no string resource shows as itself. */
        private fun text(resId: Int): CharSequence = try {
            Utils.getApp().getText(resId)
        } catch (e: Resources.NotFoundException) {
            resId.toString()
        }

        private fun show(
            text: CharSequence?, duration: Int, gravity: Int = -1, x: Int = 0, y: Int = 0,
            bgColor: Int? = null, textColor: Int? = null
        ) {
            if (text.isNullOrEmpty()) return
            k_2.c(Runnable {
                current?.cancel()
                val toast = Toast.makeText(Utils.getApp(), text, duration)
                if (gravity != -1) toast.setGravity(gravity, x, y)
                bgColor?.let { toast.view?.background?.setTint(it) }
                textColor?.let { toast.view?.findViewById<TextView>(android.R.id.message)?.setTextColor(it) }
                toast.show()
                current = toast
            })
        }
    }
}

/** ToastUtils.cancel's runnable, under its shrunk name: cancels the toast on screen. */
class l_2 : Runnable {
    override fun run() {
        ToastUtils.current?.cancel()
        ToastUtils.current = null
    }
}
