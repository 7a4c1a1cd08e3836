/*
 * Holds the executors and item diff callback that a list differ uses. Builder carries a diff
 * callback and an optional main-thread executor. Its companion holds a shared lock object and a
 * nullable static executor that code elsewhere may fill.
 */
package paging.differ

import androidx.annotation.RestrictTo
import androidx.recyclerview.widget.DiffUtil
import java.util.concurrent.Executor

class AsyncDifferConfig<T>(
        mainThreadExecutor: Executor?,
        val backgroundThreadExecutor: Executor,
        val diffCallback: DiffUtil.ItemCallback<T>
) {
    // The executor passed to the constructor is not kept; this stays null
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    val mainThreadExecutor: Executor? = null

    class Builder<T>(
            val diffCallback: DiffUtil.ItemCallback<T>
    ) {
        //主线程handler线程池
        var mainThreadExecutor: Executor? = null

        companion object {
            /**
             * A single object shared across all Builder uses, available to synchronise on.
             */
            val LOCK = Any()
            var sExecutor: Executor? = null
        }
    }
}
