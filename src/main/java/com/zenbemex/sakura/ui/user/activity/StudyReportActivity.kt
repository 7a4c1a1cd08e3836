/*
 * Presents weekly, monthly and custom-range study reports as three tabs over a ViewPager, and adds
 * a share icon to rl_btn. The custom-range fragment is kept in a field, so selecting the tab at
 * index 2 calls showTimePicker on it through refreshCustomFragment. All three pages are kept alive
 * off screen, and the view opens on DEFAULT_TAB. Clicks on rl_btn and rtv_edt go to dispatchers
 * built with this activity.
 */
package com.zenbemex.sakura.ui.user.activity

import android.os.Bundle
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.androidkun.xtablayout.XTabLayout
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.base.adapter.ViewPagerFragmentStateAdapter
import com.zenbemex.sakura.ui.user.fragment.MyStudyReportCustomFragment
import com.zenbemex.sakura.ui.user.fragment.MyStudyReportMothFragment
import com.zenbemex.sakura.ui.user.fragment.MyStudyReportWeekFragment
import ha.ClickDispatcher
import app.clicks.ViewClickDispatcher
import app.view2.getDimensionPixelSize2
import app.view2.setWidthHeight
import kotlinx.android.synthetic.main.fragment_my_study_report.*
import z2.StatusBarUtils

/**
 * 学习报告
 */
class StudyReportActivity : BaseWhiteStatusActivity() {

    /**
     * initListener fills this list in tab order, so index 2 is the custom-range fragment.
     */
    val fragments = ArrayList<Fragment>()
    var studyTitle:String? = null
    /**
     * This is set in initListener and stays null until then, so refreshCustomFragment does nothing
     * before the tabs exist.
     */
    private var customFragment: MyStudyReportCustomFragment? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_my_study_report
    }

    override fun initData() {
        StatusBarUtils.setDarkMode(this, false)
    }

    override fun initListener() {
        val titles = ArrayList<String>()

        fragments.add(MyStudyReportWeekFragment())
        titles.add("周报")

        val monthBundle = Bundle()
        monthBundle.putInt("type", 1)
        val mine1 = MyStudyReportMothFragment()
        mine1.arguments = monthBundle
        fragments.add(mine1)
        titles.add("月报")

        val customBundle = Bundle()
        // The monthly and custom fragments both get type 1, and the weekly fragment gets no
        // arguments.
        customBundle.putInt("type", 1)
        val customFragment = MyStudyReportCustomFragment()
        customFragment.arguments = customBundle
        this.customFragment = customFragment
        fragments.add(customFragment)
        titles.add("自定义时间段")

        val viewPagerFragmentAdapter =
            ViewPagerFragmentStateAdapter(supportFragmentManager, fragments, titles)
        vp.adapter = viewPagerFragmentAdapter
        // A limit of 3 covers every other page of this three-page pager, so no page is destroyed
        // when the user switches tabs.
        vp.offscreenPageLimit = 3
        tab.setupWithViewPager(vp)
        vp.currentItem = DEFAULT_TAB
    }

    override fun initView() {
        val iconSize = getDimensionPixelSize2(R.dimen.pad56px)

        val imageView = ImageView(this)
        imageView.setImageResource(R.drawable.study_report_column_share_icon)
        rl_btn.addView(imageView)
        // The icon is added first and then sized square to the pad56px dimension.
        setWidthHeight(imageView, iconSize, iconSize)
        rl_btn.setOnClickListener(ViewClickDispatcher(this))
        rtv_edt?.setOnClickListener(ClickDispatcher(this))
        // Of the three overrides only c has a body, and it calls refreshCustomFragment when the
        // given tab's c equals 2.
        tab?.I?.add(object : XTabLayout.c_2 {
            override fun a(tab: XTabLayout.f_2?) {

            }

            override fun c(tab: XTabLayout.f_2?) {
                if (tab?.c == 2) {
                    refreshCustomFragment()
                }
            }

            override fun b(tab: XTabLayout.f_2?) {
            }
        })
    }

    /**
     * 刷新自定义布局
     */
    fun refreshCustomFragment() {
        customFragment?.showTimePicker()
    }

    companion object{
        const val DEFAULT_TAB = 0
    }
}
