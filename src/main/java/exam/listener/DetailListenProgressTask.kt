/*
 * Refreshes the listening fragment's progress UI once per second, skipping refreshes while the
 * user has paused.
 */
package exam.listener

import com.zenbemex.sakura.ui.exam.fragment.DetailExamListenFragment

/**
 * 进度条刷新任务，每秒重新投递自身。
 */
class DetailListenProgressTask(private val host: DetailExamListenFragment) : Runnable {
    override fun run() {
        if (!host.pausedByUser) {
            DetailExamListenFragment.updateProgressUi(host)
        }
        // Reposts even while paused; a null handler ends the loop.
        host.handler?.postDelayed(this, 1000)
    }
}
