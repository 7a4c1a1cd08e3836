/*
 * Passes each collected value to the subscriber's onNext, then uses up one unit of demand. When
 * none remains, it parks the collecting coroutine in the subscription's producer slot until
 * request resumes it.
 */
package app.reactive.flow

import coroutine.suspendCancellableCoroutine
import dispatcher.dispatch
import flows.FlowCollector

internal class FlowEmitter<in T : Any>(private val subscription: FlowSubscription<T>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        subscription.subscriber.onNext(value)
        // Suspends until the next request once the demand is used up.
        if (FlowSubscription.REQUESTED_UPDATER.decrementAndGet(subscription) <= 0L) {
            suspendCancellableCoroutine<Unit> {
                subscription.producer = it
            }
        } else {
            subscription.context.dispatch()
        }
    }
}
