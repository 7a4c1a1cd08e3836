/*
 * Shows one of two Sakura coin lists, chosen by the boolean "isExpenses" argument, and fetches 20
 * rows per request with pull-to-refresh and load-more. onCreate reads the flag before the view
 * exists; loadList uses it to pick the endpoint, the loading text and the signal numbers for the
 * consumers. onItemMark takes the reply: page 1 builds or refills the adapter, and higher pages
 * append. onDestroyView clears the adapter and resets pageNo, so a recreated view sets up its new
 * RecyclerView from scratch.
 */
package com.zenbemex.sakura.ui.user.fragment

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseFragment
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.user.adapter.SakuraCoinUseListAdapter
import com.zenbemex.sakura.view.LinearItemDecoration
import view.callback.ItemMarkListener
import app.view2.getDimensionPixelSize2
import app.view2.showLoginExpired
import jsonpath.ResponseData
import kotlinx.android.synthetic.main.frag_sakura_coin_use_list.*
import app.api.RetrofitManager
import p6.f_2
import qc.a_2
import r6.g_2
import app.rx.ThreadSwitcher as RxHelper
import app.listeners.MmkvValueDispatcher as MmkvHelper
import app.placeholder.Placeholder as FavoriteModel
import app.event.ReplyResultConsumer
import app.event.SubscribePresenter
import app.util.buildSignedBody
import app.util.dpToPx

class SakuraCoinUseFragment : BaseFragment(), ItemMarkListener {

    val presenter: SubscribePresenter by lazy { SubscribePresenter() }

    init {
        presenter.attachView(this)
    }

    /**
     * Set only from the arguments in onCreate, defaulting to false; it picks the endpoint and is
     * also passed to the adapter.
     */
    var isExpenses: Boolean = false// 支出记录
    var adapter: SakuraCoinUseListAdapter? = null

    var pageNo = 1;

    override fun getLayoutId(): Int = R.layout.frag_sakura_coin_use_list

    override fun initView() {
        // 刷新 加载
        refreshLayout?.v(object : g_2 {
            // Refresh goes back to page 1 and load-more moves to the next page; both callbacks
            // load with the REFRESH status.
            override fun a(refreshLayout: f_2) {
                pageNo = 1
                loadList(LoadStatus.REFRESH)
            }

            override fun d(refreshLayout: f_2) {
                pageNo++
                loadList(LoadStatus.REFRESH)
            }
        })
    }

    override fun loadData() {
        // pageNo is not reset here; the initial value and onDestroyView keep it at 1 for a fresh
        // view.
        loadList(LoadStatus.LAYOUT)
    }

    override fun onItemMark(model: ResponseData) {

        when (model.getRtCode()) {
            "0000" -> {

                val list = model.getOutListSafe()

                if (pageNo == 1) {

                    // 缺省页状态切换
                    if (list.isNullOrEmpty()) {
                        statusView?.b()
                    } else {
                        statusView?.a()
                    }

                    val rcvAdapter: SakuraCoinUseListAdapter? = adapter
                    if (rcvAdapter == null) {
                        adapter = SakuraCoinUseListAdapter(list, isExpenses)
                        rcv.layoutManager = LinearLayoutManager(context)
                        // Uses the margin_12 dimension when a context is available, or 4dp
                        // otherwise.
                        val spaceMargin= context?.getDimensionPixelSize2(R.dimen.margin_12)?:dpToPx(4)
                        val lid = LinearItemDecoration(spaceMargin)
                        lid.includeBottomEdge = true
                        rcv.addItemDecoration(lid)
                        rcv.adapter = adapter
                    } else {
                        rcvAdapter.t(list)
                    }

                } else {
                    adapter?.b(list);
                }

                // With 20 rows requested, a page of 12 takes the first branch; a full page of 20
                // takes the second, where both checks are true.
                if (list.size < 20) {
                    refreshLayout?.t(true)
                } else {
                    refreshLayout?.s(list.size >= 20)
                    refreshLayout?.O = list.size >= 20
                }

            }
            "0003" -> {
                context?.showLoginExpired()
            }
            else -> {
                ToastUtils.f(model.getRtNote())

                // The error state is shown only if nothing has loaded yet, so a failed refresh
                // keeps the list already on screen.
                if (pageNo == 1 && adapter == null) {
                    statusView?.d()
                }
                if (pageNo > 1) {
                    // Undoes the load-more increment, so the next load-more retries the same page.
                    pageNo--
                }

            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 从arguments中引入资料
        arguments?.let {
            isExpenses = it.getBoolean("isExpenses", false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter and item decoration belong to the destroyed RecyclerView, so clearing them
        // makes the next page 1 rebuild both on the new view.
        adapter = null
        pageNo = 1
    }

    // 加载列表数据
    fun loadList(status: LoadStatus) {
        val params = ResponseData(null)
        MmkvHelper.putString(
            "userLoginInfoFile",
            "userToken",
            "",
            "mmkvWithID(USER_LOGIN_FI\u2026g(UserInfo.KEY_TOKEN, \"\")",
            params,
            "token"
        );

        params.setPageField("pageno", pageNo);
        params.setPageField("pagerows", 20);

        // Expense records use selectCoinUse with signals 0 and 1; the other list uses
        // selectCoinUseItem with signals 2 and 3, so the consumers can tell the replies apart.
        if (isExpenses) {
            presenter.checkViewAttached()
            presenter.rootView?.showStatusMessage("加载中...", status)
            val model = presenter.model
            val reqBody = buildSignedBody(params);

            val d = RxHelper.ioToMain(
                RetrofitManager.service.selectCoinUse(reqBody),
                "RetrofitManager.service.\u2026chedulerUtils.ioToMain())"
            )
                .i(
                    ReplyResultConsumer(presenter, status, 0),
                    ReplyResultConsumer(presenter, status, 1),
                    a_2.b,
                    a_2.c
                )
            // The disposable is kept by the presenter, which onDestroy detaches.
            presenter.addDisposable(d)

        } else {

            presenter.checkViewAttached()
            presenter.rootView?.showStatusMessage("加载数据...", status)
            val model = presenter.model
            val reqBody = buildSignedBody(params);

            val d = RxHelper.ioToMain(
                RetrofitManager.service.selectCoinUseItem(reqBody),
                "RetrofitManager.service.\u2026chedulerUtils.ioToMain())"
            )
                .i(
                    ReplyResultConsumer(presenter, status, 2),
                    ReplyResultConsumer(presenter, status, 3),
                    a_2.b,
                    a_2.c
                )
            presenter.addDisposable(d)
        }
    }

}
