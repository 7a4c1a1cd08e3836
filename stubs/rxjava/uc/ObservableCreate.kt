// Stand-in for RxJava 2's ObservableCreate (obfuscated uc.b_2) and its CreateEmitter (uc.b_2.a_2):
// Observable.create(source) under the obfuscated names, handed on to the real Observable.create.
package uc

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer

/** The observable that runs [source] for each subscriber. */
class b_2<T>(private val source: ObservableOnSubscribe<T>) : kc.e_2<T>() {

    override fun subscribeActual(observer: Observer<in T>) = Observable.create(source).subscribe(observer)

    /** The emitter handed to the source: the real one, with onNext as c and onComplete as a. */
    open class a_2<T>(emitter: ObservableEmitter<T>) : kc.f_2<T>, ObservableEmitter<T> by emitter {
        /** onNext */
        fun c(value: T & Any) = onNext(value)

        /** onComplete */
        override fun a() = onComplete()
    }
}
