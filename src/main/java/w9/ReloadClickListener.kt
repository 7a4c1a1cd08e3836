package w9

import android.view.View
import com.zenbemex.sakura.ui.speak.activity.ThemeTypeActivity

/** The theme screen's reload bar: asks for the scene's topics again. */
class ReloadClickListener(private val activity: ThemeTypeActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.requestTopics()
    }
}
