package com.zenbemex.sakura.ui

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.base.adapter.NormalFragmentAdapter
import com.zenbemex.sakura.ui.index.fragment.CourseFragment
import com.zenbemex.sakura.ui.index.fragment.DiscoveryFragment
import com.zenbemex.sakura.ui.index.fragment.HomeFragment
import com.zenbemex.sakura.ui.index.fragment.MineBaseFragment
import com.zenbemex.sakura.view.customView.CustomViewPager

/**
 * The main screen: home, courses, discovery and "my" pages behind a bottom bar of four tabs.
 * The "index" extra picks the tab it opens on.
 */
class IndexActivity : BaseWhiteStatusActivity(), View.OnClickListener {

    companion object {
        const val TAB_HOME = 0
        const val TAB_DISCOVERY = 2
    }

    private val tabIds = intArrayOf(R.id.ll_home, R.id.ll_course, R.id.ll_discover, R.id.ll_personal_center)

    val homeFragment = HomeFragment()
    val courseFragment = CourseFragment()
    val discoveryFragment: DiscoveryFragment? = DiscoveryFragment()
    val mineBaseFragment = MineBaseFragment()

    private lateinit var pager: CustomViewPager

    override fun getLayoutId(): Int = R.layout.activity_index

    override fun initData() {}

    override fun initView() {
        pager = findViewById(R.id.vpIndex)
        val fragments = arrayListOf<Fragment>(homeFragment, courseFragment, discoveryFragment!!, mineBaseFragment)
        pager.offscreenPageLimit = fragments.size
        pager.adapter = NormalFragmentAdapter(supportFragmentManager, fragments)
        switchTab(intent.getIntExtra("index", TAB_HOME), false)
    }

    override fun initListener() {
        tabIds.forEach { findViewById<View>(it).setOnClickListener(this) }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        switchTab(intent.getIntExtra("index", TAB_HOME), false)
    }

    override fun onClick(v: View?) {
        val index = tabIds.indexOf(v?.id ?: return)
        if (index >= 0) switchTab(index, false)
    }

    /** Shows the page of this tab and marks its tab selected. */
    fun switchTab(index: Int, smoothScroll: Boolean) {
        if (index !in tabIds.indices) return
        pager.setCurrentItem(index, smoothScroll)
        tabIds.forEachIndexed { i, id -> findViewById<View>(id).isSelected = i == index }
    }
}
