/*
 * Updates ExamListenFragment's time text each second unless paused.
 */
package exam.listener

import com.zenbemex.sakura.ui.exam.fragment.ExamListenFragment

/**
 * 每秒重新投递自身以刷新时间显示。
 */
class ListenProgressTask(private val host: ExamListenFragment) : Runnable {
    override fun run() {
        if (!host.paused) {
            ExamListenFragment.updateTimeText(host)
        }
        // Reposts regardless of paused; a null handler ends the loop.
        host.handler?.postDelayed(this, 1000)
    }
}
