// Stand-in for blankj utilcode's TimeUtils, under the names the app calls (date2String,
// getSafeDateFormat): formats dates with per-thread cached SimpleDateFormats.
package com.blankj.utilcode.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtils {
    private val formats = object : ThreadLocal<MutableMap<String, SimpleDateFormat>>() {
        override fun initialValue(): MutableMap<String, SimpleDateFormat> = HashMap()
    }

    /** A SimpleDateFormat for [pattern], cached per thread (SimpleDateFormat is not thread safe). */
    @JvmStatic
    fun getSafeDateFormat(pattern: String): SimpleDateFormat =
        formats.get()!!.getOrPut(pattern) { SimpleDateFormat(pattern, Locale.getDefault()) }

    @JvmStatic
    fun date2String(date: Date, pattern: String): String = getSafeDateFormat(pattern).format(date)
}
