/*
 * Hosts a two-page membership screen: a ViewPager of two fragments tied to an XTabLayout, with a
 * back button and a link that opens an agreement page in Html5Activity. start passes the first
 * page as the toIndex extra. initData reads it, and initListener then either hands the screen to
 * statusView when PayChannelHelper reports status 1 or builds the pager and jumps to that page.
 * bindRetryClick wires the clicks and a tab listener that keeps the pager and the first tab's
 * image in step with the tab strip. Views are looked up once through findViewCached, and a
 * SettingEvent of type 6 closes the screen.
 */
package com.zenbemex.sakura.ui.pay.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.androidkun.xtablayout.XTabLayout
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.base.Html5Activity
import com.zenbemex.sakura.base.adapter.ViewPagerFragmentStateAdapter
import com.zenbemex.sakura.ui.pay.fragment.QuestionLibraryVipFragment
import com.zenbemex.sakura.ui.pay.fragment.SuperVipMemberFragment

import app.ui.PageRoute
import app.login.PayChannelHelper
import app.event2.SettingEvent
import utils.ViewInflater

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@PageRoute
class VipMemberCenterActivity2 : BaseWhiteStatusActivity(), View.OnClickListener {
    /**
     * Page to open first; it stays 0 unless initData has read a toIndex extra before initListener
     * uses it.
     */
    private var toIndex: Int = 0
    /**
     * View lookups by id, filled lazily by findViewCached.
     */
    private val viewCache = mutableMapOf<Int, View?>()

    override fun getLayoutId(): Int = R.layout.activity_vip_member_center2

    override fun initData() {
        toIndex = intent?.getIntExtra("toIndex", 0) ?: 0
    }

    override fun initView() {

    }

    override fun onClick(view: View?) {
        when(view?.id) {
            R.id.iv_back -> finish()
            R.id.tv_service_agreement -> {
                Html5Activity.start(this, "https://api.service.example/buyAgreement", "《服务协议》")
            }
        }
    }

    override fun bindRetryClick() {
        super.bindRetryClick()
        findViewCached<ImageView>(R.id.iv_back)!!.setOnClickListener(this)
        findViewCached<TextView>(R.id.tv_service_agreement)!!.setOnClickListener(this)

        // Callback a marks the tab's icon as selected and moves the pager to the tab's c, skipping
        // -1; b clears the icon; a requires a non-null tab.
        findViewCached<XTabLayout>(R.id.tab)!!.setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun a(tab: XTabLayout.Tab?) {
                updateTabIcon(tab!!, true)
                val index = tab.c
                if(index == -1) return
                findViewCached<ViewPager>(R.id.vp)!!.currentItem = index
            }

            override fun b(tab: XTabLayout.Tab?) {
                updateTabIcon(tab, false)
            }

            override fun c(tab: XTabLayout.Tab?) {
            }
        })
    }

    override fun initListener() {
        val channelStatus = PayChannelHelper.resolveChannelClose(null, "vip")
        // Status 1 hands the screen to statusView and builds no pager, so later tab callbacks find
        // no pages to move to.
        if (channelStatus == 1) {
            statusView?.b()
        } else {
            val fragmentList = arrayListOf<Fragment>()
            val labelList = arrayListOf<String>()

            fragmentList.add(SuperVipMemberFragment())
            // The first page gets an empty label; its tab is given the inflated indicator layout
            // below.
            labelList.add("")

            fragmentList.add(QuestionLibraryVipFragment())
            labelList.add("题库会员")

            findViewCached<ViewPager>(R.id.vp)!!.adapter = ViewPagerFragmentStateAdapter(supportFragmentManager, fragmentList, labelList)
            findViewCached<XTabLayout>(R.id.tab)!!.setupWithViewPager(findViewCached<ViewPager>(R.id.vp))

            findViewCached<ViewPager>(R.id.vp)!!.currentItem = toIndex
            if(findViewCached<XTabLayout>(R.id.tab) != null && (findViewCached<XTabLayout>(R.id.tab)?.tabCount ?: 0) > 0) {
                val tab0 = findViewCached<XTabLayout>(R.id.tab)?.i(0)
                // Sets the view only when the first tab has none, then calls c() on it;
                // updateTabIcon later looks for iv_vip inside this d.
                if (tab0 != null && tab0.d == null) {
                    tab0.d = ViewInflater.inflate(R.layout.layout_x_tab_indicator)
                    tab0.c()
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(settingEvent: SettingEvent?) {
        if(settingEvent != null && settingEvent.type == 6) {
            finish()
        }
    }

    private fun updateTabIcon(tab: XTabLayout.Tab?, selected: Boolean) {
        if(tab != null && tab.c == 0) tab.d?.findViewById<ImageView>(R.id.iv_vip)?.let {
            if(selected) it.setImageResource(R.mipmap.ic_vip_member_center_selected)
            else it.setImageResource(R.mipmap.ic_vip_member_center)
        }
    }

    /**
     * getOrPut repeats the lookup whenever the stored value is null, so ids missing from the
     * layout are never cached. The cast to T is unchecked, so the caller's type must match the
     * view.
     */
    private fun <T: View?> findViewCached(id: Int): T? {
        return viewCache.getOrPut(id) {
            findViewById<T>(id)
        } as T?
    }

    companion object {
        fun start(context: Context?, toIndex: Int) {
            if (context == null) return
            val intent = Intent(context, VipMemberCenterActivity2::class.java)
            intent.putExtra("toIndex", toIndex)
            context.startActivity(intent)
        }
    }
}
