package w9

import com.zenbemex.sakura.ui.speak.activity.ThemeTypeActivity
import com.zenbemex.sakura.view.customView.java.PageLoadingView

/** The theme screen's reload prompt: shows the loading state and asks for the topics again. */
class ReloadListener(private val activity: ThemeTypeActivity) : PageLoadingView.OnReloadClickListener {
    override fun onReload() {
        activity.loadingView?.showLoading()
        activity.requestTopics()
    }
}
