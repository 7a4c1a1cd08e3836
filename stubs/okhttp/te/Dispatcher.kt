// Stand-in for OkHttp's Dispatcher (reached as x_2.a_5): the queued and running calls of the real
// okhttp3.Dispatcher, under the names the app's inlined cancel code uses. OkHttp 4 does not say
// which running calls are async, so all running calls are listed in c and d is empty.
package te

import okhttp3.Dispatcher

/** The name follows the package's shrunk names; the app reaches it only as x_2.a_5. */
class p_2(private val real: Dispatcher) {

    /** queuedCalls */
    fun c(): List<e_2> = real.queuedCalls().map(::e_2)

    /** runningCalls */
    fun d(): List<e_2> = real.runningCalls().map(::e_2)

    /** readyAsyncCalls */
    val b: List<AsyncCall>
        get() = real.queuedCalls().map { AsyncCall(e_2(it)) }

    /** runningAsyncCalls */
    val c: List<AsyncCall>
        get() = real.runningCalls().map { AsyncCall(e_2(it)) }

    /** runningSyncCalls */
    val d: List<e_2>
        get() = emptyList()

    /** A queued or running async call; this$0 is its call. */
    class AsyncCall(@JvmField val `this$0`: e_2)
}
