// Stand-in for RxJava 2's Observable (obfuscated kc.e_2), with the chain members the app calls by
// their obfuscated names; everything is handed on to the real io.reactivex.Observable.
package kc

import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.Observer
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

/**
 * An io.reactivex.Observable, so the real operator names (compose, subscribe, take ...) work too.
 * The obfuscated members wrap the real operator's result back into an e_2.
 */
abstract class e_2<T> : Observable<T>() {

    /** subscribeOn */
    fun k(scheduler: Scheduler): e_2<T> = wrap(subscribeOn(scheduler))

    /** observeOn */
    fun g(scheduler: Scheduler): e_2<T> = wrap(observeOn(scheduler))

    /** compose */
    fun <R> b(transformer: ObservableTransformer<in T, out R>): e_2<R> = wrap(compose(transformer))

    /** take */
    fun l(count: Long): e_2<T> = wrap(take(count))

    /** subscribe(onNext, onError, onComplete, onSubscribe) */
    fun i(
        onNext: Consumer<in T>,
        onError: Consumer<in Throwable>,
        onComplete: Action,
        onSubscribe: Consumer<in Disposable>
    ): Disposable = subscribe(onNext, onError, onComplete, onSubscribe)

    /** subscribe(onNext, onError, onComplete, onSubscribe), the speaking module's name for it */
    fun j(
        onNext: Consumer<in T>,
        onError: Consumer<in Throwable>,
        onComplete: Action,
        onSubscribe: Consumer<in Disposable>
    ): Disposable = subscribe(onNext, onError, onComplete, onSubscribe)

    /** subscribe(observer) */
    fun a(observer: Observer<in T>) = subscribe(observer)

    /** subscribe() with no callbacks. */
    fun h(): Disposable = subscribe()

    companion object {
        /** interval */
        fun d(period: Long, unit: TimeUnit): e_2<Long> = wrap(Observable.interval(period, unit))

        /** intervalRange */
        fun e(start: Long, count: Long, initialDelay: Long, period: Long, unit: TimeUnit): e_2<Long> =
            wrap(Observable.intervalRange(start, count, initialDelay, period, unit))

        /** Ticks 0, 1, 2 ... every [period]. */
        fun interval(period: Long, unit: TimeUnit): e_2<Long> = wrap(Observable.interval(period, unit))

        /** Emits [count] numbers from [start], the first after [initialDelay], then every [period]. */
        fun intervalRange(start: Long, count: Long, initialDelay: Long, period: Long, unit: TimeUnit): e_2<Long> =
            wrap(Observable.intervalRange(start, count, initialDelay, period, unit))

        /** Presents a real Observable as an e_2 (the same object when it already is one). */
        fun <T> wrap(source: Observable<T>): e_2<T> = source as? e_2<T> ?: Wrapped(source)
    }

    /** An e_2 whose subscribers are handed to a real Observable. */
    private class Wrapped<T>(private val source: Observable<T>) : e_2<T>() {
        override fun subscribeActual(observer: Observer<in T>) = source.subscribe(observer)
    }
}
