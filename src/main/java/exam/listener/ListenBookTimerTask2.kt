/*
 * Calls updateTimeLabel once per second until playFinished becomes true.
 */
package exam.listener

import com.zenbemex.sakura.ui.exam.fragment.CourseBookListenFragment

/**
 * 每秒重新投递自身以刷新时间显示。
 */
class ListenBookTimerTask2(
    private val host: CourseBookListenFragment
) : Runnable {
    override fun run() {
        if (!host.playFinished) {
            host.updateTimeLabel()
        }
        // Reposts regardless of playFinished; a null handler ends the loop.
        host.handler?.postDelayed(this, 1000)
    }
}
