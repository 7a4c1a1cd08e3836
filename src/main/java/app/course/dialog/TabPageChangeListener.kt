package app.course.dialog

import androidx.viewpager.widget.ViewPager
import com.zenbemex.sakura.ui.course.activity.MyCourseActivity

/** My courses' pages: the title's delete button follows the page shown. */
class TabPageChangeListener(private val activity: MyCourseActivity) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        activity.updateDeleteVisibility(position)
    }
}
