package app.comment

import com.zenbemex.sakura.ui.course.fragment.MyCourseFragment

/** Routes taps on the member's course rows (outside edit mode) to the course list screen. */
class CourseItemHandler(val fragment: MyCourseFragment)
