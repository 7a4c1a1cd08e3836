/*
 * Lists the user's wrong-question log in pages of 20 and supports deleting one entry or every
 * selected entry. requestList and requestDelete send signed requests through ApiServiceHolder on
 * the IO scheduler, show the presenter's loading view and register the disposable with the
 * presenter. onProgressStart applies a list response: on page 1 it creates or refills the adapter,
 * on later pages it passes the list to b. onProgressUpdate applies a delete response. Both treat
 * "0000" as success and "0003" as an expired login, and they toast rtNote for any other code.
 */
package com.zenbemex.sakura.ui.user.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import app.view2.showLoginExpired
import app.api.ApiServiceHolder
import app.callback2.ClickDispatcher
import app.contract2.AdapterItemListener
import app.dispatch.ResultDispatcher
import app.event.StatusDispatcher
import app.event.WrongLogPresenter
import app.event2.WrongLogDeleteEvent
import app.pageload.PageLoadConsumer
import app.rx.SchedulerUtils
import app.ui.PageRoute
import app.ui.listener3.WrongQuestionLogRefreshListener
import app.util.buildSignedBody
import app.util.dpToPx
import app.util.getMapList
import app.util.getTypedValue
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseFragment
import com.zenbemex.sakura.base.MyApplication
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.user.activity.MyWrongLogListActivity
import com.zenbemex.sakura.ui.user.adapter.MyWrongQuestionLogRcvAdapter
import com.zenbemex.sakura.view.LinearItemDecoration
import jsonpath.ResponseData
import kotlinx.android.synthetic.main.fragment_my_wrong_question_log_list.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import view.callback.ItemProgressListener

/**
 *
 * @file:   MyWrongQuestionLogListFragment.kt
 * @desc:   错题本列表
 *
 */
@PageRoute
class MyWrongQuestionLogListFragment : BaseFragment(), ItemProgressListener {
    /**
     * Created on first access, which is the init block, so it exists and is attached before any
     * request.
     */
    val presenter by lazy { WrongLogPresenter() }
    /**
     * 1 means the first page. The list handling branches on it, and failed requests step it back.
     */
    var pageIndex = 1
    var rcvAdapter: MyWrongQuestionLogRcvAdapter? = null

    init {
        presenter.attachView(this)
    }

    override fun loadData() {
        requestList(LoadStatus.LAYOUT)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(event: WrongLogDeleteEvent?) {
        if (event != null) {
            rcvAdapter?.r(event.position)
        }
    }

    override fun getLayoutId() = R.layout.fragment_my_wrong_question_log_list

    override fun initView() {
        // Turning off change animations on the SimpleItemAnimator stops rows from cross-fading
        // when their contents change.
        rcv?.itemAnimator?.apply { (this as SimpleItemAnimator).supportsChangeAnimations = false }
        refreshLayout?.v(WrongQuestionLogRefreshListener(this))
    }

    fun toggleEditMode() {
        // Counts as empty when there is no adapter yet or its a_5 list has no items.
        if (rcvAdapter == null || rcvAdapter?.a_5?.isEmpty() == true) {
            ToastUtils.f("暂无数据!")
        } else {
            // The value read here, from before the flip, is what setEditMode receives.
            val selectMode = rcvAdapter?.selectMode == true
            if (selectMode) {
                rcvAdapter?.selectMode = false
            } else {
                rcvAdapter?.selectMode = true
            }
            val activity = activity
            if (activity != null && activity is MyWrongLogListActivity) {
                activity.setEditMode(selectMode)
            }
        }
    }

    /**
     * 请求错题本列表
     */
    fun requestList(status: LoadStatus) {
        val request = ResponseData(null)

        val mkv = MMKV.mmkvWithID("userLoginInfoFile")
        request.setInPojo("token", mkv.getString("userToken", ""))
        // The page size of 20 must match the size < 20 check in onProgressStart, which decides
        // whether more pages are expected.
        request.setPageField("pageno", pageIndex)
        request.setPageField("pagerows", 20)
        // Checked before rootView is used, so the loading view appears only while a view is
        // attached.
        presenter.checkViewAttached()
        presenter.rootView?.showLoading("请求中...", status)
        val disposable = ApiServiceHolder.service.selectErrorQuestions(request.buildSignedBody())
            .compose(SchedulerUtils.ioToMain())
            .subscribe(StatusDispatcher(presenter, status, 0), StatusDispatcher(presenter, status, 1))
        // Tying the disposable to the presenter lets it be handled together with the view's
        // lifecycle in detachView.
        presenter.addSubscription(disposable)
    }

    /**
     * 请求删除错题 索引 id
     */
    fun requestDelete(position: Int, id: Int) {
        val request = ResponseData(null)
        val mkv = MMKV.mmkvWithID("userLoginInfoFile")
        request.setInPojo("token", mkv.getString("userToken", ""))

        // A position of -1 means a batch delete, and id is ignored. Every a_5 item with isSelect
        // true adds its logId, so selected items 7 and 9 send [7, 9]. If there is no adapter, ids
        // stays null and null is passed to setInList.
        if (position == -1) {
            var ids: ArrayList<Int>? = null
            rcvAdapter?.apply {
                val selected = ArrayList<Int>()
                for (item in a_5) {
                    val select = item.getTypedValue("isSelect", false)
                    if (select) {
                        // Items without a logId add ZERO.
                        selected.add(item.getTypedValue("logId", ZERO))
                    }
                }
                ids = selected
            }
            request.setInList(ids)
        } else {
            request.setInPojo("logId", id)
        }

        presenter.checkViewAttached()
        presenter.rootView?.showLoading("删除中...", LoadStatus.OPERATE)
        val disposable = ApiServiceHolder.service.delErrorQuestion(request.buildSignedBody())
            .compose(SchedulerUtils.ioToMain())
            .subscribe(PageLoadConsumer(presenter, position), ResultDispatcher(presenter))
        presenter.addSubscription(disposable)
    }

    override fun onProgressStart(data: ResponseData) {
        val code = data.rtCode
        if (code == "0000") {
            val list = data.getMapList()
            // Only page 1 toggles the status view by emptiness and builds the RecyclerView setup,
            // once, with 4dp spacing that includes the bottom edge.
            if (pageIndex == 1) {
                if (list.isEmpty()) {
                    statusView?.b()
                } else {
                    statusView?.a()
                }
                if (rcvAdapter == null) {
                    rcvAdapter = MyWrongQuestionLogRcvAdapter(list).apply {
                        f_3 = AdapterItemListener(this@MyWrongQuestionLogListFragment)
                        g = ClickDispatcher(this@MyWrongQuestionLogListFragment)
                    }
                    rcv.setLayoutManager(LinearLayoutManager(MyApplication.appContext))
                    rcv.setHasFixedSize(true)
                    rcv.addItemDecoration(LinearItemDecoration(dpToPx(4)).apply { includeBottomEdge = true })
                    rcv.setAdapter(rcvAdapter)
                } else {
                    rcvAdapter?.t(list)
                }
            } else {
                rcvAdapter?.b(list)
            }

            refreshLayout?.let {
                // A short page goes to t(true). A full page goes to the other branch, where size
                // >= 20 always holds, so s and O both get true. Example: 13 items take the first
                // branch and 20 items the second.
                if (list.size < 20) {
                    it.t(true)
                } else {
                    it.s(list.size >= 20)
                    it.O = (list.size >= 20)
                }
            }
        } else if (code == "0003") {
            val context = context
            if (context != null) {
                context.showLoginExpired()
            }
        } else {
            ToastUtils.f(data.rtNote)
            // Steps the page back by one but never below 1, so a failed first page stays at 1.
            if (pageIndex > 1) pageIndex--
        }
    }

    override fun onProgressUpdate(data: ResponseData, position: Int) {
        val code = data.rtCode
        if (code == "0000") {
            ToastUtils.f("删除成功!")
            // For a batch, walks a_5 from the last index down to 0 and calls r for each selected
            // index, then calls toggleEditMode.
            if (position == -1) {
                rcvAdapter?.apply {
                    for (i in a_5.size - 1 downTo 0) {
                        val item = a_5[i]
                        val select = item.getTypedValue("isSelect", false)
                        if (select) {
                            r(i)
                        }
                    }
                }
                toggleEditMode()
            } else {
                // For a single delete, the stored row position is passed to r.
                rcvAdapter?.r(position)
            }
        } else if (code == "0003") {
            val context = context
            if (context != null) {
                context.showLoginExpired()
            }
        } else {
            ToastUtils.f(data.rtNote)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Default logId used when an item has none.
         */
        const val ZERO = 0
    }
}
