/*
 * Hosts five fragments in a pager whose pages line up one to one with the children of the bottom
 * tab bar, so a tab's child index is also its page index. switchTab is the single place that moves
 * the pager and updates which tab is selected; it is reached at launch, from onNewIntent and from
 * tab clicks. switchTab and initListener read the two views that initView assigns, so initView has
 * to run before either of them.
 */
package com.zenbemex.sakura.ui

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.base.adapter.NormalFragmentAdapter
import com.zenbemex.sakura.ui.index.fragment.CourseFragment
import com.zenbemex.sakura.ui.index.fragment.DiscoveryFragment
import com.zenbemex.sakura.ui.index.fragment.HomeFragment
import com.zenbemex.sakura.ui.index.fragment.MineBaseFragment
import com.zenbemex.sakura.ui.index.fragment.SpeakFragment
import com.zenbemex.sakura.view.customView.CustomViewPager

/**
 * The main screen: home, courses, discovery, speaking and "my" pages behind a bottom bar of five tabs.
 * The "index" extra picks the tab it opens on.
 */
class IndexActivity : BaseWhiteStatusActivity(), View.OnClickListener {

    companion object {
        /**
         * The default tab when the launching intent has no "index" extra.
         */
        const val TAB_HOME = 0
    }

    val homeFragment = HomeFragment()
    val courseFragment = CourseFragment()
    val discoveryFragment: DiscoveryFragment? = DiscoveryFragment()
    val speakFragment = SpeakFragment()
    val mineBaseFragment = MineBaseFragment()

    private lateinit var pager: CustomViewPager
    private lateinit var tabs: ViewGroup

    override fun getLayoutId(): Int = R.layout.activity_index

    override fun initData() {}

    override fun initView() {
        pager = findViewById(R.id.vpIndex)
        tabs = findViewById(R.id.layout_bottom)
        // The order of this list fixes each page's index, so it must match the order of the tab
        // bar's children.
        val fragments = arrayListOf<Fragment>(homeFragment, courseFragment, discoveryFragment!!, speakFragment, mineBaseFragment)
        // ViewPager keeps this many pages alive on each side of the current one, so a limit of 5
        // keeps all five fragments alive and switching tabs does not rebuild them.
        pager.offscreenPageLimit = fragments.size
        pager.adapter = NormalFragmentAdapter(supportFragmentManager, fragments)
        // An out-of-range extra makes switchTab return without doing anything, so the pager stays
        // on its first page and no tab is marked selected.
        switchTab(intent.getIntExtra("index", TAB_HOME), false)
    }

    override fun initListener() {
        for (i in 0 until tabs.childCount) tabs.getChildAt(i).setOnClickListener(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes later getIntent calls see the new extra rather than
        // the one the activity was first started with.
        setIntent(intent)
        switchTab(intent.getIntExtra("index", TAB_HOME), false)
    }

    override fun onClick(v: View?) {
        // indexOfChild gives -1 for a view that is not a direct child of the bar, and a null view
        // returns before anything happens.
        val index = tabs.indexOfChild(v ?: return)
        if (index >= 0) switchTab(index, false)
    }

    /** Shows the page of this tab and marks its tab selected. */
    fun switchTab(index: Int, smoothScroll: Boolean) {
        // With five tabs, an index of 5 or -1 returns here and leaves both the page and the
        // selection unchanged.
        if (index !in 0 until tabs.childCount) return
        pager.setCurrentItem(index, smoothScroll)
        // Exactly one tab ends up selected, and every other tab is cleared.
        for (i in 0 until tabs.childCount) tabs.getChildAt(i).isSelected = i == index
    }
}
