/*
 * Tab configuration strategy that labels each tab with the title at its position in titleList.
 */
package app.ui.callbacks

import com.androidkun.xtablayout.XTabLayout
import tabs.TabLayoutMediator

class TabTitleBinder(
    private val titleList: List<String>,
    private val kind: Int
) : TabLayoutMediator.TabConfigurationStrategy {
    override fun configureTab(tab: XTabLayout.f_2, position: Int) {
        // Both branches take titleList[position], so a position outside the list's range throws
        // IndexOutOfBoundsException.
        when (kind) {
            0 -> {
                tab.b = titleList[position]
                tab.c()
            }
            else -> {
                tab.b = titleList[position]
                tab.c()
            }
        }
    }
}
