package app.login

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** The app's pool for small background jobs (member search and sorting, cache clearing). */
object ThreadPoolHolder {
    private val executor: ExecutorService = Executors.newCachedThreadPool()

    @JvmStatic
    fun execute(task: Runnable) = executor.execute(task)
}
