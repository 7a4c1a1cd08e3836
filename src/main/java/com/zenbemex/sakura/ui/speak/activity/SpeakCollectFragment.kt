/*
 * Shows the user's collected topics in a paged list with pull refresh and load more. onCreateView
 * inflates the layout once, adds a PageLoadingView and requests page 1. requestCollects posts a
 * signed, encoded JSON body whose reply reaches messageHandler. There, what 1 handles a first page
 * by creating the TopicTypeAdapter on first data or replacing its list, 2 appends a later page,
 * and -1 and 0 report failures; load more stays enabled only while a page comes back full. The
 * loading view is removed once data shows and rebuilt when the list turns empty, and onDestroyView
 * stops the adapter's audio parts.
 */
package com.zenbemex.sakura.ui.speak.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import cheung.aescheck.Check

import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseFragment
import com.zenbemex.sakura.base.MyApplication
import com.zenbemex.sakura.ui.speak.adapter.TopicTypeAdapter
import com.zenbemex.sakura.ui.speak.model.TopicEntity
import com.zenbemex.sakura.utils.okhttp.OkHttpUtils
import com.zenbemex.sakura.view.LinearItemDecoration
import com.zenbemex.sakura.view.customView.java.PageLoadingView

import json.ApiResponse

import java.io.File

import common.AppSettings
import common.CollectCallback
import common.JsonCodec
import common.SignUtils

import media.RecordManager

import app.view2.AppUtils
import utils.FileUtils

import speakactivity.CollectItemListener
import speakactivity.CollectPageTypeToken
import speakactivity.CollectRefreshListener
import speakactivity.CollectReloadListener
import speakactivity.CollectTypeToken

/**
 * 收藏
 */
class SpeakCollectFragment : BaseFragment(), RecordManager.Listener {



    /**
     * Looked up in onCreateView. Its refresh listener is attached only when the adapter is first
     * created, so pull refresh is not wired while no data has been shown.
     */
    var collectRefreshLayout: TwinklingRefreshLayout? = null

    var recyclerView: RecyclerView? = null
    /**
     * Null after removeLoadingView. The empty-list branch of messageHandler creates a new one when
     * needed.
     */
    var loadingView: PageLoadingView? = null
    var adapter: TopicTypeAdapter? = null
    /**
     * Set to 1 before the first request in onCreateView. A failed next-page reply lowers it by
     * one, but never below 1.
     */
    var currentPage = 0

    override fun getLayoutId(): Int {
        // onCreateView below inflates fragment_speak_collect itself and does not call super, so 0
        // is returned here.
        return 0
    }

    override fun initView() {}

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // rootView is kept across view recreation, so inflation, view setup and the page-1 request
        // happen only the first time. Later calls return the existing view.
        if (rootView == null) {
            val view = inflater.inflate(R.layout.fragment_speak_collect, container, false)
            rootView = view

            val pageLoadingViewRoot: FrameLayout = view.findViewById(R.id.clPageLoadingViewRoot)
            val pageLoadingView = PageLoadingView(requireActivity())
            pageLoadingView.showLoading()
            loadingView = pageLoadingView
            pageLoadingViewRoot.addView(pageLoadingView)

            recyclerView = view.findViewById(R.id.recyclerView)

            collectRefreshLayout = view.findViewById<TwinklingRefreshLayout>(R.id.refreshLayout)
            collectRefreshLayout?.setFloatRefresh(true)
            pageLoadingView.setOnReLoadClickListener(CollectReloadListener(this))
            (recyclerView?.getItemAnimator() as SimpleItemAnimator).setSupportsChangeAnimations(false)

            currentPage = 1
            requestCollects(currentPage)
        }
        return rootView
    }

    /**
     * Both branches send the same body. Page 1 passes true and 1 to CollectCallback, and later
     * pages pass false and 2; those codes select the first-page or next-page branch of
     * messageHandler. The token comes from the userLoginInfoFile MMKV store and falls back to an
     * empty string when none is stored.
     */
    fun requestCollects(requestPage: Int) {

        try {
            val jsonObject = ApiResponse(null)
            val mmkv = MMKV.mmkvWithID("userLoginInfoFile")
            val token = mmkv.decodeString("userToken", "")
            jsonObject.put("token", token)
            jsonObject.put("currentTime", System.currentTimeMillis())
            jsonObject.putInt("pageno", requestPage)
            // 14 is also the threshold the handler uses: a reply with fewer rows turns load more
            // off.
            jsonObject.putInt("pagerows", 14)

            if (requestPage == 1) {
                val json = jsonObject.toJson()
                val tag = startTime
                val key = Check.getKey();
                // The signature is computed over the plain JSON text, while the json parameter
                // carries JsonCodec's encoding of that text; both go in the same post with a 15 s
                // connect timeout.
                var sign = SignUtils.sign(json, key);
                OkHttpUtils.post()
                    .url("https://api.service.example/api/app/speak/selectUserCollects")
                    .tag(tag)
                    .addParams("json", JsonCodec.encode(json))
                    .addParams("sign", sign)
                    .build()?.connTimeOut(15000L)?.execute(CollectCallback(
                        "https://api.service.example/api/app/speak/selectUserCollects",
                        messageHandler,
                        true,
                        -1,
                        1))
            } else {
                val json = jsonObject.toJson()
                val tag = startTime
                val key = Check.getKey()
                var sign = SignUtils.sign(json, key);

                OkHttpUtils.post()
                    .url("https://api.service.example/api/app/speak/selectUserCollects")
                    .tag(tag)
                    .addParams("json", JsonCodec.encode(json))
                    .addParams("sign", sign)
                    .build()?.connTimeOut(15000L)?.execute(CollectCallback(
                        "https://api.service.example/api/app/speak/selectUserCollects",
                        messageHandler,
                        false,
                        -1,
                        2))
            }
        } catch (e: Exception) {
            // Any exception while building the body or the call is only printed. This method then
            // sends nothing to messageHandler, so the loading view and refresh state stay as they
            // were.
            e.printStackTrace()
        }

    }

    /**
     * Created with the looper of the thread that constructs the fragment, so all branches run
     * there and may touch views. onDestroy drops its queued messages.
     */
    var messageHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                -1 -> {
                    val pageLoadingView = loadingView
                    // arg1 holds the error code. Codes 0, 404 and 500 each pick a toast, and any
                    // other code only switches the loading view, if still present, to its reload
                    // layout.
                    val code = msg.arg1
                    collectRefreshLayout?.m()
                    collectRefreshLayout?.l()
                    pageLoadingView?.let {
                        if (it.loadingView.isAnimating()) {
                            it.loadingView.cancelAnimation()
                        }
                        it.loadingView.setVisibility(View.GONE)
                        it.reloadLayout.setVisibility(View.VISIBLE)
                        it.noContentView?.setVisibility(View.GONE)
                    }
                    if (code == 0) {
                        AppUtils.showToast(MyApplication.getAppContext(), "网络连接不可用");
                    } else if (code == 404) {
                        AppUtils.showToast(MyApplication.getAppContext(), "请求失败");
                    } else if (code == 500) {
                        AppUtils.showToast(MyApplication.getAppContext(), "请求超时，请重新请求！");
                    }
                }
                0 -> {
                    msg.obj?.toString()
                    collectRefreshLayout?.m()
                    collectRefreshLayout?.l()

                    ToastUtils.h(R.string.view_hint_net_error)
                }
                1 -> {
                    collectRefreshLayout?.m()
                    // First-page reply. Only the status "0000" is handled as success; any other
                    // status gives a toast and removes the loading view.
                    val jsonObject = ApiResponse(msg.obj.toString())
                    if ("0000" == jsonObject.getCode()) {
                        val allList = jsonObject.getList()
                        // A null list counts as an error, so it shows a toast and removes the
                        // loading view.
                        if (allList != null) {
                            if (allList.size == 0) {
                                // An empty first page clears the list and shows the empty message
                                // in the loading view, adding it back if it was removed.
                                adapter?.dataList = mutableListOf()
                                adapter?.notifyDataSetChanged()
                                if (loadingView == null) {
                                    loadingView = PageLoadingView(requireActivity()).also {
                                        it.setOnReLoadClickListener(CollectReloadListener(this@SpeakCollectFragment))
                                        rootView?.findViewById<FrameLayout>(R.id.clPageLoadingViewRoot)?.addView(it)
                                    }
                                }
                                loadingView?.showEmpty(true, -1, "您还没有收藏~")
                            } else {
                                removeLoadingView()
                                val gson = Gson()
                                // The raw list is written back to JSON with Gson and read again as
                                // MutableList<TopicEntity>, using the type from CollectTypeToken.
                                val list = gson.fromJson<MutableList<TopicEntity>>(
                                    gson.toJson(allList), CollectTypeToken(this@SpeakCollectFragment).type)
                                // The adapter, layout manager, 14dp decoration and refresh
                                // listener are set up only on the first non-empty first page.
                                // Later first pages only replace dataList, so the decoration and
                                // listener are not added twice.
                                if (adapter == null) {
                                    adapter = TopicTypeAdapter(requireActivity(), list)
                                    adapter?.onCollectClickListener = CollectItemListener(this@SpeakCollectFragment)
                                    recyclerView?.layoutManager = LinearLayoutManager(context)
                                    recyclerView?.addItemDecoration(
                                        LinearItemDecoration(
                                            AppUtils.dp2px(14.0f))
                                            .apply {
                                                includeTopEdge = true
                                                includeBottomEdge = true
                                            }
                                    )
                                    recyclerView?.setAdapter(adapter)
                                    collectRefreshLayout?.setOnRefreshListener(CollectRefreshListener(this@SpeakCollectFragment))
                                } else {
                                    adapter?.dataList = list
                                    adapter?.notifyDataSetChanged()
                                }
                            }
                        } else {
                            ToastUtils.h(R.string.view_hint_net_error)
                            removeLoadingView()
                        }
                        // Example: with 14 rows requested per page, a reply of 14 rows enables
                        // load more and auto load, while 9 rows or an empty list turns both off.
                        if (allList != null) {
                            collectRefreshLayout?.let {
                                it.setEnableLoadmore(allList.size >= 14)
                                it.setAutoLoadMore(allList.size >= 14)
                            }
                        }
                    } else {
                        ToastUtils.h(R.string.view_hint_net_error)
                        removeLoadingView()
                    }
                }
                // Next-page reply. An empty or null list shows the network-error toast and adds
                // nothing; otherwise the converted items are appended with addData and earlier
                // pages stay in place.
                2 -> {
                    collectRefreshLayout?.l()
                    val jsonObject = ApiResponse(msg.obj.toString())
                    if ("0000" == jsonObject.getCode()) {
                        val allList = jsonObject.getList()
                        if (allList == null || allList.size == 0) {
                            ToastUtils.h(R.string.view_hint_net_error)
                        } else {
                            val gson = Gson()
                            val list = gson.fromJson<MutableList<TopicEntity>>(
                                gson.toJson(allList), CollectPageTypeToken(this@SpeakCollectFragment).type)
                            // adapter is still null if no first page ever had data, and then this
                            // page is dropped.
                            adapter?.addData(list)
                        }
                        if (allList != null) {
                            collectRefreshLayout?.let {
                                it.setEnableLoadmore(allList.size >= 14)
                                it.setAutoLoadMore(allList.size >= 14)
                            }
                        }
                    } else {
                        ToastUtils.h(R.string.view_hint_net_error)
                        // A failed status lowers currentPage by one step, and page 1 is never
                        // lowered.
                        if (currentPage > 1) currentPage--
                    }
                }
                else -> {

                }
            }
        }
    }

    companion object {
        const val defaultIndex = 0
    }

    override fun loadData() {}

    /**
     * The RecordManager.Listener callbacks are accepted but have no effect in this fragment.
     */
    override fun onProgress(p0: Int, p1: Long, p2: Long) {
    }

    override fun onFinished(p0: Int) {
    }

    override fun onStateChanged(p0: Int) {
    }


    /**
     * Detaches the loading view from clPageLoadingViewRoot in rootView and nulls the field. A
     * second call does nothing because the field is then null.
     */
    @SuppressLint("WrongConstant")
    fun removeLoadingView() {
        loadingView?.let {
            it.release()
            it.setVisibility(View.GONE)
            rootView?.findViewById<FrameLayout>(R.id.clPageLoadingViewRoot)?.removeView(it)
            it.release()
        }
        loadingView = null
    }

    /**
     * Removing the loading view and dropping the handler's queued messages means replies already
     * queued are not processed after destroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        removeLoadingView()
        messageHandler.removeCallbacksAndMessages(null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Tears down the adapter's audio parts. It stops the player and clears its listener and
        // player, clears the tracker's listener before cancelling it, and drops the recorder's
        // audioRecorder and the shared RecordManager.Listener.callback. It also empties the
        // adapter's handler queue and clears that reference.
        adapter?.let {
            it.audioPlayer?.apply {
                stop()
                onPlayListener = null
                player = null
            }
            it.tracker?.apply {
                progressListener = null
                cancel()
            }
            it.recorder?.apply {
                isRecording = false
                if (isRecording) {
                    isRecording = false
                }
                if (it.recorder?.audioRecorder != null) {
                    it.recorder?.audioRecorder = null
                }
                RecordManager.Listener.callback = null
            }
            it.handler?.apply {
                removeCallbacksAndMessages(null)
                it.handler = null
            }
        }
        // This list's recordings are deleted when the view is destroyed; the other recordings
        // under the user audio root stay.
        adapter?.items?.forEach { FileUtils.deleteFile(File(AppSettings.userAudioRootPath + it.statementId + ".m4a")) }
    }
}
