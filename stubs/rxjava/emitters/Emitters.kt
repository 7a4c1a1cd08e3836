// Alias of RxJava 2's ObservableCreate and its CreateEmitter under the recovered names
// emitters.Emitters / Emitters.EmitterImpl, with onNext and onComplete called emit and complete.
package emitters

import io.reactivex.ObservableEmitter

object Emitters {
    /** The create-emitter (uc.b_2.a_2) without a type argument. */
    class EmitterImpl(emitter: ObservableEmitter<Any>) : uc.b_2.a_2<Any>(emitter) {
        /** onNext */
        fun emit(value: Any) = onNext(value)

        /** onComplete */
        fun complete() = onComplete()
    }
}
