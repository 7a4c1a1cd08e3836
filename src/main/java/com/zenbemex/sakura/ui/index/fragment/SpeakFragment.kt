/*
 * Shows the speaking-scene list. initView looks up the views, sets up the refresh layout and a
 * padded vertical RecyclerView, and attaches a SceneTypeAdapterKt whose item clicks go to
 * SpeakItemClickListener. loadData posts a JSON body through TongueApi and passes the fragment to
 * SpeakSuccessConsumer and SpeakErrorConsumer. View lookups go through a per-id cache that
 * clearViewCache and onDestroyView both empty, so a recreated view is looked up afresh.
 */
package com.zenbemex.sakura.ui.index.fragment

import android.view.View
import android.widget.FrameLayout

import androidx.annotation.IdRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.classic.common.MultipleStatusView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseFragment
import com.zenbemex.sakura.base.MyApplication
import com.zenbemex.sakura.base.bean.ChannelNo
import com.zenbemex.sakura.ui.speak.adapter.SceneTypeAdapterKt
import com.zenbemex.sakura.view.LinearItemDecoration

import jsonpath.ResponseData as ApiResponse

import indexspeak.SpeakErrorConsumer
import indexspeak.SpeakItemClickListener
import indexspeak.SpeakSuccessConsumer

import api.TongueApi

import app.rx.LifecycleTransformer as ResponseObserver

import functions.RxFunctions

import app.view2.AppUtils

/**
 * 口语场景
 */
class SpeakFragment : BaseFragment() {

    val cachedViews: MutableMap<Int, View?> = mutableMapOf();
    /**
     * Returns the cached view for resId, or else searches the current root view. It returns null
     * while there is no root or no such child, and nothing is cached in that case, so a later call
     * searches again.
     */
    fun findViewCached(@IdRes resId: Int): View? {
        var view = cachedViews[resId]
        if (view == null) {
            val root = this.view
            if (root != null) {
                view = root.findViewById(resId)
                if (view != null) {
                    cachedViews[resId] = view
                }
            }
        }
        return view
    }
    lateinit var adapter: SceneTypeAdapterKt

    override fun getLayoutId(): Int {
        return R.layout.fragment_speak_scene
    }

    override fun initView() {
        // statusView and refreshLayout are not declared in this class, so these assignments fill
        // fields inherited from BaseFragment.
        statusView = findViewCached(R.id.layoutStatusView) as MultipleStatusView
        refreshLayout = findViewCached(R.id.refreshLayout) as SmartRefreshLayout
        (findViewCached(R.id.refreshLayout) as SmartRefreshLayout).H = false
        (findViewCached(R.id.refreshLayout) as SmartRefreshLayout).r(false)
        (findViewCached(R.id.refreshLayout) as SmartRefreshLayout).Q = true
        (findViewCached(R.id.fl_root) as FrameLayout).setBackgroundColor(MyApplication.getAppContext().resources.getColor(com.tencent.qcloud.tuikit.tuisearch.R.color.transparent));

        // The same 10dp value pads the list on all four sides. With clipToPadding off, items
        // scroll through the padding instead of being cut at its edge.
        val padding = MyApplication.getAppContext().resources.getDimensionPixelSize(R.dimen.dp_10)
        (findViewCached(R.id.rcv) as RecyclerView).setPadding(padding, padding, padding, padding)
        (findViewCached(R.id.rcv) as RecyclerView).clipToPadding = false
        (findViewCached(R.id.rcv) as RecyclerView).setHasFixedSize(true)
        (findViewCached(R.id.rcv) as RecyclerView).layoutManager = LinearLayoutManager(context)
        (findViewCached(R.id.rcv) as RecyclerView).addItemDecoration(
            LinearItemDecoration(MyApplication.getAppContext().resources.getDimensionPixelSize(R.dimen.dp_10)).apply {
                setIncludeEdge(true)
            }
        )

        // adapter is lateinit and is set only here, so it must not be read before initView has
        // run.
        adapter = SceneTypeAdapterKt().apply {
            itemClickListener = SpeakItemClickListener(this@SpeakFragment)
        }
        (findViewCached(R.id.rcv) as RecyclerView).adapter = adapter
    }

    fun initListener() {}

    override fun clearViewCache() {
        cachedViews.clear()
    }

    /**
     * The request carries the current time and the channel number, and the status view is updated
     * before the call goes out.
     */
    override fun loadData() {
        val jsonObject = ApiResponse(null)
        jsonObject.put("currentTime", System.currentTimeMillis())
        jsonObject.put("channelNo", ChannelNo.channel())
        statusView?.d()
        val json = AppUtils.toRequestBody(jsonObject)

        // The fragment itself is passed to both the success consumer and the error consumer.
        TongueApi.instance().getSpeakScenes(json)
            .b(ResponseObserver<String?>())
            .j(SpeakSuccessConsumer(this), SpeakErrorConsumer(this), RxFunctions.emptyAction, RxFunctions.emptyConsumer)
    }

    companion object {
        const val defaultIndex = 0
    }

    override fun onDestroyView() {

        super.onDestroyView()
        // Clearing after super drops references to views of the destroyed hierarchy; otherwise
        // findViewCached would keep returning them after the view is recreated.
        cachedViews.clear()
    }
}
