package com.zenbemex.sakura.ui.index.fragment

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.login.popup.SimplePopupWindow
import app.ui.callbacks.DismissPopupAction
import app.ui.callbacks.OpenGroupListAction
import app.ui.callbacks.TabTitleBinder
import app.ui.callbacks.TabVisibilityListener
import com.androidkun.xtablayout.XTabLayout
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseFragment
import com.zenbemex.sakura.base.adapter.BaseFragmentPagerAdapter
import com.zenbemex.sakura.ui.txIM.fragment.ConversationListFragment
import tabs.TabLayoutMediator

/**
 * The "my" tab: the member page and the messages page under a tab strip. On the messages page the
 * "more" button opens a menu that leads to the member's groups.
 */
class MineBaseFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_mine_base

    override fun initView() {
        val pager = requireView().findViewById<ViewPager2>(R.id.vp)
        val tab = requireView().findViewById<XTabLayout>(R.id.tab)
        val pages = listOf<Fragment>(MineFragment(), ConversationListFragment())
        activity?.let { pager.adapter = BaseFragmentPagerAdapter(it, pages) }
        TabLayoutMediator(tab, pager, TabTitleBinder(listOf("我的", "消息"), 0)).attach()
        tab.addOnTabSelectedListener(TabVisibilityListener(this))
        requireView().findViewById<View>(R.id.iv_more).setOnClickListener { showMoreMenu(it) }
    }

    override fun loadData() {}

    /** The messages page's menu: my groups, or cancel. */
    private fun showMoreMenu(anchor: View) {
        val popup = SimplePopupWindow(requireContext(), R.layout.popup_message_more)
        popup.setOnViewClick(R.id.rtv_my_group, OpenGroupListAction(this))
        popup.setOnViewClick(R.id.tv_cancel, DismissPopupAction.DISMISS_POPUP)
        popup.showAtBottom(anchor)
    }
}
