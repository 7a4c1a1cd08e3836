// Stand-in for blankj utilcode's ThreadUtils, under its shrunk name k_2: the main-thread Handler,
// runOnUiThread and a background Task whose result is handed back on the main thread.
package com.blankj.utilcode.util

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object k_2 {
    /** The main-looper Handler (HANDLER). */
    @JvmField
    val a_5 = Handler(Looper.getMainLooper())

    private val pool: ExecutorService by lazy { Executors.newCachedThreadPool() }

    /** runOnUiThread: runs now when already on the main thread, else posts it. */
    @JvmStatic
    fun c(runnable: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run() else a_5.post(runnable)
    }

    /** executeByCached: runs [task] on a background thread. */
    @JvmStatic
    fun a(task: b_2) {
        pool.execute(task)
    }

    /**
     * Task: [a] runs in the background; its result goes to [e] (onSuccess), or a thrown error to
     * [d] (onFail), both on the main thread.
     */
    abstract class b_2 : Runnable {
        abstract fun a(): Any?
        abstract fun e(result: Any?)
        abstract fun d(t: Throwable?)

        override fun run() {
            try {
                val result = a()
                a_5.post { e(result) }
            } catch (t: Throwable) {
                a_5.post { d(t) }
            }
        }
    }
}
