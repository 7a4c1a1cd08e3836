package courselist

import com.google.gson.reflect.TypeToken
import com.zenbemex.sakura.ui.course.fragment.MyCourseFragment
import com.zenbemex.sakura.ui.course.model.MyCourse

/** Gson type of a page of the member's courses (made by the course list screen). */
class CourseTypeToken(fragment: MyCourseFragment) : TypeToken<ArrayList<MyCourse>>()
