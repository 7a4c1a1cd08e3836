package runnables

import android.view.View
import com.zenbemex.sakura.ui.vocabulary.popupWind.PassThroughAwardPopupWind

/**
 * Failure step of the break-through result popup: there is nothing to celebrate, so the award and
 * firework animations are hidden and only the result text and tip stay.
 */
class HideControlsRunnable(private val popup: PassThroughAwardPopupWind) : Runnable {
    override fun run() {
        popup.mainAnimation?.visibility = View.GONE
        popup.leftAnimation?.visibility = View.GONE
        popup.rightAnimation?.visibility = View.GONE
    }
}
