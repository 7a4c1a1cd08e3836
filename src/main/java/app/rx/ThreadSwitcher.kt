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
}
