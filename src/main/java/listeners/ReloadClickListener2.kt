package listeners

import com.zenbemex.sakura.ui.speak.activity.TopicTypeActivity
import com.zenbemex.sakura.view.customView.java.PageLoadingView

/** The topic screen's reload prompt: loads the sentences again. */
class ReloadClickListener2(private val activity: TopicTypeActivity) : PageLoadingView.OnReloadClickListener {
    override fun onReload() {
        activity.loadingView?.showLoading()
        activity.loadStatements()
    }
}
