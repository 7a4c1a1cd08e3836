// Stand-in for RxJava 2's CompositeDisposable (obfuscated mc.a_2), whose fields the app reads directly.
package mc

import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.CompositeException
import io.reactivex.exceptions.Exceptions
import io.reactivex.internal.util.ExceptionHelper
import io.reactivex.internal.util.OpenHashSet

/**
 * CompositeDisposable: keeps the added disposables in [b] and disposes them all on dispose.
 * The Int argument is a leftover of the shrunk constructor and is not used.
 */
class a_2(@Suppress("UNUSED_PARAMETER") unused: Int) : Disposable {

    /** The held disposables; null until the first add and after dispose. */
    @JvmField
    var b: OpenHashSet<Disposable>? = null

    /** Whether this container is disposed. */
    @JvmField
    @Volatile
    var c = false

    /** add: keeps [d], or disposes it right away when this container is already disposed. */
    fun b(d: Disposable): Boolean {
        if (!c) {
            synchronized(this) {
                if (!c) {
                    val set = b ?: OpenHashSet<Disposable>().also { b = it }
                    set.add(d)
                    return true
                }
            }
        }
        d.dispose()
        return false
    }

    override fun dispose() {
        if (c) return
        val set: OpenHashSet<Disposable>?
        synchronized(this) {
            if (c) return
            c = true
            set = b
            b = null
        }
        c(set)
    }

    override fun isDisposed() = c

    /** Disposes every entry of [set]; errors are collected and rethrown after all were disposed. */
    fun c(set: OpenHashSet<Disposable>?) {
        if (set == null) return
        val errors = ArrayList<Throwable>()
        for (o in set.keys()) {
            if (o is Disposable) {
                try {
                    o.dispose()
                } catch (e: Throwable) {
                    Exceptions.throwIfFatal(e)
                    errors.add(e)
                }
            }
        }
        when {
            errors.size == 1 -> throw ExceptionHelper.wrapOrThrow(errors[0])
            errors.size > 1 -> throw CompositeException(errors)
        }
    }
}
