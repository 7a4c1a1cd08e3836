package coroutine.util

import ce.s1_2
import he.w_2
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

object CoroutineHelper {
    /**
     * Null stays null rather than becoming the text "null".
     */
    @JvmStatic
    fun Any?.toStringOrNull(): String? = (this as? Any)?.toString()

    /** Runs [block] directly on [scope]; returns COROUTINE_SUSPENDED while it is still running, else its result. */
    @JvmStatic
    fun <T, R> awaitWithCatch(scope: w_2<in T>, receiver: R, block: suspend R.() -> T): Any? {
        // A throw while starting the block is wrapped and passed to scope.a0 like a normal result.
        // If a wrapped value comes back, its throwable is rethrown.
        val result: Any? = try {
            block.startCoroutineUninterceptedOrReturn(receiver, scope)
        } catch (e: Throwable) {
            ce.w_2(e)
        }
        if (result === COROUTINE_SUSPENDED) {
            return COROUTINE_SUSPENDED
        }
        val state = scope.a0(result)
        if (state === s1_2.b) {
            return COROUTINE_SUSPENDED
        }
        if (state is ce.w_2) {
            throw state.a
        }
        return s1_2.a(state)
    }
}
