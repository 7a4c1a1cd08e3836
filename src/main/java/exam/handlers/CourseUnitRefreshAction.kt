/*
 * Zero-argument callback that calls goToCashier on the CourseUnitListActivity it holds.
 */
package exam.handlers

import com.zenbemex.sakura.ui.exam.activity.CourseUnitListActivity

internal class CourseUnitRefreshAction(private val activity: CourseUnitListActivity) : Function0<Unit> {
    override fun invoke() {
        activity.goToCashier()
    }
}
