package app.rx

import io.reactivex.ObservableTransformer

/** Transformers that move a request onto the io scheduler and its results onto the main thread. */
object SchedulerUtils {
    @JvmStatic
    fun <T> ioToMain(): ObservableTransformer<T, T> = LifecycleTransformer()
}
