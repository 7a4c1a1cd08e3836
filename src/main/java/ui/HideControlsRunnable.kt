package ui

import android.view.View
import com.zenbemex.sakura.base.MediaPlayerActivity

/**
 * Run on the UI thread when the player's hide countdown reaches 0: the controls that are
 * showing are hidden.
 */
class HideControlsRunnable(private val activity: MediaPlayerActivity) : Runnable {
    override fun run() {
        if (activity.controlBar?.visibility == View.VISIBLE) {
            activity.toggleControls()
        }
    }
}
