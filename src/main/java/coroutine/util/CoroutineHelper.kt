// awaitWithCatch copies kotlinx.coroutines internals (ScopeCoroutine.startUndispatchedOrReturn): it
// reaches them under their real names, which only compiles with the visibility check suppressed.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package coroutine.util

import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.unboxState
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
    internal fun <T, R> awaitWithCatch(scope: ScopeCoroutine<in T>, receiver: R, block: suspend R.() -> T): Any? {
        // A throw while starting the block is wrapped and passed to scope.makeCompletingOnce like a normal result.
        // If a wrapped value comes back, its throwable is rethrown.
        val result: Any? = try {
            block.startCoroutineUninterceptedOrReturn(receiver, scope)
        } catch (e: Throwable) {
            CompletedExceptionally(e)
        }
        if (result === COROUTINE_SUSPENDED) {
            return COROUTINE_SUSPENDED
        }
        val state = scope.makeCompletingOnce(result)
        if (state === COMPLETING_WAITING_CHILDREN) {
            return COROUTINE_SUSPENDED
        }
        if (state is CompletedExceptionally) {
            throw state.cause
        }
        return state.unboxState()
    }
}
