package app.comment

import com.zenbemex.sakura.ui.course.fragment.MyCourseFragment

/**
 * The item listener MyCourseFragment gives its course list adapter; the row click listener reads
 * [fragment] from it to ask about or open an owned course.
 */
class CourseItemHandler(val fragment: MyCourseFragment)
