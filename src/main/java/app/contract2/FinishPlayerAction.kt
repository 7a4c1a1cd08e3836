/*
 * Callback that posts a PlaceholderEvent with code 0 and the player's payModel, then finishes the
 * player activity.
 */
package app.contract2

import com.zenbemex.sakura.base.MediaPlayerActivity
import app.event2.PlaceholderEvent

class FinishPlayerAction(private val activity: MediaPlayerActivity) : Function0<Unit> {
    override fun invoke() {
        PlaceholderEvent(0, activity.payModel).post()
        activity.finish()
    }
}
