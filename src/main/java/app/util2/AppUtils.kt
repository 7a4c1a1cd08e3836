/*
 * Groups unrelated helpers: reading an Android system property by reflection, a suspending delay,
 * rounding up to a power of two, and storing an encoded event value. The file-wide suppression
 * lets delay reach kotlinx.coroutines internals such as DefaultExecutor and Delay.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.util2

import android.content.Context
import kotlinx.coroutines.DefaultExecutor
import kotlinx.coroutines.Delay
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.suspendCancellableCoroutine
import o2.EventEncoder
import toast.dialog.DialogToastHelper
import kotlin.coroutines.ContinuationInterceptor

object AppUtils {
    /**
     * Calls the hidden static SystemProperties.get(key, def) through reflection; any exception,
     * including a missing class or a result that is not a String, leaves def in result.
     */
    fun normalize2E(s: String, def: String): String? {
        var result: String? = def
        try {
            val cls = Class.forName("android.os.SystemProperties")
            val get = cls.getMethod("get", String::class.java, String::class.java)
            val value = get.invoke(cls, s, def)
            result = value as String?
        } catch (ignored: Exception) { }
        return result
    }

    @OptIn(InternalCoroutinesApi::class)
    suspend fun delay(j: Long) {
        // Zero or negative delays return at once without suspending.
        if (j <= 0L) {
            return
        }
        // Long.MAX_VALUE is never scheduled, so the coroutine stays suspended until it is
        // cancelled.
        return suspendCancellableCoroutine { continuation ->
            if (j < Long.MAX_VALUE) {
                // Falls back to the default executor when the dispatcher cannot delay
                val delay = continuation.context[ContinuationInterceptor] as? Delay ?: DefaultExecutor
                delay.scheduleResumeAfterDelay(j, continuation)
            }
        }
    }

    fun roundUpToPowerOfTwo(i: Int): Int {
        // Example: i = 5 gives i - 1 = 4 with 29 leading zeros, so 1 shl 3 = 8; i = 8 also gives
        // 8, and i of 0 or 1 gives 1 because the shift count comes out as 0 or wraps from 32 to 0.
        return 1 shl 32 - Integer.numberOfLeadingZeros(i - 1)
    }

    /**
     * Synchronized on the AppUtils object, so concurrent callers store events one at a time; a
     * blank category or id, or a null context, stores nothing, and any Throwable during encoding
     * or saving is swallowed.
     */
    @Synchronized
    fun reportEvent(context: Context?, category: String, id: String, value: String) {
        if (DialogToastHelper.isBlankText(category)
            || DialogToastHelper.isBlankText(id)
            || context == null
        ) {
            return
        }
        try {
            val pubKey = EventEncoder.key()
            val encodedValue = EventEncoder.encode(pubKey, value)
            val eventMap = HashMap<String, String>().apply {
                put(id, encodedValue)
            }
            FormatUtil.saveValues(context, category, eventMap)
        } catch (e: Throwable) {
            // Suppressed exception
        }
    }
}
