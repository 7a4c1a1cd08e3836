package app.tablayout

import androidx.viewpager2.widget.ViewPager2
import com.androidkun.xtablayout.XTabLayout

/**
 * Keeps an XTabLayout in step with a ViewPager2: attach() makes one tab per page of the pager's
 * adapter, each set up by [strategy]; paging selects the page's tab, and selecting a tab shows its
 * page.
 */
class TabLayoutMediator(
    private val tabLayout: XTabLayout,
    private val viewPager: ViewPager2,
    private val strategy: DialogResultListener
) {

    /** Sets up the tab of page [i] (its title or custom view). */
    interface DialogResultListener {
        fun onConfigureTab(yBTabLayout: XTabLayout.f_2, i: Int)
    }

    fun attach() {
        val adapter = checkNotNull(viewPager.adapter) { "The ViewPager2 needs its adapter before attach()" }
        for (position in 0 until adapter.itemCount) {
            val tab = tabLayout.j()
            strategy.onConfigureTab(tab, position)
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
