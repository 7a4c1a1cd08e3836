// Alias of RxJava 2's ObservableOnSubscribe under the recovered name stream.EmitterSource (used
// without a type argument): its subscribe gets the emitter as an emitters.Emitters.EmitterImpl.
package stream

import emitters.Emitters
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

interface EmitterSource : ObservableOnSubscribe<Any> {
    fun subscribe(emitter: TaskEmitter)

    override fun subscribe(emitter: ObservableEmitter<Any>) =
        subscribe(emitter as? TaskEmitter ?: Emitters.EmitterImpl(emitter))
}
