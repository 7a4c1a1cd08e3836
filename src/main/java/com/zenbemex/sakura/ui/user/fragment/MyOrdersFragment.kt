/*
 * Loads the signed-in user's orders one page at a time and shows them in a list.
 * shouldLoadOnResume starts fetchOrders with LAYOUT status. fetchOrders sends the stored token and
 * the current page through the presenter's subscription, and the response arrives in
 * onStatusChanged. There the first page fills or replaces the adapter, and later pages go to the
 * existing adapter. The page field, the adapter and the view cache are shared state, and
 * onDestroyView resets all three so a recreated view starts again at page 1.
 */
package com.zenbemex.sakura.ui.user.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.classic.common.MultipleStatusView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseFragment
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.user.adapter.OrderListRcvAdapter
import com.zenbemex.sakura.view.LinearItemDecoration
import view.callback.StatusUpdateListener
import jsonpath.ResponseData
import app.util.buildSignedBody
import app.util.dpToPx
import app.api.RetrofitManager
import app.event.CommentPresenter
import app.event.DetailResultConsumer
import qc.a_2
import app.ui.listener3.MyOrdersRefreshListener
import app.rx.ListenerDispatcher
import app.rx.ioToMain as applyIoToMain
import app.view2.AppUtils
import java.util.LinkedHashMap

class MyOrdersFragment : BaseFragment(), StatusUpdateListener {
    /**
     * Page number sent as "pageno". onStatusChanged treats 1 as the first page and any larger
     * value as a later page. A failed response steps it back by one but never below 1.
     */
    var page = 1
    private var orderAdapter: OrderListRcvAdapter? = null
    /**
     * Maps a view id to its found View. It is cleared whenever the view hierarchy goes away,
     * because the cached views belong to the old layout.
     */
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()
    val presenter by lazy {
        CommentPresenter()
    }

    /**
     * The presenter is attached in the constructor, so it has its view before any lifecycle
     * callback runs. It is detached only in onDestroy, not in onDestroyView.
     */
    init {
        presenter.attachView(this)
    }

    override fun initView() {
        statusView = findCachedView(R.id.layoutStatusView) as MultipleStatusView?
        refreshLayout = findCachedView(R.id.refreshLayout) as SmartRefreshLayout?
        refreshLayout?.v(MyOrdersRefreshListener(this@MyOrdersFragment))
    }

    override fun shouldLoadOnResume(): Boolean {
        fetchOrders(LoadStatus.LAYOUT)
        return true
    }

    /**
     * The token falls back to "" when none is stored. The page is read at call time, so callers
     * set page before calling this.
     */
    fun fetchOrders(status: LoadStatus) {
        val requestInput = ResponseData(null)
        requestInput.setInPojo(
            "token",
            MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", "")
        )
        requestInput.setPageField("pageno", page)
        presenter.checkViewAttached()
        presenter.rootView?.showStatusMessage("正在加载数据...", status)
        // creates the lazily initialised model
        presenter.model
        // The body is built only after every field has been added to requestInput.
        val requestBody = requestInput.buildSignedBody()
        val observable = RetrofitManager.service.selectMyOrderList(requestBody).applyIoToMain()
            .i(
                DetailResultConsumer(
                    presenter,
                    status,
                    0
                ),
                DetailResultConsumer(
                    presenter,
                    status,
                    1
                ),
                a_2.b,
                a_2.c,
            )
        // Registering the subscription with the presenter ties its lifetime to the presenter.
        presenter.addDisposable(observable)
    }

    override fun setLoadStatus(type: LoadStatus) {
        handleStatus(isStart = false, type = type)
    }

    override fun showStatusMessage(message: String?, type: LoadStatus) {
        handleStatus(true, message, type)
    }

    override fun showCodeMessage(message: String, errCode: Int, type: LoadStatus) {
        handleStatus(false, message, type, errCode)
    }

    /**
     * "0000" renders the data and "0003" shows the login-expired screen. Any other code toasts
     * rtNote and undoes the page step, so a failed page 3 leaves page at 2.
     */
    override fun onStatusChanged(viewState: ResponseData, viewType: LoadStatus) {
        when (viewState.rtCode) {
            "0000" -> {
                val data = viewState.getOutListSafe()
                // On a first page, an empty list and a non-empty list lead to different calls on
                // statusView.
                if (page == 1) {
                    if (data.isEmpty()) {
                        statusView?.b()
                    } else {
                        statusView?.a()
                    }
                    // The adapter and RecyclerView are set up once per view. Later first-page
                    // results replace the adapter's data instead.
                    if (orderAdapter == null) {
                        orderAdapter = OrderListRcvAdapter(
                            data,
                        ).also {
                            it.a(R.id.tv_copy_order_no)
                        }
                        orderAdapter?.h_2 = ListenerDispatcher(this)
                        val rcv = findCachedView(R.id.rcv) as RecyclerView
                        rcv.layoutManager = LinearLayoutManager(context)
                        rcv.setHasFixedSize(true)
                        rcv.addItemDecoration(LinearItemDecoration(dpToPx(4)))
                        rcv.adapter = orderAdapter
                    } else {
                        orderAdapter?.t(data)
                    }
                } else {
                    // If orderAdapter is still null here, the later page's data is dropped.
                    orderAdapter?.b(data)
                }
                // a full page of 20 items means more may follow
                (findCachedView(R.id.refreshLayout) as SmartRefreshLayout?)?.s(data.size >= 20)
                (findCachedView(R.id.refreshLayout) as SmartRefreshLayout?)?.O = data.size >= 20
            }
            "0003" -> {
                // Nothing is shown when the fragment has no context.
                context?.let { context -> AppUtils.showLoginExpired(context) }
            }
            else -> {
                ToastUtils.f(viewState.rtNote)
                if (page > 1) page--
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_my_orders
    }

    override fun loadData() {
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    /**
     * Dropping the adapter makes the next first-page result build a new adapter and RecyclerView
     * setup for the new view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
        orderAdapter = null
        page = 1
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Returns null when the view is not created yet or the id is absent. Misses are not cached, so
     * a later call looks the view up again.
     */
    fun findCachedView(i: Int): View? {
        val view = viewCache.get(i)
        return if (view == null) {
            val rootView: View? = getView()
            if (rootView != null) {
                val found: View? = rootView.findViewById<View>(i)
                if (found != null) {
                    viewCache.put(i, found)
                    found
                } else {
                    null
                }
            } else {
                null
            }
        } else {
            view
        }
    }
}
