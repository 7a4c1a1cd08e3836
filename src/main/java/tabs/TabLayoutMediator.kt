package tabs

import androidx.viewpager2.widget.ViewPager2
import com.androidkun.xtablayout.XTabLayout

/**
 * Keeps an XTabLayout and a ViewPager2 in step: one tab per page, titled by the strategy; a page
 * change selects its tab and a tab selection shows its page.
 */
class TabLayoutMediator(
    private val tabLayout: XTabLayout,
    private val viewPager: ViewPager2,
    private val strategy: TabConfigurationStrategy
) {
    /** Sets up one tab for its page position. */
    interface TabConfigurationStrategy {
        fun configureTab(tab: XTabLayout.f_2, position: Int)
    }

    fun attach() {
        val adapter = viewPager.adapter ?: throw IllegalStateException("ViewPager2 has no adapter")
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
                if (tab != null) viewPager.currentItem = tab.c
            }

            override fun b(tab: XTabLayout.f_2?) {}

            override fun c(tab: XTabLayout.f_2?) {}
        })
    }
}
