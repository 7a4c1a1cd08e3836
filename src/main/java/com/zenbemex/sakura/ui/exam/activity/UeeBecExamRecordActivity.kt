/*
 * Lists the user's paper exam records with pull-to-refresh and paged loading. requestRecords posts
 * the stored login token and the current pageIndex through the ProgressPresenter.
 * onLoadStatusChanged consumes the response: page 1 creates or feeds the adapter, later pages take
 * a separate adapter call, and the row count decides whether more pages are offered. pageIndex is
 * the shared state: the refresh listener sets it, the request reads it, and the response handler
 * branches on it and rolls it back on failure.
 */
package com.zenbemex.sakura.ui.exam.activity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import listeners.DispatchListener
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.base.MyApplication
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.exam.adapter.UeeBecExamRecordListAdapter
import com.zenbemex.sakura.view.LinearItemDecoration
import app.callback5.LoadStatusListener
import app.view2.showLoginExpired
import jsonpath.ResponseData
import layout.RefreshEvent
import app.api.RetrofitManager
import app.presenter3.ProgressPresenter
import app.presenter3.QuestionLoadConsumer
import refresh.RefreshLoadMoreListener
import app.rx.SchedulerUtils
import app.util.buildSignedBody
import app.util.dpToPx

class UeeBecExamRecordActivity : BaseWhiteStatusActivity(), LoadStatusListener {

    var adapter: UeeBecExamRecordListAdapter? = null
    /**
     * 1-based page number, sent as pageno.
     */
    private var pageIndex: Int = 1
    private val presenter by lazy { ProgressPresenter() }

    init {
        presenter.attachView(this)
    }

    override fun getLayoutId(): Int = R.layout.activity_uee_bec_exam_record

    override fun initView() {
        // Refresh and load-more both request with LoadStatus.REFRESH. Only the first load, from
        // initListener, uses LAYOUT.
        refreshLayout?.v(object : RefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshEvent) {
                pageIndex = 1
                requestRecords(LoadStatus.REFRESH)
            }

            override fun onLoadMore(refreshLayout: RefreshEvent) {
                // Incremented before the request is sent. onLoadStatusChanged undoes this when the
                // server reports an error.
                pageIndex += 1
                requestRecords(LoadStatus.REFRESH)
            }
        })
    }

    override fun initData() {

    }

    override fun initListener() {
        requestRecords(LoadStatus.LAYOUT)
    }

    private fun requestRecords(type: LoadStatus) {
        val params = ResponseData(null)
        // The token comes from the MMKV file userLoginInfoFile under the key userToken, and is
        // read afresh on every request.
        val decodeString = MMKV.mmkvWithID("userLoginInfoFile")
        val token = decodeString.decodeString("userToken", "")
        params.setInPojo("token", token)
        params.setPageField("pageno", pageIndex)

        // 请求考试记录
        presenter.checkViewAttached()
        presenter.view?.showLoading("加载数据...", type)
        val requestBody = params.buildSignedBody()
        // The two QuestionLoadConsumer instances are the success and error handlers, told apart by
        // 0 and 1. The disposable is registered with the presenter.
        val disposable = RetrofitManager.service.selectPaperExams(requestBody)
            .compose(SchedulerUtils.ioToMain())
            .subscribe(QuestionLoadConsumer(presenter, type, 0), QuestionLoadConsumer(presenter, type, 1))
        presenter.addSubscription(disposable)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    override fun onLoadStatusChanged(data: ResponseData, type: LoadStatus) {
        if (data.rtCode == "0000") {
            val list = data.outList
            // Uses the pageIndex that the listener set before it requested.
            if (pageIndex == 1) {
                if (list.isEmpty()) statusView?.b() else statusView?.a()
                if (adapter == null) {
                    // Built from the first page-1 list. Later page-1 responses hand their list to
                    // the existing adapter, so the RecyclerView setup runs only once.
                    adapter = UeeBecExamRecordListAdapter(list as MutableList<Map<String, Any>>).apply { a(R.id.layoutAfterComment) }
                    adapter?.h_2 = DispatchListener(this)
                    findViewById<RecyclerView>(R.id.rcv).layoutManager = LinearLayoutManager(MyApplication.getContext())
                    findViewById<RecyclerView>(R.id.rcv).setHasFixedSize(true)
                    findViewById<RecyclerView>(R.id.rcv).addItemDecoration(LinearItemDecoration(dpToPx(4)).apply {
                        includeBottomEdge = true
                    })
                    findViewById<RecyclerView>(R.id.rcv).adapter = adapter
                } else {
                    adapter?.t(list)
                }
            } else {
                adapter?.b(list)
            }

            findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.let {
                val size = list.size
                // 20 is the threshold for a full page. Example: 7 rows takes the first branch,
                // while 20 or more take the else branch, where both size >= 20 checks are true.
                if (size < 20) {
                    it.t(true) //全部加载完毕
                } else {
                    it.s(size >= 20)
                    it.O = size >= 20
                }
            }
        } else if (data.rtCode == "0003") {
            showLoginExpired()
        } else {
            ToastUtils.f(data.rtNote)
            // Rolls back a load-more increment so the next load-more asks for the same page again.
            // For example, a failing page 3 leaves pageIndex at 2.
            if (pageIndex > 1) pageIndex--
        }
    }
}
