// Stand-in for Lottie's LottieTask, with the obfuscated addListener (b) the app calls.
package com.airbnb.lottie

/**
 * The outcome of a composition load. The load has already run, so a listener added to a task
 * that succeeded is called at once, as Lottie does for a finished task; a failed task calls none.
 */
class LottieTask<T> internal constructor(private val result: T?) {
    /** addListener. */
    fun b(listener: LottieListener<in T>): LottieTask<T> {
        if (result != null) listener.onResult(result)
        return this
    }
}
