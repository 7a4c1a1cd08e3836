/*
 * Shows a paged list of order income records fetched from teacherEarningsInfo, optionally narrowed
 * to a date range picked from the title-bar button. initListener starts the first load, while the
 * refresh callbacks registered in bindRetryClick and the picker callback reload through
 * loadIncomeDetail, and each response is handled in onPaperLoaded. The mutable pageNo, beginTime
 * and endTime fields are shared between these paths: every load reads them, and the response
 * handler rolls pageNo back when a later page fails. The presenter is attached when the activity
 * is constructed and detached in onDestroy.
 */
package com.zenbemex.sakura.ui.account.activity

import app.api.ApiServiceHolder
import app.contract.PaperLoadListener
import app.contract2.OrderIncomeDetailClickListener
import app.dispatch.HomePresenter
import app.dispatch.StatusConsumer
import app.rx.ThreadSwitcher
import app.util.buildSignedBody
import app.view2.AppUtils
import app.view2.ViewUtils
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.base.MyApplication
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.account.adapter.OrderIncomeDetailAdapter
import com.zenbemex.sakura.view.LinearItemDecoration
import kotlinx.android.synthetic.main.activity_refresh_bottom_view_root.*
import ha.DateRangePicker
import jsonpath.ResponseData
import p6.f_2
import qc.a_2
import r6.g_2
import z2.f0_2
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 订单收益明细页
 */
class OrderIncomeDetailActivity : BaseWhiteStatusActivity(), PaperLoadListener,
    View.OnClickListener {

    /**
     * Created on first access, which happens in the init block below, so it exists before any
     * lifecycle callback uses it.
     */
    private val presenter by lazy {
        HomePresenter()
    }

    init {
        presenter.attachView(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_refresh_bottom_view_root
    }

    override fun bindRetryClick() {
        super.bindRetryClick()
        // The first callback restarts from page 1 and the second advances pageNo before loading.
        // Both pass REFRESH, so onPaperLoaded tells them apart only through pageNo.
        refreshLayout?.v(object : g_2 {
            override fun a(refreshLayout: f_2) {
                pageNo = 1
                loadIncomeDetail(LoadStatus.REFRESH)
            }

            override fun d(refreshLayout: f_2) {
                pageNo += 1
                loadIncomeDetail(LoadStatus.REFRESH)
            }
        })
    }

    override fun initData() {

    }

    override fun initListener() {
        // LAYOUT is the status for this first load; the failure branches in onPaperLoaded call
        // statusView.d() only when the type is LAYOUT.
        loadIncomeDetail(LoadStatus.LAYOUT)
    }

    /**
     * Builds the request from the current pageNo, the fixed page size, the stored token and any
     * chosen dates, then posts it through the presenter. It reads pageNo directly, so callers must
     * set the page they want before calling.
     */
    private fun loadIncomeDetail(status: LoadStatus) {
        val requestData = ResponseData(null)
        requestData.setPageField(
            "pageno", pageNo
        )
        requestData.setPageField("pagerows", REQUEST_PAGE_SIZE)

        // The token comes from the userLoginInfoFile store; decodeString returns the given default
        // when no token is stored.
        val mmkv = MMKV.mmkvWithID("userLoginInfoFile")
        val userToken: String = mmkv.decodeString("userToken", "")
        requestData.setInPojo("token", userToken)

        if (statusType != -2) {
            requestData.setInPojo("creditedStatus", statusType)
        }

        // Zero marks a bound that was never chosen, so the date fields are sent only after the
        // picker has set them; each bound is checked on its own.
        if (beginTime != 0L) {
            requestData.setInPojo(
                "beginTime",
                f0_2.e(beginTime)
            )
        }

        if (endTime != 0L) {
            requestData.setInPojo(
                "endTime",
                f0_2.e(endTime)
            )
        }

        // checkViewAttached runs before rootView is used, and the status shown while the request
        // runs is the one the caller passed. The disposable is handed to the presenter through
        // addDisposable rather than kept here.
        with(presenter) {
            checkViewAttached()
            rootView?.showStatusMessage("请求中...", status)
            val requestBody = buildSignedBody(requestData)
            val disposable = ThreadSwitcher.ioToMain(
                ApiServiceHolder.service.teacherEarningsInfo(requestBody),
                "RetrofitManager.service.\u2026chedulerUtils.ioToMain())"
            )
                .i(
                    StatusConsumer(
                        this,
                        status,
                        0
                    ), StatusConsumer(
                        this,
                        status,
                        1
                    ), a_2.b, a_2.c
                )
            addDisposable(disposable)
        }
    }

    /**
     * Created on the first page-1 response and reused for every later one.
     */
    private var adapter: OrderIncomeDetailAdapter? = null

    override fun onPaperPrepared(data: ResponseData) {

    }

    override fun onPaperSaved(data: ResponseData) {

    }

    /**
     * Page to request next. It starts at 1, is set back to 1 by refresh and by the picker, is
     * raised by load-more, and is lowered again when that page fails.
     */
    private var pageNo: Int = 1
    override fun onPaperLoaded(data: ResponseData, type: LoadStatus) {
        when (data.rtCode) {
            "0000" -> {
                val list = data.getOutListSafe()
                // Page 1 replaces the content, or builds the adapter the first time. Any later
                // page is handed to adapter.b instead.
                if (pageNo == 1) {
                    if (list.isEmpty()) {
                        statusView?.b()
                    } else {
                        statusView?.a()
                    }

                    // The RecyclerView is configured only once, because calling addItemDecoration
                    // again on each refresh would stack another decoration.
                    if (adapter == null) {
                        adapter = OrderIncomeDetailAdapter(list).also {
                            it.f_3 = OrderIncomeDetailClickListener.emptyListener
                        }
                        rcv.layoutManager = LinearLayoutManager(MyApplication.appContext)
                        rcv.setHasFixedSize(true)
                        rcv.addItemDecoration(
                            LinearItemDecoration(
                                AppUtils.getDimensionPixelSize2(
                                    this@OrderIncomeDetailActivity,
                                    R.dimen.padding_14dp
                                )
                            ).apply {
                                includeEdge = true
                            }
                        )

                        rcv.adapter = adapter
                    } else {
                        adapter?.t(list)
                    }
                } else adapter?.b(list)

                // Worked example with REQUEST_PAGE_SIZE of 20: a page of 12 rows takes the t(true)
                // path, while a full page of 20 passes true to both s and O.
                val tempSize = list.size
                refreshLayout?.run {
                    if (tempSize < REQUEST_PAGE_SIZE) {
                        t(true)
                    } else {
                        s(tempSize >= REQUEST_PAGE_SIZE)
                        O = tempSize >= REQUEST_PAGE_SIZE
                    }
                }
            }

            "0003" -> {
                AppUtils.showLoginExpired(this)
                // Undoes the load-more increment. For example, a failed request for page 3 leaves
                // pageNo at 2, so the next attempt asks for page 3 again; page 1 is never lowered.
                if (pageNo > 1) pageNo -= 1
                if (type == LoadStatus.LAYOUT)
                    statusView?.d()
            }

            else -> {
                // Any other code shows the server's rtNote as a toast and rolls pageNo back the
                // same way.
                ToastUtils.f(data.rtNote)
                if (pageNo > 1) pageNo -= 1
                if (type == LoadStatus.LAYOUT)
                    statusView?.d()
            }
        }
    }

    override fun onPaperRemoved(data: ResponseData) {

    }

    override fun onPaperUpdated(data: ResponseData) {

    }

    override fun initView() {
        title_view.setTitle("订单收益明细")
        // The date-range button is an icon added into rl_btn at run time. The container's padding
        // is cleared, and the icon is sized square to the 49dp dimension.
        val ivRight = ImageView(this)
        ivRight.setImageResource(R.mipmap.arrw343511_blank)

        rl_btn.run {
            addView(ivRight)
            setPadding(0, 0, 0, 0)
        }

        val itemWidth =
            AppUtils.getDimensionPixelSize2(
                this,
                R.dimen.item_common_Height_width_49dp
            )
        ViewUtils.setSize(ivRight, itemWidth, itemWidth)

        rl_btn.setOnClickListener(this)
    }

    private var dateRangePicker: DateRangePicker? = null
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rl_btn -> {
                // The picker is built on the first click only. Later clicks reuse that same
                // instance, which was created with yesterday and the time of that first click.
                if (dateRangePicker == null) {
                    // 默认开始日期为昨天
                    val currStartData = Calendar.getInstance(Locale.CHINESE).apply {
                        time = Date()
                        add(Calendar.DAY_OF_MONTH, -1)
                    }
                    // The callback stores both bounds as epoch milliseconds from Date.time, which
                    // loadIncomeDetail later passes to f0_2.e.
                    dateRangePicker = DateRangePicker(
                        this,
                        currStartData.time,
                        Date()
                    ) { startBlock, endBlock ->
                        beginTime = startBlock.time
                        // The new range is applied by reloading the list from page 1.
                        endTime = endBlock.time
                        pageNo = 1
                        loadIncomeDetail(LoadStatus.REFRESH)
                    }
                }
                dateRangePicker?.showCenter(rl_btn)
            }
        }
    }

    private var beginTime = 0L

    private var endTime = 0L

    private var statusType: Int = -2

    override fun onDestroy() {
        super.onDestroy()
        // Detaching here pairs with attachView in the init block.
        presenter.detachView()
    }

    companion object {
        /**
         * Sent as pagerows, and compared with each page's size to choose between the t and s calls
         * in onPaperLoaded.
         */
        private const val REQUEST_PAGE_SIZE = 20
    }
}
