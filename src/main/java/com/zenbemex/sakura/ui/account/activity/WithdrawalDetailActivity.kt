/*
 * Shows the teacher's withdrawal records in one unpaged list fetched from selectTeacherDrawings.
 * initListener sends the request once with the stored token. The list handling lives in
 * onPaperUpdated, while onPaperLoaded is empty here. The adapter and RecyclerView are configured
 * on the first list response and only refilled on later ones, and the presenter is attached when
 * the activity is constructed and detached in onDestroy.
 */
package com.zenbemex.sakura.ui.account.activity

import app.api.ApiServiceHolder
import app.contract.PaperLoadListener
import app.contract2.WithdrawalDetailClickListener
import app.dispatch.HomePresenter
import app.dispatch.PresenterCallback2
import app.dispatch.ResultDispatcher
import app.rx.ThreadSwitcher
import app.util.buildSignedBody
import app.view2.AppUtils
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.account.adapter.WithdrawalDetailRcvAdapter
import com.zenbemex.sakura.view.LinearItemDecoration
import kotlinx.android.synthetic.main.activity_refresh_bottom_view_root.*
import jsonpath.ResponseData
import qc.a_2

/**
 * 提现明细
 */
class WithdrawalDetailActivity : BaseWhiteStatusActivity(), PaperLoadListener {

    private val presenter by lazy {
        HomePresenter()
    }

    init {
        presenter.attachView(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_refresh_bottom_view_root
    }

    override fun initData() {
    }

    /**
     * The request carries only the token, with no page number or page size, so the whole list
     * comes from one call; LAYOUT is the status shown while it runs.
     */
    override fun initListener() {
        val requestData = ResponseData(null)
        val mmkv = MMKV.mmkvWithID("userLoginInfoFile")
        val userToken: String = mmkv.decodeString("userToken", "")
        requestData.setInPojo("token", userToken)
        // ResultDispatcher and PresenterCallback2 are passed where the order income page uses a
        // StatusConsumer pair, and the disposable goes to the presenter through addDisposable.
        with(presenter) {
            checkViewAttached()
            rootView?.showStatusMessage("加载中...", LoadStatus.LAYOUT)
            val requestBody = buildSignedBody(requestData)
            val disposable = ThreadSwitcher.ioToMain(
                ApiServiceHolder.service.selectTeacherDrawings(requestBody),
                "RetrofitManager.service.\u2026chedulerUtils.ioToMain())"
            )
                .i(
                    ResultDispatcher(this),
                    PresenterCallback2(this),
                    a_2.b, a_2.c
                )
            addDisposable(disposable)
        }
    }

    override fun onPaperPrepared(data: ResponseData) {
    }

    override fun onPaperSaved(data: ResponseData) {
    }

    override fun onPaperLoaded(data: ResponseData, type: LoadStatus) {

    }

    override fun onPaperRemoved(data: ResponseData) {

    }

    override fun initView() {
        // Because of the safe calls, each setting is skipped if the layout has no refreshLayout.
        refreshLayout?.B = false
        refreshLayout?.s(false)
        refreshLayout?.N = true

        title_view.setTitle("提现明细")
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    private var adapter: WithdrawalDetailRcvAdapter? = null
    /**
     * Results are handled only here; any result code other than 0000 and 0003 shows rtNote as a
     * toast.
     */
    override fun onPaperUpdated(data: ResponseData) {
        when (data.rtCode) {
            "0000" -> {
                val list = data.getOutListSafe()
                if (list.isEmpty()) {
                    statusView?.b()
                } else {
                    statusView?.a()
                }

                // Built once so the decoration is added a single time. Unlike the order income
                // page, includeEdge is not set, and the layout manager uses the activity as its
                // context.
                if (adapter == null) {
                    adapter = WithdrawalDetailRcvAdapter(list).also {
                        it.f_3 = WithdrawalDetailClickListener.emptyListener
                    }
                    rcv.layoutManager = LinearLayoutManager(this)
                    rcv.setHasFixedSize(true)
                    rcv.addItemDecoration(
                        LinearItemDecoration(
                            AppUtils.getDimensionPixelSize2(
                                this,
                                R.dimen.padding_14dp
                            )
                        )
                    )

                    rcv.adapter = adapter
                } else {
                    adapter?.t(list)
                }

                // Runs after every 0000 response whatever the list size, and no later page is ever
                // requested here.
                refreshLayout?.t(true)
            }

            "0003" -> {
                // Both failure branches call statusView.d() unconditionally, since this page only
                // loads with LAYOUT.
                AppUtils.showLoginExpired(this)
                statusView?.d()
            }

            else -> {
                ToastUtils.f(data.rtNote)
                statusView?.d()
            }
        }

    }
}
