package speakactivity

import com.zenbemex.sakura.ui.speak.activity.SceneTypeActivity
import com.zenbemex.sakura.view.customView.java.PageLoadingView

/** The scene screen's reload prompt: asks for the scenes again. */
class SceneTypeReloadListener(private val activity: SceneTypeActivity) : PageLoadingView.OnReloadClickListener {
    override fun onReload() {
        activity.loadingView?.showLoading()
        activity.requestScenes()
    }
}
