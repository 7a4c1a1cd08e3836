/*
 * Serves as the first value of FlowSubscription.producer, so the first request resumes it. It then
 * builds a coroutine from flowProcessing that completes into the subscription, routes it through
 * the context's interceptor and starts it. Any failure while doing so goes to handleStartFailure.
 */
package app.reactive.flow

import cancellable.resumeCancellableWith
import failure.handleStartFailure
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted

/**
 * Starts [FlowSubscription.flowProcessing] as a dispatched coroutine when [resumeWith] is called.
 */
internal class StartContinuation(
    override val context: CoroutineContext,
    private val subscription: FlowSubscription<*>
) : Continuation<Unit> {

    override fun resumeWith(value: Result<Unit>) {
        try {
            val next = subscription::flowProcessing
                .createCoroutineUnintercepted(completion = subscription)
                .intercepted()
            next.resumeCancellableWith(Result.success(Unit))
        } catch (e: Throwable) {
            subscription.handleStartFailure(e)
        }
    }
}
