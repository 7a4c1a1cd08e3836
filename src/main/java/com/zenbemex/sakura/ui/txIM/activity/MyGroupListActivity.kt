/*
 * Loads the current user's groups with a token-only myGroups request and shows them in a
 * RecyclerView. initListener and handleEvent both go through loadGroups, which subscribes
 * StatusConsumer instances built on the presenter. onTaskSkipped branches on the return code,
 * building the adapter on the first success and handing later lists to it. The presenter is
 * attached in init and detached in onDestroy.
 */
package com.zenbemex.sakura.ui.txIM.activity

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.RetrofitManager
import app.download.callback.TaskSkipListener
import sakura.ui.click.RecyclerClickHandler
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.base.MyApplication
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.txIM.adapter.MyGroupListAdapter
import com.zenbemex.sakura.view.LinearItemDecoration
import com.zenbemex.sakura.view.customView.TitleBackView
import app.event2.GroupDestroyEvent
import app.util.toRequestBody
import app.rx.ThreadSwitcher
import jsonpath.ResponseData
import listeners.DispatchListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.presenter4.DetailPresenter
import app.presenter4.StatusConsumer
import qc.a_2
import app.ui.PageRoute
import app.view2.AppUtils

/**
 * 描述:我的群
 */
@PageRoute
class MyGroupListActivity : BaseWhiteStatusActivity(), TaskSkipListener {
    var adapter: MyGroupListAdapter? = null

    private val viewCache = mutableMapOf<Int, View>()

    // 根据 viewId 获取 View 对象
    fun getViewById(viewId: Int): View? {
        // Same per-id view cache as the member screen; a view that is not found is not cached.
        return viewCache[viewId] ?: findViewById<View?>(viewId)?.also { viewCache[viewId] = it }
    }

    companion object {
        const val defaultValue = 0
    }

    override fun bindRetryClick() {
        super.bindRetryClick()
        refreshLayout?.e0 = DispatchListener(this)
    }

    override fun initData() {
    }

    override fun initView() {
        // 标题
        (getViewById(R.id.title_view) as TitleBackView).setTitle("我的群")
        refreshLayout?.s(false)
    }

    override fun initListener() {
        loadGroups(LoadStatus.LAYOUT)
    }

    /**
     * The status argument goes both to showLoading and to the two StatusConsumer objects, built
     * with 0 and 1, so one request path serves any LoadStatus. Only the token is sent, read from
     * MMKV with an empty-string fallback.
     */
    fun loadGroups(status: LoadStatus) {
        val presenter = getPresenter()
        val data = ResponseData(null)
        val token = MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", "")
        data.put("token", token)
        presenter.checkViewAttached()
        presenter.rootView?.showLoading("请求中...", status)
        val requestBody = data.toRequestBody()
        val disposable = ThreadSwitcher.ioToMain(
            RetrofitManager.service.myGroups(requestBody),
            "RetrofitManager.service.\u2026chedulerUtils.ioToMain())"
        ).i(StatusConsumer(presenter, status, 0), StatusConsumer(presenter, status, 1), a_2.b, a_2.c)
        presenter.addSubscription(disposable)
    }

    /**
     * An empty success still reaches the adapter code below. So the first response builds the
     * adapter even with no rows, and later responses pass their list to t whether it is empty or
     * not.
     */
    override fun onTaskSkipped(data: ResponseData) {
        when (data.getRtCode()) {
            "0000" -> {
                val list = data.getOutListSafe()
                (when {
                    (list.isEmpty()) -> statusView?.b() // 无数据
                    else -> statusView?.a() // 得到数据
                })

                // 显示列表
                adapter.also {
                    // Adapter, click handler, layout manager, spacing and RecyclerView binding are
                    // set up only on the first success, so the item decoration is not added again
                    // on each reload.
                    if (it == null) {
                        adapter = MyGroupListAdapter(list)
                        adapter?.f_3 = RecyclerClickHandler(this)
                        (getViewById(R.id.rcv) as RecyclerView).layoutManager = LinearLayoutManager(MyApplication.getAppContext())
                        (getViewById(R.id.rcv) as RecyclerView).let {
                            // 设置间隔
                            it.addItemDecoration(
                                    LinearItemDecoration(
                                            AppUtils.getDimensionPixelSize2(
                                                    this,
                                                    R.dimen.Y5
                                            )
                                    )
                            )
                        }
                        (getViewById(R.id.rcv) as RecyclerView).adapter = adapter
                    } else
                        it.t(list)
                }

                // refreshLayout?.t(true) runs only after a 0000 response; code 0003 and other
                // error codes skip it.
                refreshLayout?.t(true)
            }
            "0003" -> { // Token校验失败
                AppUtils.showLoginExpired(
                        this,
                        false,
                        null,
                        3
                )
                statusView?.d()
            }
            else -> { // 显示错误信息
                // 错误
                ToastUtils.f(data.getRtNote())
                statusView?.d()
            }
        }
    }

    fun getPresenter(): DetailPresenter {
        return presenterLazy.value
    }

    private val presenterLazy = lazy { DetailPresenter() }

    /**
     * presenterLazy is declared above this block on purpose, since property initializers and init
     * blocks run in source order and getPresenter would otherwise meet an unset holder.
     */
    init {
        getPresenter().attachView(this)
    }


    /**
     * 事件监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(event: GroupDestroyEvent?) {
        // A null event is ignored; any other GroupDestroyEvent reloads the whole list with the
        // LAYOUT loading state, whatever the event holds.
        if (event == null)
            return

        loadGroups(LoadStatus.LAYOUT)
    }

    override fun onDestroy() {
        super.onDestroy()
        getPresenter().detachView()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_group_list
    }


}
