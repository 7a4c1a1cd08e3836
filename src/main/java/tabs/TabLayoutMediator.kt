package tabs

import androidx.viewpager2.widget.ViewPager2
import com.androidkun.xtablayout.XTabLayout

/**
 * Links an XTabLayout to a ViewPager2, as Material's TabLayoutMediator does for its own TabLayout:
 * [attach] adds one tab per page, lets [strategy] set each tab up, and keeps the selected tab and
 * the current page in step both ways.
 */
class TabLayoutMediator(
    private val tabLayout: XTabLayout,
    private val viewPager: ViewPager2,
    private val strategy: TabConfigurationStrategy
) {
    /** Sets up the tab for the page at position (its title) when the tabs are built. */
    fun interface TabConfigurationStrategy {
        fun configureTab(tab: XTabLayout.f_2, position: Int)
    }

    fun attach() {
        val adapter = checkNotNull(viewPager.adapter) {
            "TabLayoutMediator attached before ViewPager2 has an adapter"
        }
        for (position in 0 until adapter.itemCount) {
            val tab = tabLayout.j()
            strategy.configureTab(tab, position)
            tabLayout.c(tab, position == viewPager.currentItem)
        }
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                tabLayout.i(position)?.select()
            }
        })
        tabLayout.addOnTabSelectedListener(object : XTabLayout.c_2 {
            override fun a(tab: XTabLayout.f_2?) {
                if (tab != null && viewPager.currentItem != tab.c) viewPager.currentItem = tab.c
            }

            override fun b(tab: XTabLayout.f_2?) {}

            override fun c(tab: XTabLayout.f_2?) {}
        })
    }
}
