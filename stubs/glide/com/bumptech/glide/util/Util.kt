// Stand-in for Glide's Util thread checks (also known as util.ThreadUtil).
package com.bumptech.glide.util

import android.os.Looper

object Util {
    private fun isOnMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

    @JvmStatic
    fun isOnBackgroundThread(): Boolean = !isOnMainThread()

    @JvmStatic
    fun assertMainThread() {
        require(isOnMainThread()) { "You must call this method on the main thread" }
    }
}
