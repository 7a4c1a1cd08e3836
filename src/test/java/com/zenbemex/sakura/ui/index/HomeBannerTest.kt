package com.zenbemex.sakura.ui.index

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.test.MineSteps
import app.test.TestBackend
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.IndexActivity
import com.zenbemex.sakura.ui.course.activity.CourseIntroduceActivity
import com.zenbemex.sakura.ui.pay.activity.VipMemberCenterActivity2
import com.zenbemex.sakura.view.customView.HomeAdvCustomView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The home banner: its ads from the server, scrolling on by itself, and following an ad's link. */
@RunWith(RobolectricTestRunner::class)
class HomeBannerTest {

    /** The ad image of the page the banner shows now (pages are laid out side by side, a pager's width apart). */
    private fun shownAd(pager: ViewPager): View {
        val page = (0 until pager.childCount).map { pager.getChildAt(it) }.first { it.left == pager.currentItem * pager.width } as ViewGroup
        return page.getChildAt(0)
    }

    @Test
    fun tappingABannerAdOpensWhatItLinksTo() {
        TestBackend.server
        val index = Robolectric.buildActivity(IndexActivity::class.java).setup().visible().get()
        val banner = index.homeFragment.requireView().findViewById<HomeAdvCustomView>(R.id.banner_adv)
        val pager = banner.findViewById<ViewPager>(R.id.guide_viewPager)
        TestBackend.waitFor { banner.focusList?.size == 2 }
        assertEquals(View.VISIBLE, banner.visibility)
        assertEquals(2, banner.findViewById<ViewGroup>(R.id.indicator_layout).childCount)

        // The first ad links to the VIP centre.
        shownAd(pager).performClick()
        val vip = shadowOf(index).nextStartedActivity
        assertEquals(VipMemberCenterActivity2::class.java.name, vip.component!!.className)
        assertEquals(0, vip.getIntExtra("toIndex", -1))

        // Three seconds on, the banner shows the second ad, a course; it opens that course's page.
        TestBackend.waitFor { pager.currentItem == 1 }
        shownAd(pager).performClick()
        val course = MineSteps.next(index, CourseIntroduceActivity::class.java)
        TestBackend.waitFor { course.findViewById<TextView>(R.id.tv_course_name).text.isNotEmpty() }
        assertEquals("零基础日语入门：从五十音到简单会话", course.findViewById<TextView>(R.id.tv_course_name).text.toString())
    }
}
