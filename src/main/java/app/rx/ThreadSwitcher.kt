package app.rx

import kc.e_2

/**
 * Stateless object; JvmStatic lets Java callers skip the INSTANCE field.
 */
object ThreadSwitcher {

    /** Subscribes the upstream on the io scheduler and observes it on the main thread. */
    @JvmStatic
    fun <T> applyIoToMain(upstream: e_2<T>, tag: String): e_2<T> {
        return upstream
            .k(vd.a_2.b)
            .g(lc.a_2.a())
    }

    /** applyIoToMain under the other names callers use. */
    @JvmStatic
    fun <T> ioToMain(upstream: e_2<T>, tag: String = ""): e_2<T> = applyIoToMain(upstream, tag)

    @JvmStatic
    fun <T> applySchedulers(upstream: e_2<T>, tag: String): e_2<T> = applyIoToMain(upstream, tag)
}

/** upstream.ioToMain(): subscribe on io, observe on the main thread. */
fun <T> e_2<T>.ioToMain(): e_2<T> = ThreadSwitcher.applyIoToMain(this, "")

fun <T> applyIoToMain(upstream: e_2<T>, tag: String): e_2<T> = ThreadSwitcher.applyIoToMain(upstream, tag)
