package speakactivity

import android.view.View
import com.zenbemex.sakura.ui.speak.activity.SceneTypeActivity

/** The scene screen's title bar (back arrow): closes the screen. */
class SceneTypeClickListener(private val activity: SceneTypeActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.finish()
    }
}
