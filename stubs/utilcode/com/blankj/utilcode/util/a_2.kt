// Stand-in for blankj utilcode's ActivityUtils, under its shrunk name a_2: answers from the
// activity stack kept by r_2.
package com.blankj.utilcode.util

import android.app.Activity
import android.app.Application
import android.os.Bundle

object a_2 {
    /** finishAllActivities: finishes every tracked activity, top first. */
    @JvmStatic
    fun a() {
        Utils.getApp()
        r_2.g.activities().asReversed().forEach { it.finish() }
    }

    /** getTopActivity, or null when no live activity is tracked. */
    @JvmStatic
    fun b(): Activity? {
        Utils.getApp()
        return r_2.g.top()
    }

    /** isActivityAlive. */
    @JvmStatic
    fun c(activity: Activity?): Boolean = activity != null && !activity.isFinishing && !activity.isDestroyed

    /** isActivityExistsInStack: whether an activity of exactly [cls] is tracked. */
    @JvmStatic
    fun d(cls: Class<out Activity>): Boolean {
        Utils.getApp()
        return r_2.g.activities().any { it.javaClass == cls }
    }

    /** addActivityLifecycleCallbacks: [callbacks] hears of every activity the app creates. */
    @JvmStatic
    fun addActivityLifecycleCallbacks(callbacks: o_2.a_2) {
        Utils.getApp().registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = callbacks.a(activity)
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}
