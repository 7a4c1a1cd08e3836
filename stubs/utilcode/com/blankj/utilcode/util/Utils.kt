// Stand-in for blankj utilcode's Utils, under the names the app calls (Utils.getApp, o_2.a and the
// o_2 nested types): hands out the Application and tracks its activities.
package com.blankj.utilcode.util

import android.app.Activity
import android.app.Application

/**
 * Holds the Application. The real library initialises itself through a ContentProvider; here the
 * Application comes from [init] (call it from Application.onCreate) or, failing that, from
 * ActivityThread.currentApplication(). Whenever the Application changes, [r_2.g] is registered on
 * it so the activity stack is tracked.
 */
object Utils {
    private var app: Application? = null
    private val currentApplication by lazy {
        Class.forName("android.app.ActivityThread").getMethod("currentApplication")
    }

    /** Registers the activity tracker on [application] and makes it the one [getApp] returns. */
    @JvmStatic
    fun init(application: Application) {
        if (application === app) return
        app?.unregisterActivityLifecycleCallbacks(r_2.g)
        r_2.g.clear()
        app = application
        application.registerActivityLifecycleCallbacks(r_2.g)
    }

    /** The running Application; picks up a newer one from ActivityThread (e.g. a new test run). */
    @JvmStatic
    fun getApp(): Application {
        val current = currentApplication.invoke(null) as Application?
        if (current != null && current !== app) init(current)
        return app ?: throw IllegalStateException("Utils: no Application yet")
    }
}

/** Utils under its shrunk name. */
object o_2 {
    /** getApp. */
    @JvmStatic
    fun a(): Application = Utils.getApp()

    /** Utils.Consumer: receives one value. */
    interface b_2<T> {
        fun accept(t: T)
    }

    /** Utils.ActivityLifecycleCallbacks: [a] is onActivityCreated. */
    abstract class a_2 {
        open fun a(activity: Activity) {}
    }

    /** Utils.OnAppStatusChangedListener: [a] on foreground, [b] on background. */
    interface c_2 {
        fun a(activity: Activity)
        fun b(activity: Activity)
    }
}
