/*
 * Shows the user's wrong-word log as a paged list, fetched 20 rows per request, and deletes
 * entries either one at a time or as a batch of selected rows. loadList builds a signed request
 * holding the token and the page fields, and onProgress takes the reply: it builds the adapter and
 * RecyclerView setup on the first successful page, replaces the data on later page-1 loads and
 * appends for higher pages. deleteLogs sends either one logId or every selected logId, and
 * onProgressChanged takes a delete reply with a position, removes the matching rows and updates
 * the empty state. pageNo is shared by these paths: loadData resets it to 1, and a failed later
 * page steps it back by one.
 */
package com.zenbemex.sakura.ui.user.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.blankj.utilcode.util.ToastUtils
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseFragment
import com.zenbemex.sakura.base.MyApplication
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.user.activity.MyWrongLogListActivity
import com.zenbemex.sakura.ui.user.adapter.MyWrongWordLogRcvAdapter
import com.zenbemex.sakura.view.LinearItemDecoration
import app.dispatch.ResultConsumer2
import app.event2.WordWrongLogDeleteEvent
import app.view2.showLoginExpired
import jsonpath.ResponseData
import kotlinx.android.synthetic.main.frag_my_wrong_word_log_list.*
import app.listener3.ProgressListener
import listeners.DispatchListener
import app.model.RefreshModel
import app.api.RetrofitManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.pageload.PageLoadConsumer
import presenter2.LoadConsumer
import presenter2.RefreshPresenter
import qc.a_2
import app.ui.listener3.WrongWordLogRefreshListener
import app.ui.PageRoute
import app.rx.ListenerDispatcher
import app.rx.ThreadSwitcher as RxHelper
import app.listeners.MmkvValueDispatcher as MmkvHelper
import app.util.buildSignedBody
import app.util.dpToPx
import app.util.getMapList
import app.util.getTypedValue

/**
 * 我的错词记录列表
 */
@PageRoute
class MyWrongWordLogListFragment : BaseFragment(), ProgressListener {

    /**
     * Built lazily, but the init block touches it when the fragment is constructed, so it is
     * attached before any request; onDestroy detaches it.
     */
    val presenter: RefreshPresenter by lazy { RefreshPresenter() }
    /**
     * Stays null until the first successful page-1 reply creates it; after that, page-1 replies
     * only swap its data.
     */
    var adapter: MyWrongWordLogRcvAdapter? = null
    /**
     * One-based page number sent as "pageno"; it never drops below 1 because the failure branch
     * only decrements when it is above 1.
     */
    var pageNo = 1

    init {
        presenter.attachView(this)
    }

    override fun getLayoutId(): Int = R.layout.frag_my_wrong_word_log_list

    override fun initView() {

        // The refresh listener gets the fragment itself, so it can call back into loadList and
        // pageNo.
        refreshLayout?.v(WrongWordLogRefreshListener(this))

        val rcv: RecyclerView? = rcv
        if (rcv != null) {
            // Turning off change animations lets a row that is redrawn in place, such as after a
            // selection change, update without a cross-fade; the cast throws if the animator is
            // not a SimpleItemAnimator.
            val itemAnimator: RecyclerView.ItemAnimator? = rcv.itemAnimator
            if (itemAnimator != null) {
                (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            }
        }

    }

    override fun loadData() {
        // Resetting first makes onProgress treat the reply as page 1, replacing the list rather
        // than appending to it.
        pageNo = 1;
        loadList(LoadStatus.LAYOUT)
    }

    override fun onProgress(model: ResponseData) {
        // "0000" is handled as success, "0003" opens the login-expired prompt, and any other code
        // shows the server note plus the error state.
        when (model.getRtCode()) {
            "0000" -> {

                val list = model.getMapList()

                if (pageNo == 1) {

                    // 缺省页状态切换
                    if (list.isNullOrEmpty()) {
                        statusView?.b()
                    } else {
                        statusView?.a()
                    }

                    val rcvAdapter: MyWrongWordLogRcvAdapter? = adapter
                    if (rcvAdapter == null) {
                        // The layout manager, item decoration and adapter are set only here, so
                        // reloading page 1 never stacks a second decoration.
                        adapter = MyWrongWordLogRcvAdapter(list)

                        adapter?.f_3 = ListenerDispatcher(this)

                        adapter?.g = DispatchListener(this)

                        rcv.layoutManager = LinearLayoutManager(MyApplication.appContext)
                        rcv.setHasFixedSize(true)

                        val lid = LinearItemDecoration(dpToPx(4))
                        lid.includeBottomEdge = true
                        rcv.addItemDecoration(lid)

                        rcv.adapter = adapter
                    } else {
                        rcvAdapter.t(list);
                    }

                } else {
                    adapter?.b(list);
                }

                // The threshold matches the 20 pagerows requested: 13 rows take the first branch,
                // and 20 rows take the second, where both checks are always true.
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
                statusView?.d()
                // Stepping back makes the next load ask for the same page again; a failure on page
                // 1 leaves pageNo at 1.
                if (pageNo > 1) pageNo--
            }
        }
    }

    // 删除选择刷新列表
    override fun onProgressChanged(model: ResponseData, position: Int) {
        when (model.getRtCode()) {
            "0000" -> {

                ToastUtils.f("删除成功!")

                // A position of -1 means a batch delete of every row whose "isSelect" flag is
                // true, a missing flag counting as false.
                if (position == -1) {

                    // 倒序移除，正序遍历时列表大小在变会索引越界

                    val rcvAdapter: MyWrongWordLogRcvAdapter? = adapter
                    if (rcvAdapter != null) {
                        for (index in rcvAdapter.a_5.size - 1 downTo 0) {
                            if ((rcvAdapter.a_5[index] as Map<*, *>).getTypedValue(
                                    "isSelect",
                                    false
                                )
                            ) {
                                rcvAdapter.r(index)
                            }
                        }
                    }

                    // Flips selectMode and informs the activity; if the batch removed every row,
                    // it shows the no-data toast instead and leaves the mode unchanged.
                    toggleAllSelect();
                } else {
                    adapter?.r(position)
                }

                // This can only switch the view to the empty state; rows that remain do not change
                // the current status view.
                updateEmptyView()

            }
            "0003" -> {
                context?.showLoginExpired()
            }
            else -> {
                ToastUtils.f(model.getRtNote())
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    // 更新空视图状态
    fun updateEmptyView() {
        // A null adapter makes the comparison false, so nothing happens before the first page has
        // loaded.
        if (adapter?.a_5?.isEmpty() == true) {
            statusView?.b()
        }
    }

    // 全选/反选
    fun toggleAllSelect() {
        // Either a null adapter or an empty list gives the no-data toast, so selectMode is not
        // toggled while nothing is shown.
        if (adapter?.a_5.isNullOrEmpty()) {
            ToastUtils.f("暂无数据!");
        } else {
            val oldIsSelectAll: Boolean? = adapter?.selectMode
            if (oldIsSelectAll == true) {
                adapter?.selectMode = false;
            } else {
                adapter?.selectMode = true;
            }

            val act = activity
            if (act is MyWrongLogListActivity) {
                // The activity receives the previous value: leaving select mode passes true, and
                // entering it passes false.
                act.setEditMode(oldIsSelectAll == true)
            }

        }

    }

    // 加载列表数据
    fun loadList(status: LoadStatus) {
        // Every request here starts from an empty ResponseData; the MMKV helper is handed this
        // object together with the field name "token".
        val params = ResponseData(null)
        MmkvHelper.putString(
            "userLoginInfoFile",
            "userToken",
            "",
            "mmkvWithID(USER_LOGIN_FI\u2026g(UserInfo.KEY_TOKEN, \"\")",
            params,
            "token"
        );

        // A page size of 20 is the same number onProgress compares against.
        params.setPageField("pageno", pageNo);
        params.setPageField("pagerows", 20);

        // The view is checked before rootView shows the loading message with the caller's status.
        presenter.checkViewAttached()
        presenter.rootView?.showStatusMessage("请求中...", status)
        val model = presenter.model.value as RefreshModel
        val reqBody = buildSignedBody(params);

        // The request runs through the IO-to-main switcher; the two LoadConsumers share the status
        // and differ only by signal, SIGNAL_NONE and 1.
        val d = RxHelper.ioToMain(
            RetrofitManager.service.selectErrorWord(reqBody),
            "RetrofitManager.service.\u2026chedulerUtils.ioToMain())"
        )
            .i(
                LoadConsumer(presenter, status, SIGNAL_NONE),
                LoadConsumer(presenter, status, 1),
                a_2.b,
                a_2.c
            )

        // Registering the disposable with the presenter ties the request to the presenter's
        // lifetime.
        presenter.addDisposable(d)
    }

    // 删除选中单词(position为-1是删除所有选中,否则删除指定position的单词)
    fun deleteLogs(position: Int, logId: Int) {

        val params = ResponseData(null)
        MmkvHelper.putString(
            "userLoginInfoFile",
            "userToken",
            "",
            "mmkvWithID(USER_LOGIN_FI\u2026g(UserInfo.KEY_TOKEN, \"\")",
            params,
            "token"
        );

        // Every row must be a HashMap, or the cast throws; a selected row without "logId" adds 0,
        // so selected rows with logIds 7 and 9 send the list [7, 9].
        if (position == -1) {
            val selectIds = adapter?.let {
                ArrayList<Int>().apply {
                    for (item: Any in it.a_5) {
                        val item1: HashMap<*, *> = item as HashMap<*, *>
                        if (item1.getTypedValue<Boolean>("isSelect", false)) {
                            add(item1.getTypedValue<Int>("logId", 0));
                        }
                    }
                }
            }

            params.setInList(selectIds)
        } else {
            // A single delete sends only the logId passed by the caller, and the position is used
            // only when the reply is handled.
            params.setInPojo("logId", logId)
        }


        presenter.checkViewAttached()
        // OPERATE is the status shown for deletes, unlike the LAYOUT or caller-given status used
        // by loadList.
        presenter.rootView?.showStatusMessage("删除中...", LoadStatus.OPERATE)

        val model = presenter.model.value as RefreshModel
        val reqBody = buildSignedBody(params);

        // The position is passed into PageLoadConsumer along with the presenter.
        val d = RxHelper.ioToMain(
            RetrofitManager.service.delErrorWord(reqBody),
            "RetrofitManager.service.\u2026chedulerUtils.ioToMain())"
        )
            .i(
                PageLoadConsumer(
                    presenter,
                    position
                ),
                ResultConsumer2(presenter),
                a_2.b,
                a_2.c
            )

        presenter.addDisposable(d)
    }

    /**
     * 删除操作通知刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(event: WordWrongLogDeleteEvent?) {

        // A null event is ignored; otherwise the row at event.position is removed, and the empty
        // state is checked even when there is no adapter.
        if (event != null) {
            if (adapter != null) {
                adapter?.r(event.position);
            }
            updateEmptyView()
        }

    }

    companion object {
        /**
         * The signal number given to the first consumer in loadList.
         */
        const val SIGNAL_NONE = 0
    }
}
