package speakactivity

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.zenbemex.sakura.ui.speak.activity.SpeakCollectFragment
import refresh.RefreshListenerAdapter

/** The favourites list: a pull-down reloads the first page, a push-up loads the next one. */
class CollectRefreshListener(private val fragment: SpeakCollectFragment) : RefreshListenerAdapter() {

    override fun onRefreshBegin(refreshLayout: TwinklingRefreshLayout) {
        fragment.currentPage = 1
        fragment.requestCollects(fragment.currentPage)
    }

    override fun onRefresh(refreshLayout: TwinklingRefreshLayout) {
        fragment.currentPage++
        fragment.requestCollects(fragment.currentPage)
    }
}
