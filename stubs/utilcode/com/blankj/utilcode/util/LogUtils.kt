// Stand-in for blankj utilcode's LogUtils, under the names the app calls (LogUtils.d/a and the shrunk
// class g_2 with d/a/e and its config field d): writes to android.util.Log.
package com.blankj.utilcode.util

import android.util.Log

/** d logs at DEBUG, a at ERROR; several contents are joined with spaces. */
object LogUtils {
    @JvmStatic
    fun d(vararg contents: Any?) = g_2.e(Log.DEBUG, "", *contents)

    @JvmStatic
    fun a(vararg contents: Any?) = g_2.e(Log.ERROR, "", *contents)

    /** e: ERROR. */
    @JvmStatic
    fun e(vararg contents: Any?) = g_2.e(Log.ERROR, "", *contents)

    /** log(contents): DEBUG. */
    @JvmStatic
    fun log(vararg contents: Any?) = g_2.e(Log.DEBUG, "", *contents)
}

/** LogUtils under its shrunk name. */
object g_2 {
    /** The log config; its global tag is empty, so the caller's file name is the tag. */
    @JvmField
    val d = Config()

    /** d: DEBUG. */
    @JvmStatic
    fun d(vararg contents: Any?) = e(Log.DEBUG, "", *contents)

    /** e: ERROR. */
    @JvmStatic
    fun a(vararg contents: Any?) = e(Log.ERROR, "", *contents)

    /** log(type, tag, contents): a blank tag becomes the calling file's name. */
    @JvmStatic
    fun e(type: Int, tag: String?, vararg contents: Any?) {
        val name = if (tag.isNullOrBlank()) callerTag() else tag
        Log.println(type, name, contents.joinToString(" ") { it.toString() })
    }

    private fun callerTag(): String {
        val frame = Throwable().stackTrace.firstOrNull { !it.className.startsWith("com.blankj.utilcode.util.") }
        return frame?.fileName?.substringBefore('.') ?: "LogUtils"
    }

    class Config {
        /** getGlobalTag. */
        fun a(): String = ""
    }
}
