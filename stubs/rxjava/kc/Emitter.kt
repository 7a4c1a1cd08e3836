// Stand-in for RxJava 2's ObservableOnSubscribe (kc.g_2, also kc.EmitterSource) and
// ObservableEmitter (kc.f_2, also kc.TaskEmitter), under the names the app calls.
package kc

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/** ObservableEmitter with onComplete also reachable as a(). */
interface f_2<T> : ObservableEmitter<T> {
    /** onComplete */
    fun a()
}

/**
 * ObservableOnSubscribe whose subscribe is called a and gets an f_2: the real emitter is wrapped
 * in a uc.b_2.a_2 (ObservableCreate's emitter), the class the app's sources cast it to.
 */
interface g_2<T> : ObservableOnSubscribe<T> {
    fun a(emitter: f_2<T>)

    override fun subscribe(emitter: ObservableEmitter<T>) = a(emitter as? f_2<T> ?: uc.b_2.a_2(emitter))
}

typealias EmitterSource<T> = ObservableOnSubscribe<T>

typealias TaskEmitter<T> = ObservableEmitter<T>
