/*
 * Pages through the user's coupon cards with a ListPresenter that this fragment attaches in init
 * and detaches in onDestroy. requestCoupons posts the token and pageNo to selectMyCardList, and
 * the presenter reports back through showStatus. There, rtCode "0000" fills or extends the list,
 * "0003" shows the login-expired screen, and any other code shows rtNote and steps the page back.
 * Each resume starts a request.
 */
package com.zenbemex.sakura.ui.user.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import app.api.ApiServiceHolder
import app.view2.showLoginExpired
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseFragment
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.user.adapter.CouponsListRcvAdapter
import com.zenbemex.sakura.view.LinearItemDecoration
import view.callback.StatusResultListener
import app.event.ListPresenter
import app.event.ListResultConsumer
import jsonpath.ResponseData
import kotlinx.android.synthetic.main.fragment_my_coupons.*
import app.ui.listener3.MyCouponsRefreshListener
import app.rx.ThreadSwitcher
import app.util.buildSignedBody
import app.util.dpToPx

class MyCouponsFragment : BaseFragment(), StatusResultListener {
    companion object {
        private const val ZERO = 0
    }

    override fun getLayoutId() = R.layout.fragment_my_coupons

    private var adapter: CouponsListRcvAdapter? = null
    /**
     * One-based page number sent as "pageno". showStatus treats 1 as a fresh list and any higher
     * value as an appended page.
     */
    var pageNo = 1

    /**
     * Created lazily but forced at construction by the init block, which attaches this fragment as
     * its view.
     */
    private val presenter: ListPresenter by lazy { ListPresenter() }

    fun requestCoupons(status: LoadStatus) {
        val postData = ResponseData(null)
        val token =
            MMKV.mmkvWithID("userLoginInfoFile").decodeString(
                "userToken",
                ""
            )
        postData.setInPojo("token", token)
        postData.setPageField("pageno", pageNo)
        presenter.checkViewAttached()
        presenter.rootView?.showLoading("正在加载数据...", status)
        val requestBody = buildSignedBody(postData)
        // The two ListResultConsumer instances differ only in their last argument, 0 or 1, and
        // share the presenter and load status.
        val disposable = ThreadSwitcher.ioToMain(
            ApiServiceHolder.service.selectMyCardList(requestBody),
            "RetrofitManager.service.…chedulerUtils.ioToMain())"
        ).i(
            ListResultConsumer(presenter, status, 0),
            ListResultConsumer(presenter, status, 1),
            qc.a_2.b,
            qc.a_2.c
        )
        presenter.addSubscription(disposable)
    }

    override fun showStatus(responseData: ResponseData, loadStatus: LoadStatus) {
        when (responseData.rtCode) {
            "0000" -> {
                val dataList = responseData.outListSafe
                // The first page decides between the status view's two states, depending on
                // whether the list is empty.
                if (pageNo == 1) {
                    if (dataList.isEmpty()) {
                        statusView?.b()
                    } else {
                        statusView?.a()
                    }

                    // The layout manager and decoration are set up only when the adapter is first
                    // made. A later refresh therefore does not stack a second decoration, because
                    // addItemDecoration adds a new one on each call.
                    if (adapter == null) {
                        adapter = CouponsListRcvAdapter(dataList)
                        adapter!!.f_3 = ea.a_2.c

                        rcv.layoutManager = LinearLayoutManager(context)
                        rcv.setHasFixedSize(true)
                        // Items get 4 dp spacing, with the top and bottom edges included.
                        val decoration = LinearItemDecoration(4.dpToPx())
                        decoration.includeTopEdge = true
                        decoration.includeBottomEdge = true
                        rcv.addItemDecoration(decoration)

                        rcv.adapter = adapter
                    } else {
                        adapter?.t(dataList)
                    }
                } else {
                    adapter?.b(dataList)
                }

                // a full page of 20 means more may follow
                refreshLayout?.s(dataList.size >= 20)
                refreshLayout?.O = dataList.size >= 20
            }

            "0003" -> {
                // Skipped when the fragment has no context.
                context?.let { it.showLoginExpired() }
            }

            else -> {
                ToastUtils.f(responseData.rtNote)
                // A failed page rolls the counter back, so pageNo 3 drops to 2, while a failed
                // first page stays at 1.
                if (pageNo > 1) pageNo--
            }
        }
    }

    init {
        presenter.attachView(this)
    }

    override fun initView() {
        // Refresh and load-more events go through MyCouponsRefreshListener, which holds this
        // fragment.
        refreshLayout?.v(MyCouponsRefreshListener(this))
    }

    override fun loadData() {

    }

    /**
     * Each call requests the current page with LoadStatus.LAYOUT before it returns true.
     */
    override fun shouldLoadOnResume(): Boolean {
        requestCoupons(LoadStatus.LAYOUT)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the attach made in init, so the presenter no longer holds this fragment.
        presenter.detachView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
