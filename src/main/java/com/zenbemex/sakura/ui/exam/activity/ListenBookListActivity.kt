/*
 * Shows a three-column grid of listen books loaded from the server, and pull-to-refresh re-runs
 * the same request. initListener starts the first load with LoadStatus.LAYOUT. requestBookList
 * signs a token-bearing body, shows loading through the presenter's view and subscribes to
 * selectListenBooks, with the work on io and the results on the main thread. The response is
 * handled in onSelected, the ResultListener callback, which sets the status view and then either
 * builds the adapter and grid once or hands the list to the existing adapter. The presenter is
 * attached in init and detached in onDestroy.
 */
package com.zenbemex.sakura.ui.exam.activity

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callback5.ResultListener
import com.blankj.utilcode.util.ToastUtils
import com.classic.common.MultipleStatusView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.base.MyApplication
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.exam.adapter.ListenBookListAdapter
import com.zenbemex.sakura.view.GridItemDecoration
import com.zenbemex.sakura.view.customView.TitleBackView
import jsonpath.ResponseData
import listeners.DispatchListener as BookItemClickListener
import app.view2.showLoginExpired
import app.api.RetrofitManager
import app.rx.SchedulerUtils
import app.presenter3.ChapterDetailPresenter
import app.presenter3.ChapterLoadConsumer
import refresh.BookListRefreshListener
import app.util.buildSignedBody
import app.util.putToken

class ListenBookListActivity : BaseWhiteStatusActivity(), ResultListener {

    lateinit var bookRefreshLayout: SmartRefreshLayout
    lateinit var rcv: RecyclerView

    var adapter: ListenBookListAdapter? = null
    /**
     * presenter is a getter over the lazy value, so the first read (in init) creates the instance
     * and every later read returns that same one.
     */
    val presenterLazy = lazy { ChapterDetailPresenter() }
    val presenter: ChapterDetailPresenter get() = presenterLazy.value

    /**
     * Runs during construction, before any lifecycle callback, so the presenter already has its
     * view when the first request is made.
     */
    init {
        presenter.attachView(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_listen_book_list
    }

    override fun initData() {

    }

    override fun bindRetryClick() {
        super.bindRetryClick()
        // bookRefreshLayout is lateinit, so it must already be assigned in initView before this
        // runs, or the access throws UninitializedPropertyAccessException.
        bookRefreshLayout.setOnRefreshListener(BookListRefreshListener(this))
    }

    override fun initView() {
        val titleBackView = findViewById<View>(R.id.title_back_view) as TitleBackView
        val multipleStatusView = findViewById<View>(R.id.layoutStatusView) as MultipleStatusView
        // The as casts are unchecked, so a layout whose view has another type throws
        // ClassCastException here; both lateinit fields set here are later used by onSelected.
        bookRefreshLayout = findViewById<View>(R.id.refreshLayout4) as SmartRefreshLayout
        rcv = findViewById<View>(R.id.rvList) as RecyclerView
    }

    override fun initListener() {
        requestBookList(LoadStatus.LAYOUT)
    }

    fun requestBookList(loadStatus: LoadStatus) {
        val requestJson = ResponseData(null)
        requestJson.putToken()
        presenter.checkViewAttached()
        // rootView is read null-safely, so nothing is shown if the presenter has no view.
        presenter.rootView?.showLoading("请求中...", loadStatus)
        // creates the presenter's model on first use
        presenter.model
        // The token is put before signing, so it is part of the signed body.
        val requestBody = requestJson.buildSignedBody()
        // subscribe(onNext, onError): both consumers share the presenter and loadStatus and differ
        // only in the last argument, 0 on the success path and 1 on the error path.
        val disposable = RetrofitManager.service.selectListenBooks(requestBody)
            .compose(SchedulerUtils.ioToMain())
            .subscribe(
                ChapterLoadConsumer(presenter, loadStatus, 0),
                ChapterLoadConsumer(presenter, loadStatus, 1)
            )
        presenter.addSubscription(disposable)
    }

    /**
     * Only "0000" is success. Any other code ends the refresh and returns before the list changes, and
     * "0003" goes to the other-place login flow instead of a toast.
     */
    override fun onSelected(data: ResponseData) {
        val rtCode = data.rtCode
        if (rtCode != "0000") {
            if (rtCode == "0003") {
                showLoginExpired()
            } else {
                ToastUtils.f(data.rtNote)
                statusView?.showError()
            }
            bookRefreshLayout.finishRefresh()
            return
        }

        // An empty list still goes on below: on the first load an empty adapter and the grid are
        // built, and later it is handed to the existing adapter.
        val datumList = data.outListSafe
        if (datumList.isEmpty()) {
            statusView?.showEmpty()
        } else {
            statusView?.showContent()
        }

        // Layout manager and item decoration are added only when no adapter exists yet, so
        // repeated refreshes do not stack decorations; later responses go through itemAdapter.t
        // instead.
        val itemAdapter = adapter
        if (itemAdapter == null) {
            adapter = ListenBookListAdapter(datumList).apply {
                setOnItemClickListener(BookItemClickListener(this@ListenBookListActivity))
            }
            rcv.layoutManager = GridLayoutManager(MyApplication.getAppContext(), 3)
            // Spacing is the common_dp_8 dimension in pixels, with edges included, so the outer
            // columns get it too.
            MyApplication.getAppContext().resources.getDimensionPixelSize(R.dimen.common_dp_8).let {
                GridItemDecoration(it).apply {
                    setIncludeEdge(true)
                }
            }.let(rcv::addItemDecoration)
            rcv.adapter = adapter
        } else {
            itemAdapter.t(datumList)
        }

        // Together with the early-return branch, the refresh indicator is finished on every path
        // through onSelected.
        bookRefreshLayout.finishRefresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }

}
