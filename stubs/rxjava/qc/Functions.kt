// Stand-in for RxJava 2's internal Functions constants (obfuscated qc.a_2, also qc.RxActions and
// eb.a), under every name the app reads them by; the values are the real ones.
package qc

import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions

object a_2 {
    /** Functions.EMPTY_ACTION: does nothing on complete. */
    @JvmField
    val b: Action = Functions.EMPTY_ACTION

    /** Functions.emptyConsumer(): ignores what it gets (used for onSubscribe). */
    @JvmField
    val c: Consumer<Any?> = Functions.emptyConsumer()

    /** Functions.ON_ERROR_MISSING: hands an error with no handler to RxJavaPlugins.onError. */
    @JvmField
    val d: Consumer<Throwable> = Functions.ON_ERROR_MISSING

    @JvmField val EMPTY_ACTION = b
    @JvmField val emptyAction = b
    @JvmField val ON_COMPLETE = b
    @JvmField val EMPTY_CONSUMER = c
    @JvmField val emptyConsumer = c
    @JvmField val ON_SUBSCRIBE = c
    @JvmField val emptySubscribeConsumer = c
    @JvmField val ON_ERROR_MISSING = d
    @JvmField val onErrorMissing = d
    @JvmField val errorConsumer = d
    @JvmField val ON_ERROR = d
}

typealias RxActions = a_2
