// Stand-in for blankj utilcode's NetworkUtils, under the shrunk names the app calls (b, c): reads the
// active network from ConnectivityManager.
package com.blankj.utilcode.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

@Suppress("DEPRECATION")
object NetworkUtils {
    private fun active(): NetworkInfo? =
        (Utils.getApp().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo

    /** isConnected. */
    @JvmStatic
    fun b(): Boolean = active()?.isConnected == true

    /** isWifiConnected. */
    @JvmStatic
    fun c(): Boolean {
        val info = active()
        return info != null && info.isConnected && info.type == ConnectivityManager.TYPE_WIFI
    }
}
