package courselist

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.course.fragment.MyCourseFragment
import refresh.RefreshListenerAdapter

/** The member's course list: a pull-down reloads the first page, a push-up loads the next page. */
class CourseRefreshListener(private val fragment: MyCourseFragment) : RefreshListenerAdapter() {

    override fun onRefreshBegin(refreshLayout: TwinklingRefreshLayout) {
        fragment.currentPage = 1
        fragment.loadCourses(false, LoadStatus.REFRESH)
    }

    override fun onRefresh(refreshLayout: TwinklingRefreshLayout) {
        fragment.currentPage++
        fragment.loadCourses(true, LoadStatus.REFRESH)
    }
}
