/*
 * Shows coin income and coin expenses as two tabs of a ViewPager. Both pages are
 * SakuraCoinUseFragment instances, told apart only by the isExpenses argument, which is false for
 * the first page and true for the second. The tab strip takes its labels from the titles list,
 * which must stay in the same order as the fragments. The close button finishes the activity.
 */
package com.zenbemex.sakura.ui.user.activity

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.base.adapter.ViewPagerFragmentStateAdapter
import com.zenbemex.sakura.ui.user.fragment.SakuraCoinUseFragment
import kotlinx.android.synthetic.main.fragment_sakura_coin.*

/**
 * 樱花币使用详细界面
 */
class SakuraCoinUseDetailActivity : BaseWhiteStatusActivity(), View.OnClickListener {
    override fun getLayoutId(): Int {
        return R.layout.fragment_sakura_coin
    }

    override fun initData() {

    }

    override fun initListener() {
        val fragments = ArrayList<Fragment>()
        val titles = ArrayList<String>()

        var mine = SakuraCoinUseFragment().apply {
            arguments = Bundle().apply {
                putBoolean("isExpenses", false)
            }
        }
        fragments.add(mine)
        titles.add("樱花币收入")



        var mine1 = SakuraCoinUseFragment().apply {
            arguments = Bundle().apply {
                putBoolean("isExpenses", true)
            }
        }
        fragments.add(mine1)
        titles.add("樱花币支出")


        // Fragments and titles are matched by position: index 0 is income and index 1 is expenses.
        val viewPagerFragmentAdapter = ViewPagerFragmentStateAdapter(
            supportFragmentManager,
            fragments,
            titles
        )
        vp.adapter = viewPagerFragmentAdapter
        tab.setupWithViewPager(vp)
        // The view opens on the income tab at index 0.
        vp.currentItem = 0
    }

    override fun initView() {
        iv_close.setOnClickListener(this)
        tv_rule.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Only iv_close has a branch here, and it simply finishes the activity.
        when (v?.id) {
            R.id.iv_close -> {
                finish()
            }
        }
    }
}
