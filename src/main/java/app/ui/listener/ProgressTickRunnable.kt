/*
 * Refreshes listen-view progress once per second while not paused.
 */
package app.ui.listener

import com.zenbemex.sakura.view.customView.CustomQuestionListenView

class ProgressTickRunnable(
    private val listenView: CustomQuestionListenView
) : Runnable {

    override fun run() {
        if (!listenView.paused) {
            CustomQuestionListenView.refreshProgress(listenView)
        }
        // Reposts even while paused, so resuming needs no restart.
        listenView.progressHandler?.postDelayed(this, 1000)
    }
}
