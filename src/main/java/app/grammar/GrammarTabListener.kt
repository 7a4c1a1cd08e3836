/*
 * Forwards XTabLayout callbacks to GrammarDetailActivity.updateTabSelection for the given
 * activity: a passes true, b passes false, and c ignores the tab.
 */
package app.grammar

import com.androidkun.xtablayout.XTabLayout
import com.zenbemex.sakura.ui.grammar.activity.GrammarDetailActivity

/**
 * 语法详情TabLayout监听器
 */
class GrammarTabListener(private val activity: GrammarDetailActivity) : XTabLayout.c_2 {
    override fun a(tab: XTabLayout.f_2?) {
        GrammarDetailActivity.updateTabSelection(activity, tab, true)
    }

    override fun b(tab: XTabLayout.f_2?) {
        GrammarDetailActivity.updateTabSelection(activity, tab, false)
    }

    override fun c(tab: XTabLayout.f_2?) {
        // Do nothing
    }
}
