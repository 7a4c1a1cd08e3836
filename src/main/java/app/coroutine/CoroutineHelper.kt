package app.coroutine

import ce.h0_2
import ce.m1_2
import he.e_2
import he.w_2
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

object CoroutineHelper {

    fun createScope(context: CoroutineContext): h0_2 {
        // Adds the x6.a_2 element only when no m1_2.b_2.a key is present, so an element the caller
        // supplied is never replaced.
        val initialContext = if (context[m1_2.b_2.a] != null) {
            context
        } else {
            context + x6.a_2.a(null, 1, null)
        }
        return e_2(initialContext)
    }

    suspend fun <R> runScoped(
        block: suspend h0_2.() -> R
    ): R = suspendCoroutineUninterceptedOrReturn { continuation ->
        val scopeCoroutine = w_2(continuation.context, continuation)
        e2.e_2.b(scopeCoroutine, scopeCoroutine, block)
    }

    /**
     * Rethrows only VM errors, ThreadDeath and linkage errors. Any other throwable returns
     * normally, so the caller may swallow it.
     */
    fun rethrowFatal(e: Throwable) {
        if (e is VirtualMachineError) {
            throw e
        }
        if (e is ThreadDeath) {
            throw e
        }
        if (e is LinkageError) {
            throw e
        }
    }

    /**
     * Returns null only when the file is missing. Line breaks are dropped. An IOException yields
     * the text read so far, which may be empty.
     */
    fun readFileText(dir: String, name: String): String? {
        var reader: BufferedReader? = null
        val buffer = StringBuilder()
        try {
            val file = File(dir, name)
            if (!file.exists()) {
                return null
            }
            reader = BufferedReader(
                InputStreamReader(FileInputStream(file), "UTF-8")
            )
            while (true) {
                val line = reader.readLine() ?: break
                buffer.append(line)
            }
        } catch (e: IOException) {
        } finally {
            try {
                reader?.close()
            } catch (ignored: Throwable) {
            }
        }
        return buffer.toString()
    }
}
