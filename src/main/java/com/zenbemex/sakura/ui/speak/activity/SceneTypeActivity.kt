/*
 * Loads the scene types for one language and lists them. initView puts a PageLoadingView in its
 * loading state over the page and wires the back and reload clicks, initData reads the languageId
 * extra, and initListener fires requestScenes. The reply comes back through messageHandler. There,
 * what -1 turns the loading view into its reload state with a toast chosen by error code, and 0
 * shows a network-error toast. 1 parses the reply and either shows the empty state or removes the
 * loading view and fills the RecyclerView with a SceneTypeAdapter.
 */
package com.zenbemex.sakura.ui.speak.activity

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.base.MyApplication
import com.zenbemex.sakura.ui.speak.adapter.SceneTypeAdapter
import com.zenbemex.sakura.utils.okhttp.OkHttpUtils
import com.zenbemex.sakura.utils.okhttp.request.RequestCall
import com.zenbemex.sakura.view.LinearItemDecoration
import com.zenbemex.sakura.view.customView.java.PageLoadingView

import json.ApiResponse

import java.lang.ref.SoftReference

import common.HttpCallback

import app.view2.AppUtils
import utils.LogUtils

import listeners.BackClickListener as SceneTypeClickListener
import speakactivity.SceneTypeReloadListener

open class SceneTypeActivity : BaseWhiteStatusActivity() {

    lateinit var recyclerView: RecyclerView
    /**
     * Null once removeLoadingView has run. The handler's failure branch checks it, so a failure
     * after the list is shown only produces a toast.
     */
    var loadingView: PageLoadingView? = null

    /**
     * Taken from the intent in initData. It is null when the extra is absent and is sent as is in
     * the request body.
     */
    var languageId: String? = null

    var actionLayout: RelativeLayout? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_scene_type
    }

    override fun initView() {
        val clPageLoadingViewRoot: FrameLayout = findViewById(R.id.clPageLoadingViewRoot)
        val pageLoadingView = PageLoadingView(this)
        pageLoadingView.showLoading()
        clPageLoadingViewRoot.addView(pageLoadingView)
        loadingView = pageLoadingView

        recyclerView = findViewById(R.id.recyclerView)

        actionLayout = findViewById(R.id.actionLayout)
        actionLayout?.setOnClickListener(SceneTypeClickListener(this))

        pageLoadingView.setOnReLoadClickListener(SceneTypeReloadListener(this))
    }

    override fun initData() {
        languageId = intent.getStringExtra("languageId")
    }

    override fun initListener() {
        requestScenes()
    }

    /**
     * Reads languageId, so it must run after initData has filled it. The call is tagged with the
     * inherited startTime.
     */
    fun requestScenes() {
        try {
            val jsonObject = ApiResponse(null)
            jsonObject.put("languageId", languageId)
            val json = jsonObject.toJson()
            val handler = messageHandler
            val tag = startTime
            var requestBody: RequestCall? = null
            LogUtils.e("https://api.service.example/tongue/tongueScene:\n$json")
            requestBody = OkHttpUtils.post()
                .url("https://api.service.example/tongue/tongueScene")
                .tag(tag)
                .addParams("json", json)
                .build()
            if (requestBody != null) {
                // The handler is passed inside a SoftReference, together with -1 and 1, which are
                // the same values messageHandler switches on. The 10000 ms connect timeout is 10
                // s.
                requestBody.connTimeOut(10000L)?.execute(HttpCallback(
                    SoftReference<Handler>(handler), true, "https://api.service.example/tongue/tongueScene",
                    -1, 1))
            }
        } catch (e: Exception) {
            // An exception here is only printed and this method sends nothing to messageHandler,
            // so the loading view keeps its current state.
            e.printStackTrace()
        }

    }

    /**
     * Handler() without a looper binds to the looper of the thread that creates this activity, so
     * every branch below runs on that thread and may touch views.
     */
    var messageHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                -1 -> {
                    val pageLoadingView = loadingView
                    // arg1 carries the error code. Codes 0, 404 and 500 each get their own toast,
                    // and any other code only leaves the reload layout showing.
                    val code = msg.arg1
                    pageLoadingView?.let {
                        // The animation is stopped before the spinner is hidden, and the reload
                        // layout takes its place while any no-content view stays hidden.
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
                    ToastUtils.h(R.string.view_hint_net_error)
                }
                1 -> {
                    val json: String? = msg.obj.toString()
                    val jsonObject = ApiResponse(json)
                    val status = jsonObject.getCode()
                    // Only the status "0000" counts as success. Any other status shows the
                    // network-error toast and drops the loading view.
                    if ("0000" == status) {
                        val arrList = jsonObject.getList()
                        // A null or empty list keeps the loading view but switches it to its empty
                        // state.
                        if (arrList == null || arrList.size == 0) {
                            loadingView?.showEmpty(true, -1, "")
                        } else {
                            removeLoadingView()
                            // The adapter, the layout manager and a 14dp spacing with top and
                            // bottom edges included are set up only here, after non-empty data has
                            // arrived.
                            var sceneTypeAdapter = SceneTypeAdapter(this@SceneTypeActivity,
                                arrList)
                            this@SceneTypeActivity.recyclerView.layoutManager =
                                LinearLayoutManager(this@SceneTypeActivity)
                            this@SceneTypeActivity.recyclerView.addItemDecoration(
                                LinearItemDecoration(AppUtils.dp2px(14.0f)).apply {
                                    includeBottomEdge = true
                                    includeTopEdge = true
                                }
                            )
                            this@SceneTypeActivity.recyclerView.setAdapter(sceneTypeAdapter)
                        }
                    } else {
                        ToastUtils.h(R.string.view_hint_net_error)
                        removeLoadingView()
                    }
                }
                else -> {

                }
            }
        }
    }

    companion object {
        const val successCode = 0
    }

    @SuppressLint("WrongConstant")
    fun removeLoadingView() {
        loadingView?.let {
            it.release()
            it.setVisibility(View.GONE)
            findViewById<FrameLayout>(R.id.clPageLoadingViewRoot).removeView(it)
            it.release()
        }
        loadingView = null
    }
}
