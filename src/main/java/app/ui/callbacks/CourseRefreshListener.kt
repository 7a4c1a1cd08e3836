/*
 * Refresh listener for CourseFragment whose callbacks a and d behave the same: each asks the
 * fragment to request its courses with LoadStatus.REFRESH.
 */
package app.ui.callbacks

import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.index.fragment.CourseFragment
import p6.f_2
import r6.g_2

class CourseRefreshListener(
    private val fragment: CourseFragment,
) : g_2 {
    override fun a(refreshLayout: f_2) {
        val status = LoadStatus.REFRESH
        val defaultCode = CourseFragment.DEFAULT_CODE
        fragment.requestCourses(status)
    }

    override fun d(refreshLayout: f_2) {
        val status = LoadStatus.REFRESH
        val defaultCode = CourseFragment.DEFAULT_CODE
        fragment.requestCourses(status)
    }
}
