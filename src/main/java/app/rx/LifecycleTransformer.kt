package app.rx

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

/** Subscribes the upstream on the io scheduler and delivers its items on the main thread. */
class LifecycleTransformer<T> : ObservableTransformer<T, T> {
    override fun apply(upstream: Observable<T>): ObservableSource<T> =
        upstream.subscribeOn(vd.a_2.b).observeOn(lc.a_2.a())
}
