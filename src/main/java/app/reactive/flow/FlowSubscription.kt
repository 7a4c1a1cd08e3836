/*
 * Collects the flow as a coroutine that is also the Subscription of one subscriber. request adds
 * to the atomic requested counter and, when it raises the counter from zero or below, resumes the
 * continuation in producer. That continuation is first StartContinuation, which starts
 * flowProcessing, and later an emitter parked in FlowEmitter.emit.
 */
package app.reactive.flow

import app.util.handleCoroutineException
import coroutine.AbstractCoroutine
import flows.Flow
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription
import java.util.concurrent.atomic.AtomicLongFieldUpdater
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume

internal class FlowSubscription<T : Any>(
    @JvmField val flow: Flow<T>,
    @JvmField val subscriber: Subscriber<in T>,
    context: CoroutineContext
) : AbstractCoroutine<Unit>(context, false, true), Subscription {

    companion object {
        @JvmField
        val REQUESTED_UPDATER: AtomicLongFieldUpdater<FlowSubscription<*>> =
            AtomicLongFieldUpdater.newUpdater(FlowSubscription::class.java, "requested")

        @JvmField
        val PRODUCER_UPDATER: AtomicReferenceFieldUpdater<FlowSubscription<*>, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(
                FlowSubscription::class.java,
                Any::class.java, "producer"
            ) as AtomicReferenceFieldUpdater<FlowSubscription<*>, Any?>
    }

    @Volatile
    private var cancellationRequested = false

    /**
     * Outstanding demand; FlowEmitter decrements it once per value and parks when it reaches zero
     * or below.
     */
    @Volatile
    @JvmField
    var requested = 0L

    @Volatile
    @JvmField
    var producer: Any? = StartContinuation(this.context, this)

    internal suspend fun flowProcessing() {
        try {
            flow.collect(FlowEmitter(this))
        } catch (e: Throwable) {
            // The normal completion occurred via cancellation -- don't report error to the handler.
            if (!(cancellationRequested && !isActive && e === completionCause)) {
                try {
                    subscriber.onError(e)
                } catch (e2: Throwable) {
                    e.addSuppressed(e2)
                    // onError itself failed, so both errors go to the context's exception handler.
                    context.handleCoroutineException(e)
                }
            }
            return
        }
        try {
            subscriber.onComplete()
        } catch (e: Throwable) {
            context.handleCoroutineException(e)
        }
    }

    override fun cancel() {
        cancellationRequested = true
        cancel(null)
    }

    override fun request(n: Long) {
        if (n <= 0L) {
            return
        }
        while (true) {
            val cur = requested
            var upd = cur + n
            // E.g. cur = Long.MAX_VALUE - 1 and n = 5 wrap to a negative sum, so demand saturates
            // at Long.MAX_VALUE.
            if (upd <= 0) {
                // overflow
                upd = Long.MAX_VALUE
            }
            // Linearization Point
            if (REQUESTED_UPDATER.compareAndSet(this, cur, upd)) {
                // Only the caller that lifts demand from zero or below resumes the producer; e.g.
                // requested 0 and request(3) store 3 and break.
                if (cur <= 0L)
                    break
                else
                    return
            }
        }
        // request is successfully changed from 0 to upd
        // time to resume producer
        var value: Continuation<Unit>?
        do {
            // The emitter decrements demand before it stores its continuation, so the slot can be
            // null for a moment.
            value = PRODUCER_UPDATER.getAndSet(this, null) as Continuation<Unit>?
        } while (value == null) // spin if not set yet
        value.resume(Unit)
    }
}
