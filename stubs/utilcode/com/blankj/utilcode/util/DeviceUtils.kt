// Stand-in for blankj utilcode's DeviceUtils (called by the app as utils.DeviceUtils): isTablet from
// the screen-size configuration.
package com.blankj.utilcode.util

import android.content.res.Configuration

object DeviceUtils {
    /** True when the screen layout is large or bigger. */
    @JvmStatic
    fun isTablet(): Boolean =
        (Utils.getApp().resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >=
            Configuration.SCREENLAYOUT_SIZE_LARGE
}
