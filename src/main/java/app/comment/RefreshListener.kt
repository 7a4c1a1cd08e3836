package app.comment

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.zenbemex.sakura.ui.course.fragment.CourseCommentFragment
import refresh.RefreshListenerAdapter

/** A course's comment list: a pull-down reloads the first page, a push-up loads the next one. */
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
