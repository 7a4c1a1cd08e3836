// Stand-in for blankj utilcode's activity lifecycle tracker (UtilsActivityLifecycleImpl), under its
// shrunk name r_2: keeps the app's activity stack and whether the app is in the background.
package com.blankj.utilcode.util

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** Registered on the Application by [Utils.init]; [g] is the single instance. */
class r_2 private constructor() : Application.ActivityLifecycleCallbacks {
    /** True while none of the app's activities is started (isBackground). */
    @JvmField
    var f = true

    /** Live activities, oldest first; the last one is on top. */
    private val stack = ArrayList<Activity>()
    private var startedCount = 0

    /** A copy of the stack, oldest first. */
    fun activities(): List<Activity> = ArrayList(stack)

    /** The top activity that is not finishing or destroyed. */
    fun top(): Activity? = stack.lastOrNull { !it.isFinishing && !it.isDestroyed }

    fun clear() {
        stack.clear()
        startedCount = 0
        f = true
    }

    private fun toTop(activity: Activity) {
        stack.remove(activity)
        stack.add(activity)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = toTop(activity)

    override fun onActivityStarted(activity: Activity) {
        startedCount++
        f = false
        toTop(activity)
    }

    override fun onActivityResumed(activity: Activity) = toTop(activity)

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {
        startedCount--
        if (startedCount <= 0) {
            startedCount = 0
            f = true
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        stack.remove(activity)
    }

    companion object {
        @JvmField
        val g = r_2()
    }
}
