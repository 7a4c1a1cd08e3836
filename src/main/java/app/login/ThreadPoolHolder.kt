package app.login

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** The app's worker threads for short background jobs (filtering lists, clearing caches). */
object ThreadPoolHolder {
    private val pool: ExecutorService = Executors.newCachedThreadPool()

    /** Runs [task] on a pool thread. */
    @JvmStatic
    fun execute(task: Runnable) = pool.execute(task)
}
