/*
 * A self-reposting Runnable on a main-looper Handler does the polling. start clears any pending
 * tick before it posts, so repeated starts still run a single chain.
 */
package ma

import android.os.Handler
import android.os.Looper

/** Reports the position of a playing recording to [progressListener] every 100 ms until cancelled. */
class ProgressTracker(private val player: AudioPlayer) {

    fun interface ProgressListener {
        fun onProgress(current: Int, total: Int)
    }

    var progressListener: ProgressListener? = null
    private val handler = Handler(Looper.getMainLooper())
    private val tick = object : Runnable {
        override fun run() {
            // A null player ends the chain without reposting, so reports resume only after another
            // start.
            val mp = player.player ?: return
            progressListener?.onProgress(mp.currentPosition, mp.duration)
            handler.postDelayed(this, 100)
        }
    }

    fun start() {
        handler.removeCallbacks(tick)
        handler.post(tick)
    }

    fun cancel() {
        handler.removeCallbacks(tick)
    }
}
