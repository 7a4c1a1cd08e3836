// Stand-in for RxJava 2's Observer (obfuscated kc.j_2): onSubscribe and onNext under their
// obfuscated names a and b; onError and onComplete keep their real names.
package kc

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/** A real io.reactivex.Observer, so it can be passed to any subscribe. */
interface j_2<T> : Observer<T> {
    /** onSubscribe */
    fun a(d: Disposable)

    /** onNext */
    fun b(t: T)

    override fun onSubscribe(d: Disposable) = a(d)

    override fun onNext(t: T & Any) = b(t)
}
