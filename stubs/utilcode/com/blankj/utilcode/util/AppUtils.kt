// Stand-in for blankj utilcode's AppUtils, under the names the app calls (getAppVersionName, b and
// the shrunk class c_2 with b): reads the app's version from the PackageManager.
package com.blankj.utilcode.util

import android.content.pm.PackageInfo
import android.os.Build

object AppUtils {
    private fun info(): PackageInfo {
        val app = Utils.getApp()
        return app.packageManager.getPackageInfo(app.packageName, 0)
    }

    /** The manifest versionName, or "" when none is set. */
    @JvmStatic
    fun getAppVersionName(): String = info().versionName ?: ""

    /** getAppVersionCode. */
    @JvmStatic
    fun b(): Int {
        val info = info()
        @Suppress("DEPRECATION")
        return if (Build.VERSION.SDK_INT >= 28) info.longVersionCode.toInt() else info.versionCode
    }
}

/** AppUtils under its shrunk name. */
object c_2 {
    /** getAppVersionCode. */
    @JvmStatic
    fun b(): Int = AppUtils.b()
}
