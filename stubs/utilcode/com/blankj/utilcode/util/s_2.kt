// Stand-in for blankj utilcode's UtilsBridge, under its shrunk name s_2: the small helpers the app
// reaches through it (activity list, settings intent, intent check, SD card state, blank test).
package com.blankj.utilcode.util

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.provider.Settings

object s_2 {
    /** getActivityList: a copy of the tracked activities, oldest first. */
    @JvmStatic
    fun d(): List<Activity> {
        Utils.getApp()
        return r_2.g.activities()
    }

    /** getLaunchAppDetailsSettingsIntent: the system "app info" screen for [pkg]. */
    @JvmStatic
    fun g(pkg: String, isNewTask: Boolean): Intent {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$pkg"))
        if (isNewTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return intent
    }

    /** isIntentAvailable: some activity can handle [intent]. */
    @JvmStatic
    fun i(intent: Intent): Boolean =
        Utils.getApp().packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isNotEmpty()

    /** isSDCardEnableByEnvironment. */
    @JvmStatic
    fun j(): Boolean = Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()

    /** isSpace: null, empty or only whitespace. */
    @JvmStatic
    fun k(s: String?): Boolean = s == null || s.isBlank()
}
