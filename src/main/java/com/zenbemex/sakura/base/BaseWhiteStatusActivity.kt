/*
 * Base screen that replaces the initWindow hook to make the status bar translucent and transparent
 * and the navigation bar white. On API 23+ it tries the MIUI call, then the Meizu call, and uses
 * the general light-status-bar call only when both return false.
 */
package com.zenbemex.sakura.base

import android.graphics.Color
import android.os.Build
import app.login.StatusBarHelper
import app.view2.AppUtils

abstract class BaseWhiteStatusActivity : BaseActivity() {

    override fun initWindow() {
        AppUtils.setTranslucentStatus(this,true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.statusBarColor = Color.TRANSPARENT
            window.navigationBarColor = Color.WHITE
            if(!StatusBarHelper.setMiuiDarkStatusBar(true,this) &&
                !StatusBarHelper.setMeizuDarkIcon(window, true)){
                StatusBarHelper.setLightStatusBar(true,this)
            }
        }
    }

    /** Dark status bar icons on a light bar when true, light icons when false. */
    fun setLightStatusBar(light: Boolean) = StatusBarHelper.setLightStatusBar(light, this)
}
