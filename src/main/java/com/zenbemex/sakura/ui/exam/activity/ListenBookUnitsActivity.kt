/*
 * Shows a listening book's units and their courses, and sells unlocking of the book when it has a
 * price. initData reads the book id and name from the intent. initListener posts a signed unit
 * request through the presenter. onClose turns a response into the price bar and a flat list of
 * unit headers, each followed by its courses. The purchase button opens OrderCashierActivity with
 * a goods type derived from the book id, and a PayCompleteEvent of any of those types reloads the
 * list after a short delay.
 */
package com.zenbemex.sakura.ui.exam.activity

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.exam.adapter.ListenBookUnitListAdapter
import com.zenbemex.sakura.ui.pay.activity.OrderCashierActivity
import com.zenbemex.sakura.utils.java.StickyItemDecoration
import com.zenbemex.sakura.view.LinearItemDecoration
import com.zenbemex.sakura.view.customView.RTextView
import com.zenbemex.sakura.view.customView.TitleBackView
import app.contract2.AdapterItemListener
import app.login.AdRouter as BookNameUtils
import app.login.PayChannelHelper as PayChannelUtils
import app.callback5.CloseListener
import app.event2.PayCompleteEvent
import app.view2.ViewUtils
import app.view2.AppUtils.getDimensionPixelSize2
import app.view2.showLoginExpired
import jsonpath.ResponseData
import app.api.RetrofitManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.presenter3.DetailLoadConsumer
import app.presenter3.DetailPresenter
import app.ui.PageRoute
import app.rx.SchedulerUtils
import app.util.buildSignedBody
import app.util.getFloat
import app.util.getTypedValue
import app.util.putToken
import app.util.runDelayed
import java.util.Locale

/**
 * 听力课程章节列表
 */
@PageRoute
class ListenBookUnitsActivity : BaseWhiteStatusActivity(), CloseListener, View.OnClickListener {

    private var titleView: TitleBackView? = null
    private var recyclerView: RecyclerView? = null
    private var bottomBar: View? = null
    private var unlockButton: RTextView? = null

    private val presenter by lazy { DetailPresenter() }
    /**
     * Read from the intent extras in initData, and null when an extra is missing. bookId is sent
     * in the request, passed to BookNameUtils for the price label and mapped to a goods type in
     * openCashier.
     */
    var bookId: String? = null
    var bookName: String? = null
    /**
     * Built once, on the first response that reaches the list code; later responses reuse it.
     */
    var adapter: ListenBookUnitListAdapter? = null

    /**
     * The first access to the lazy presenter happens here, so it is attached at construction and
     * stays attached until onDestroy.
     */
    init {
        presenter.attachView(this)
    }

    override fun getLayoutId(): Int = R.layout.activity_listen_book_units

    override fun initView() {
        titleView = findViewById(R.id.titleView)
        recyclerView = findViewById(R.id.recyclerView)
        bottomBar = findViewById(R.id.layoutPriceBar)
        unlockButton = findViewById(R.id.tvPurchase)

        // Relies on initData having already filled bookName from the intent.
        titleView?.setTitle(bookName)
        refreshLayout?.B = false
        refreshLayout?.s(false)
        refreshLayout?.N = true
    }

    override fun bindRetryClick() {
        super.bindRetryClick()
        // Clicks on the purchase button arrive in onClick, which reacts only to R.id.tvPurchase.
        unlockButton?.setOnClickListener(this)
    }

    override fun initData() {
        bookId = intent.getStringExtra("bookId")
        bookName = intent.getStringExtra("bookName")
    }

    /**
     * Also serves as the reload entry point: handleEvent calls it again after a matching payment,
     * so the new unlock state is fetched with the same bookId.
     */
    override fun initListener() {
        val params = ResponseData(null)
        params.setInPojo("bookId", bookId)

        params.putToken()

        // 请求书籍单元列表
        val status = LoadStatus.LAYOUT
        presenter.checkViewAttached()
        presenter.view?.showLoading("请求中...", status)
        val requestBody = params.buildSignedBody()
        // The two DetailLoadConsumer instances are the RxJava success and error handlers, told
        // apart by their last argument, 0 and 1. The resulting disposable is registered with the
        // presenter.
        val disposable = RetrofitManager.service.selectListenBookUnits(requestBody)
            .compose(SchedulerUtils.ioToMain())
            .subscribe(DetailLoadConsumer(presenter, status, 0), DetailLoadConsumer(presenter, status, 1))
        presenter.addSubscription(disposable)
    }

    // 单元标题与其课程平铺为一个列表
    private fun flattenCourses(units: List<Map<String, Any?>>): MutableList<Map<String, Any?>> {
        val list = ArrayList<Map<String, Any?>>()
        for (unit in units) {
            val courses = unit["courses"] as? List<Map<String, Any>> ?: continue
            val header = HashMap<String, Any?>()
            // Type 0 is the same value that onClose passes to StickyItemDecoration.
            header["type"] = 0
            header["unitId"] = unit.getTypedValue("unitId", -1)
            header["unitName"] = unit.getTypedValue("unitName", "")
            list.add(header)
            list.addAll(courses)
        }
        return list
    }

    /**
     * Only rtCode 0000 updates the screen. 0003 shows the login-expired prompt, and any other code
     * toasts rtNote.
     */
    override fun onClose(data: ResponseData) {
        if (data.rtCode == "0000") {
            // -1 marks an absent price field, and both fields absent means the book is treated as
            // free.
            val huaweiPrice = data.getFloat("huaweiPrice", -1f)
            val price = data.getFloat("price", -1f)
            val allFree = (huaweiPrice == -1f && price == -1f)
            // The label uses "price", or "huaweiPrice" when "price" is absent.
            val unlockPrice = if (allFree) 0f else if (price == -1f) huaweiPrice else price

            if (allFree) {
                bottomBar?.let { ViewUtils.setVisible(it, false) }
            } else {
                // When resolveChannelClose returns 1, the price bar is hidden and the method
                // returns here, so for this response the list below is neither built nor updated.
                val payMode = PayChannelUtils.resolveChannelClose(null, "book")
                if (payMode == 1) {
                    bottomBar?.let { ViewUtils.setVisible(it, false) }
                    statusView?.b()
                    return
                }
                // Example: an unlockPrice of 19.9 renders as ¥19.90元解锁, followed by
                // BookNameUtils.localizedName(bookId).
                unlockButton?.setText(
                    String.format(
                        Locale.CHINESE,
                        "¥%.2f元解锁%s",
                        unlockPrice,
                        BookNameUtils.localizedName(bookId)
                    )
                )
                bottomBar?.let { ViewUtils.setVisible(it, true) }
            }

            val list = data.outList
            //判断是否存在数据
            if (list.isEmpty()) statusView?.b() else statusView?.a()

            for (m in list) {
                val unit = m as Map<String, Any>
                val courses = unit.getTypedValue("courses", arrayListOf<Map<String, Any?>>())
                if (courses.isNotEmpty()) {
                    val x: MutableMap<String, Any?> = HashMap()
                    x.put("courseId", unit.getTypedValue("courseId", ""))
                }
            }
            // The first build adds the layout manager, spacing and sticky decorations. Later calls
            // only refresh allFree and pass a new flattened list, so the decorations are never
            // added twice.
            if (adapter == null) {
                adapter = ListenBookUnitListAdapter(flattenCourses(list as List<Map<String, Any?>>) as MutableList<Map<String, Any>>)
                adapter?.allFree = allFree
                adapter?.itemListener = AdapterItemListener(this@ListenBookUnitsActivity)
                recyclerView?.layoutManager = LinearLayoutManager(this@ListenBookUnitsActivity)
                recyclerView?.addItemDecoration(LinearItemDecoration(getDimensionPixelSize2(this@ListenBookUnitsActivity, R.dimen.default_margin)).apply { includeBottomEdge = true })
                recyclerView?.addItemDecoration(StickyItemDecoration(0))
                recyclerView?.adapter = adapter
            } else {
                adapter?.allFree = allFree
                adapter?.t(flattenCourses(list as List<Map<String, Any?>>))
            }
        } else if (data.rtCode == "0003") {
            showLoginExpired()
        } else {
            ToastUtils.f(data.rtNote)
        }
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.tvPurchase) {
            openCashier()
        }
    }

    fun openCashier() {
        // Books 341 to 347 map in order to goods types 15 to 21, so "343" gives 17. Any other id,
        // including null, gives 14.
        val goodsType = when (bookId) { "341" -> 15; "342" -> 16; "343" -> 17; "344" -> 18; "345" -> 19; "346" -> 20; "347" -> 21; else -> 14 }
        startActivity(Intent(this@ListenBookUnitsActivity, OrderCashierActivity::class.java).apply {
            // The bookId extra is added only when bookId is non-null.
            bookId?.let { putExtra("bookId", it) }
            putExtra("type", goodsType)
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(event: PayCompleteEvent?) {
        if (event != null) {
            val t = event.type
            // Types 14 to 21 are exactly the values openCashier can produce, so any purchase
            // started from this screen triggers a reload.
            if (t == 14 || t == 15 || t == 16 || t == 17 || t == 18 || t == 19 || t == 20 || t == 21) {
                // Reloads 300 ms later through initListener, which updates the existing adapter
                // instead of creating a new one.
                runDelayed(300) { initListener() }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the presenter that was attached in the init block.
        presenter.detachView()
    }
}
