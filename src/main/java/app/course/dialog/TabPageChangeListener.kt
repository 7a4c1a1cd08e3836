package app.course.dialog

import androidx.viewpager.widget.ViewPager
import com.zenbemex.sakura.ui.course.activity.MyCourseActivity

/** Page changes of My courses: the delete button follows the page that is shown. */
class TabPageChangeListener(private val activity: MyCourseActivity) : ViewPager.OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        activity.updateDeleteVisibility(position)
    }

    override fun onPageScrollStateChanged(state: Int) {}
}
