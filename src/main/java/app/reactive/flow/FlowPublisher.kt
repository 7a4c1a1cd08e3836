/*
 * Adapts a Flow to a Reactive Streams Publisher: each subscribe builds a new FlowSubscription for
 * that subscriber, and nothing is collected before its first request.
 */
package app.reactive.flow

import flows.Flow
import org.reactivestreams.Publisher
import org.reactivestreams.Subscriber
import kotlin.coroutines.CoroutineContext

internal class FlowPublisher<out T : Any>(public val flow: Flow<T>, public val context: CoroutineContext) :
    Publisher<T> {

    override fun subscribe(subscriber: Subscriber<in T>) {
        subscriber.onSubscribe(
            FlowSubscription(flow, subscriber, context)
        )
    }
}
