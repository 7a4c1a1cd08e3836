/*
 * Shows orders and coupons as two swipeable tabs and opens on the tab chosen by the caller.
 * initView keeps all pages in memory and wires the back button. initListener builds the two
 * fragments with their titles, sets the pager adapter, binds the tab bar through the mediator and
 * then selects the starting page.
 */
package com.zenbemex.sakura.ui.user.activity

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.androidkun.xtablayout.XTabLayout
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.base.adapter.BaseFragmentPagerAdapter
import com.zenbemex.sakura.ui.user.fragment.MyCouponsFragment
import com.zenbemex.sakura.ui.user.fragment.MyOrdersFragment
import app.ui.callbacks.TabTitleBinder
import tabs.TabLayoutMediator as XTabLayoutMediator

/**
 * 订单-优惠券
 */
class OrderAboutActivity : BaseWhiteStatusActivity(), View.OnClickListener {

    companion object {}

    override fun getLayoutId(): Int {
        return R.layout.activity_order_about
    }

    /**
     * Index into fragmentList: 0 is orders and 1 is coupons. It defaults to 0 when the extra is
     * missing.
     */
    private var toIndex: Int = 0

    override fun initData() {
        intent?.let {
            toIndex = it.getIntExtra("toIndex",0)
        }
    }

    override fun initView() {
        // A limit of 3 is above the two pages, so both fragments stay alive once created.
        findViewById<ViewPager2>(R.id.vp).offscreenPageLimit = 3
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
    }

    override fun initListener() {
        val fragmentList: MutableList<Fragment> = mutableListOf()
        // Kept in the same order as fragmentList, so tab i is titled for page i.
        val titleList: List<String> = listOf("订单", "优惠券")
        fragmentList.add(MyOrdersFragment())
        fragmentList.add(MyCouponsFragment())

        val tabAdapter = BaseFragmentPagerAdapter(this, fragmentList)
        findViewById<ViewPager2>(R.id.vp).adapter = tabAdapter
        //---------------------------TAB绑定---------------------------
        XTabLayoutMediator(findViewById<XTabLayout>(R.id.tab), findViewById<ViewPager2>(R.id.vp), TabTitleBinder(titleList, 1)).attach()

        // Set last, once the adapter and the tabs are bound; ViewPager2 clamps an out-of-range
        // toIndex to a valid page.
        findViewById<ViewPager2>(R.id.vp).currentItem = toIndex
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back ->{
                finish()
            }

        }
    }

}
