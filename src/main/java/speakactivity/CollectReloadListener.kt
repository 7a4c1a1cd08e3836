package speakactivity

import com.zenbemex.sakura.ui.speak.activity.SpeakCollectFragment
import com.zenbemex.sakura.view.customView.java.PageLoadingView

/** The favourites screen's reload prompt: asks for the first page again. */
class CollectReloadListener(private val fragment: SpeakCollectFragment) : PageLoadingView.OnReloadClickListener {
    override fun onReload() {
        fragment.loadingView?.showLoading()
        fragment.currentPage = 1
        fragment.requestCollects(fragment.currentPage)
    }
}
