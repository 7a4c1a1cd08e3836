/*
 * Click handler built on i_2(2). Its b override scrolls the fragment on the current pager page to
 * position 0 when that fragment is an ExamBaseFragment, and its a override does nothing.
 */
package exam.handlers

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.exam.activity.ExamMainActivity
import com.zenbemex.sakura.ui.exam.fragment.ExamBaseFragment
import z2.i_2

internal class ExamPageClickListener(private val activity: ExamMainActivity) : i_2(2) {
    override fun b(view: View) {
        // A missing pager falls back to page 0, so fragments must still hold an entry at index 0.
        val currentItem = activity.findViewById<ViewPager>(R.id.vp)?.currentItem ?: 0
        val fragment = activity.fragments[currentItem]
        if (fragment is ExamBaseFragment) {
            fragment.scrollToPositionSafely(0)
        }
    }

    override fun a(view: View, count: Int) {
    }
}
