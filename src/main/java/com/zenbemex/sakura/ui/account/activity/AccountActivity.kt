/*
 * Sets up the account area as a three-tab pager: a teacher wallet page, a promo code page and an
 * invite-teachers page, each backed by its own fragment. The back arrow closes the screen, and the
 * status bar is switched to non-dark mode when the view is set up.
 */
package com.zenbemex.sakura.ui.account.activity

import androidx.fragment.app.Fragment
import app.login.StatusBarHelper
import app.view2.ViewUtils
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.base.adapter.ViewPagerFragmentStateAdapter
import com.zenbemex.sakura.ui.account.fragment.AccountDetailFragment
import com.zenbemex.sakura.ui.account.fragment.PopularizeDetailFragment
import com.zenbemex.sakura.ui.account.fragment.PromoCodeDetailFragment
import kotlinx.android.synthetic.main.activity_account.*

class AccountActivity : BaseWhiteStatusActivity() {

    override fun bindRetryClick() {
        super.bindRetryClick()
        ViewUtils.setOnClick(iv_back) { finish() }
    }

    override fun getLayoutId(): Int = R.layout.activity_account



    override fun initView() {
        StatusBarHelper.setStatusBarDark(false, this)
    }

    override fun initData() {
    }

    override fun initListener() {
        // Fragments and titles are added in pairs, so index i of fragmentList matches index i of
        // titlesList; keep both lists in step when adding or reordering tabs.
        val fragmentList = ArrayList<Fragment>()
        fragmentList.clear()
        val titlesList = ArrayList<String>()
        fragmentList.add(AccountDetailFragment())
        titlesList.add("教师钱包")
        fragmentList.add(PromoCodeDetailFragment())
        titlesList.add("优惠码")
        fragmentList.add(PopularizeDetailFragment())
        titlesList.add("邀请教师")
        val detailAdapter =
            ViewPagerFragmentStateAdapter(supportFragmentManager, fragmentList, titlesList)
        vp.adapter = detailAdapter
        // There are three pages, so a limit of 3 keeps every tab's fragment alive while the user
        // switches tabs.
        vp.offscreenPageLimit = 3
        tab.setupWithViewPager(vp)
        vp.currentItem = 0
    }

}
