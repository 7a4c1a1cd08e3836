package player

import android.app.Activity
import android.view.View

/** The back button of a full-screen-only player: leaves the player screen. */
class PlayerClickListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.finish()
    }
}
