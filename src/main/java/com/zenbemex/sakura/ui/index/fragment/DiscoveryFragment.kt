/*
 * Builds a discovery screen with a single page, a JapaneseSyllablesFragment titled "五十音图", shown
 * in a pager linked to a tab strip. initView first sizes the v_state placeholder to the system
 * status bar height. It then fills the fragment and title lists in parallel, so that index i of
 * each belongs together. The pager adapter is set only while the fragment has an activity, and
 * TabLayoutMediator is then attached with the titles. loadData does nothing.
 */
package com.zenbemex.sakura.ui.index.fragment

import android.view.View
import app.contract2.AdapterItemListener
import tabs.TabLayoutMediator
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseFragment
import com.zenbemex.sakura.base.MyApplication
import com.zenbemex.sakura.base.adapter.BaseFragmentPagerAdapter
import kotlinx.android.synthetic.main.fragment_discovery.*

class DiscoveryFragment : BaseFragment() {
    override fun getLayoutId() = R.layout.fragment_discovery
    override fun loadData() {}
    override fun initView() {
        // size the status bar placeholder to the system status bar height
        val stateView: View? = v_state
        val context = MyApplication.getAppContext()
        // The platform status_bar_height dimension is looked up by name. If it is not found,
        // identifier is 0 and the height falls back to 0 px.
        val identifier = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        val statusBarHeight = if (identifier > 0) context.resources.getDimensionPixelSize(identifier) else 0
        if (stateView != null) {
            val layoutParams = stateView.layoutParams
            if (layoutParams != null) {
                layoutParams.height = statusBarHeight
                stateView.layoutParams = layoutParams
            }
        }
        val fra = mutableListOf<JapaneseSyllablesFragment>()
        val titles = arrayListOf<String>()
        fra.add(JapaneseSyllablesFragment());titles.add("五十音图")
        vp.offscreenPageLimit = 2
        activity?.let { vp.adapter = BaseFragmentPagerAdapter(it, fra) }
        TabLayoutMediator(tab, vp, AdapterItemListener(titles)).attach()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val DEFAULT_POSITION = 0
    }
}
