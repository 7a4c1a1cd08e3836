/*
 * Lists the teachers the current user has invited, together with the total earnings from them,
 * using a single request with no paging. initListener calls loadBalance. onPaperDetached then
 * reads rtCode to fill in the total, the status view and the list, or to handle an expired login
 * or an error.
 */
package com.zenbemex.sakura.ui.account.activity

import androidx.recyclerview.widget.LinearLayoutManager
import app.api.ApiServiceHolder
import app.callback2.ListenerDispatcher
import app.contract.PaperLifecycleListener
import app.dispatch.ListPresenter
import app.dispatch.StatusCallback
import app.rx.ItemClickDispatcher
import app.rx.ThreadSwitcher
import app.util.buildSignedBody
import app.util.getFloat
import app.view2.AppUtils
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.base.MyApplication
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.account.adapter.InviteTeacherRecordAdapter
import com.zenbemex.sakura.view.LinearItemDecoration
import jsonpath.ResponseData
import kotlinx.android.synthetic.main.activity_my_popularize.*
import java.util.Locale

class InviteTeacherRecordActivity : BaseWhiteStatusActivity(), PaperLifecycleListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_my_popularize
    }

    override fun initListener() {
        loadBalance(LoadStatus.LAYOUT)
    }

    override fun onPaperAttached(data: ResponseData) {
    }

    override fun onPaperOpened(data: ResponseData) {
    }

    override fun bindRetryClick() {
        super.bindRetryClick()
        // refreshLayout.e0 is given a ListenerDispatcher built on this activity.
        refreshLayout?.e0 = ListenerDispatcher(this)
    }

    override fun onPaperDetached(data: ResponseData) {
        when (data.rtCode) {
            "0000" -> {
                val dataList = data.outListSafe
                // totalEarningsAmount falls back to 0 when absent and is shown with two decimals,
                // so 8 becomes ¥8.00.
                tv_income_count?.text =
                    String.format(Locale.CHINESE, "¥%.2f", data.getFloat("totalEarningsAmount", 0F))
                if (dataList.isEmpty()) {
                    statusView?.b()
                } else {
                    statusView?.a()
                }
                // The adapter and RecyclerView setup happen once. Any later 0000 response passes
                // its list to the existing adapter through t.
                if (adapter == null) {
                    val adapter = InviteTeacherRecordAdapter(dataList)
                    this.adapter = adapter
                    // Item clicks on the adapter are wired to an ItemClickDispatcher built on this
                    // activity.
                    adapter.f_3 = ItemClickDispatcher(this)
                    rcv.layoutManager = LinearLayoutManager(MyApplication.appContext)
                    rcv.setHasFixedSize(true)
                    rcv.addItemDecoration(LinearItemDecoration(AppUtils.getDimenPx(this, R.dimen.app_px_16)).apply {
                        includeBottomEdge = true
                    })
                    rcv.adapter = adapter
                } else {
                    adapter?.t(dataList)
                }
            }
            "0003" -> {
                AppUtils.showLoginExpired(this, false, null, 3)
            }
            else -> {
                ToastUtils.f(data.rtNote)
                // Any code other than 0000 and 0003 shows the server's note and calls
                // statusView.d.
                statusView?.d()
            }
        }
    }

    var adapter: InviteTeacherRecordAdapter? = null
    /**
     * This must stay above the init block, because Kotlin runs initializers and init blocks in
     * source order and init reads presenter.
     */
    private val presenter by lazy {
        ListPresenter()
    }

    init {
        presenter.attachView(this)
    }

    /**
     * Only the stored token is sent; the query has no page or date fields, which matches the
     * single-page list.
     */
    fun loadBalance(status: LoadStatus) {
        val query = ResponseData(null)
        query.setInPojo(
            "token",
            MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", "")
        )
        presenter.checkViewAttached()
        presenter.mRootView?.showLoading("请求中...", status)
        val requestBody = query.buildSignedBody()
        val disposable = ThreadSwitcher.ioToMain(
            ApiServiceHolder.service.selectTeacherInvites(requestBody),
            "RetrofitManager.service.…chedulerUtils.ioToMain())"
        ).subscribe(StatusCallback(presenter, status, 0), StatusCallback(presenter, status, 1))
        presenter.addSubscription(disposable)
    }

    override fun initData() {
    }

    override fun initView() {
        refreshLayout?.B = true
        refreshLayout?.s(false) //禁用加载更多功能
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    override fun onPaperClosed(data: ResponseData) {
    }
}
