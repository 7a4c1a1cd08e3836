/*
 * Standalone helpers with no shared state. They build a coroutine scope that owns a Job, run a
 * block in a child scope, rethrow fatal JVM errors, and read a UTF-8 text file into one string.
 * None of them needs another to be called first.
 */
package app.coroutine

import kotlinx.coroutines.CoroutineScope as h0_2
import kotlinx.coroutines.Job
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader
import kotlin.coroutines.CoroutineContext

object CoroutineHelper {

    fun createScope(context: CoroutineContext): h0_2 {
        // Adds a Job only when the context has none, so a Job the caller supplied is never
        // replaced.
        val initialContext = if (context[Job] != null) {
            context
        } else {
            context + Job()
        }
        return kotlinx.coroutines.CoroutineScope(initialContext)
    }

    /**
     * Suspends until the block and every coroutine it launches have finished. A failure in any
     * child cancels the others and is rethrown here.
     */
    suspend fun <R> runScoped(
        block: suspend h0_2.() -> R
    ): R = kotlinx.coroutines.coroutineScope(block)

    /**
     * Rethrows only VirtualMachineError, ThreadDeath and LinkageError. Any other throwable returns
     * normally, so a caller can go on to swallow it.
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
     * Returns null only when the file does not exist. An IOException during reading returns
     * whatever text was read up to that point.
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
                // readLine strips line terminators and none are added back, so a file containing
                // "a\nb" yields "ab".
                buffer.append(line)
            }
        } catch (e: IOException) {
        } finally {
            try {
                // Errors while closing are ignored so they cannot hide the text already read.
                reader?.close()
            } catch (ignored: Throwable) {
            }
        }
        return buffer.toString()
    }
}
