package app.comment

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.zenbemex.sakura.ui.course.fragment.CourseCommentFragment
import refresh.RefreshListenerAdapter

/** Pull-down reloads the first page of course comments; pull-up loads the next page. */
class RefreshListener(private val fragment: CourseCommentFragment) : RefreshListenerAdapter() {
    override fun onRefreshBegin(refreshLayout: TwinklingRefreshLayout) {
        fragment.pageNo = 1
        fragment.loadComments()
    }

    override fun onRefresh(refreshLayout: TwinklingRefreshLayout) {
        fragment.pageNo++
        fragment.loadComments()
    }
}
