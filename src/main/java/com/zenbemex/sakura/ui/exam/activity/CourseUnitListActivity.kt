/*
 * Shows the units and lessons of one book, with a priced unlock bar at the bottom. initListener
 * posts the book id in a signed body to questionSelectCourses and subscribes on the main thread.
 * onDismiss turns a "0000" reply into a price decision for the bottom bar and a flattened list of
 * unit headers and lessons for the RecyclerView. Tapping rtv_unlock opens OrderCashierActivity
 * with a type number derived from bookId. A PayCompleteEvent carrying one of those same type
 * numbers calls initListener again after a short delay, which re-requests the data.
 */
package com.zenbemex.sakura.ui.exam.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.PageRoute
import app.api.ApiServiceHolder
import app.callback2.ClickDispatcher
import com.blankj.utilcode.util.ToastUtils
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.exam.adapter.CourseUnitListAdapter
import com.zenbemex.sakura.ui.pay.activity.OrderCashierActivity
import com.zenbemex.sakura.utils.java.StickyItemDecoration
import com.zenbemex.sakura.view.LinearItemDecoration
import com.zenbemex.sakura.view.customView.RTextView
import app.login.AdRouter as BookNames
import app.login.PayChannelHelper
import app.callback5.DismissListener
import app.dispatch.PresenterCallback
import app.dispatch.ResultConsumer2
import jsonpath.ResponseData
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.event2.PayCompleteEvent
import app.presenter3.SummaryPresenter
import app.rx.ThreadSwitcher
import app.listeners.MmkvValueDispatcher
import app.view2.AppUtils
import app.view2.ViewUtils
import app.util.buildSignedBody
import app.util.getFloat
import app.util.getTypedValue
import app.util.runDelayed
import java.util.Locale

@PageRoute
class CourseUnitListActivity : BaseWhiteStatusActivity()
    , DismissListener
    ,
    View.OnClickListener {

    // This field is declared above init so it is already set when init reads presenter, because
    // Kotlin runs property initializers and init blocks in source order.
    private val presenterLazy = lazy { SummaryPresenter() }

    init {
        presenter.attachView(this)
    }

    override fun initListener() {
        val data = ResponseData(null).apply{
            // putMmkvString receives this ResponseData and the "token" key before bookId is added
            // with want. A null bookId is still passed.
            MmkvValueDispatcher.putMmkvString("userLoginInfoFile", "userToken", "", "mmkvWithID(USER_LOGIN_FI\u2026g(UserInfo.KEY_TOKEN, \"\")", this, "token")
            want("bookId",bookId )
        }
        presenter.checkViewAttached()
        presenter.rootView?.showLoading("请求中...", LoadStatus.LAYOUT)
        val requestBody = buildSignedBody(data)
        val disposable = ThreadSwitcher.ioToMain(
            ApiServiceHolder.service.questionSelectCourses(requestBody),
            "RetrofitManager.service.\u2026chedulerUtils.ioToMain())"
        // ResultConsumer2 kind 8 hands the reply to onDismiss; PresenterCallback kind 12 shows an error.
        ).subscribe(ResultConsumer2(presenter), PresenterCallback(presenter))
        presenter.addSubscription(disposable)
    }
    override fun bindRetryClick() {
        super.bindRetryClick()
        // rtv_unlock gets its click listener here, after the base retry wiring, and onClick routes
        // it to goToCashier.
        findViewById<RTextView>(R.id.rtv_unlock).setOnClickListener(this)
    }
    override fun onDismiss(data: ResponseData) {
        when (data.rtCode) {
            "0000" -> {
                // 未配置任何价格时视为免费
                var freeEntry = false
                // freeEntry is true only when both keys yield the -1f default. If price is missing
                // and huaweiPrice is 9.9, price becomes 9.9 and freeEntry is false. If price is
                // 19.9, the amount ignores huaweiPrice, and freeEntry is false because price is
                // not -1.
                var price = 0f
                data.getFloat("huaweiPrice", -1f).let {
                    price = data.getFloat("price", -1f).let { p -> if (p == -1f) it else p }
                    freeEntry = it == -1f && price == -1f
                }
                findViewById<FrameLayout>(R.id.fl_bottom_view).apply {
                    when {
                        freeEntry -> ViewUtils.setVisible(this,false)
                        else -> {
                            // When this check returns 1, the bar is hidden, statusView gets b and
                            // onDismiss returns at once. The list code below is then not reached
                            // for this reply.
                            if (PayChannelHelper.resolveChannelClose(null, "book") == 1) {
                                if (this != null) ViewUtils.setVisible(this, false)
                                statusView?.b(); return
                            }
                            // With a price of 9.9 the label reads "¥9.90元解锁" followed by the
                            // localized book name. Locale.CHINESE fixes the number format.
                            this@CourseUnitListActivity.findViewById<RTextView>(R.id.rtv_unlock).text = "¥%.2f元解锁%s".format(Locale.CHINESE, price, BookNames.localizedName(bookId))
                            ViewUtils.setVisible(this,true)
                        }
                    }
                }
                // 章节列表
                data.getOutListSafe().let { unitAllList ->
                    if (unitAllList.isEmpty()) {
                        statusView?.b()
                    } else {
                        statusView?.a()
                    }
                    // 将嵌套的 courses 展开为平列表
                    val flatList = flattenUnits(unitAllList)
                    // The first reply builds the adapter and both decorations. Later replies, such
                    // as the reload after a payment, reuse the adapter, so the decorations are
                    // added only once. freeMode is reassigned before t receives the new list.
                    when(adapter){
                        null -> {
                            adapter = CourseUnitListAdapter(flatList as MutableList<Map<String, Any>>).apply {
                                freeMode = freeEntry
                                f_3 = ClickDispatcher(this@CourseUnitListActivity)
                            }
                            findViewById<RecyclerView>(R.id.rcv).let {
                                it.layoutManager = LinearLayoutManager(this@CourseUnitListActivity)
                                it.addItemDecoration(LinearItemDecoration(AppUtils.getDimensionPixelSize2(this@CourseUnitListActivity,R.dimen.x28)).apply { includeBottomEdge = true })
                                it.addItemDecoration(StickyItemDecoration(0))
                                it.adapter = adapter
                            }
                        }
                        else -> adapter?.apply {
                            freeMode = freeEntry
                            t(flatList)
                        }
                    }
                }
            }
            "0003" -> AppUtils.showLoginExpired(this)
            else -> {
                ToastUtils.f(data.rtNote)
                statusView?.d()
            }
        }
    }

    var bookId: String? = null
    var adapter: CourseUnitListAdapter? = null

    override fun onClick(view: View?) {
        when(view?.id){
            R.id.rtv_unlock -> goToCashier()
        }
    }

    /**
     * 将课程列表中嵌套的 courses 字段展开为平列表，
     * 每个单元前插入一条 type=0 的单元标题 header
     */
    fun flattenUnits(list: List<Map<String, Any>>): List<Map<String, Any>> {
        // For example, the units [{unitId 1, courses [c1, c2]}, {unitId 2, no courses list}] give
        // [header(type 0, unitId 1), c1, c2]. A unit whose courses value is not a List adds
        // neither a header nor lessons. The flattened list is an ArrayList, which is why the
        // MutableList cast in onDismiss holds.
        val flatList = ArrayList<Map<String, Any>>()
        for (item in list) {
            val cs = item["courses"]
            if (cs is List<*>) {
                @Suppress("UNCHECKED_CAST")
                val courses = cs as List<Map<String, Any>>
                // 插入单元标题 header
                val header: MutableMap<String, Any> = HashMap()
                header["type"] = 0
                // -1 and "" are the defaults passed to getTypedValue when the unit lacks these
                // keys.
                header["unitId"] = getTypedValue(item, "unitId", -1)
                header["unitName"] = getTypedValue(item, "unitName", "")
                flatList.add(header)
                // 插入该单元下的每节小课
                flatList.addAll(courses)
            }
        }
        return flatList
    }

    val presenter:SummaryPresenter get() = presenterLazy.value


    companion object {
        @JvmStatic
        fun start(context: Context?, bookId: String?) {
            // A null context makes start return without doing anything. bookId is put as an extra
            // even when it is null.
            context ?: return
            val intent = Intent(context, CourseUnitListActivity::class.java)
            intent.putExtra("bookId", bookId)
            context.startActivity(intent)
        }
    }
    override fun getLayoutId() = R.layout.layout_activity_course_unit_list

    override fun initData() {
        bookId = intent.getStringExtra("bookId")
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = BookNames.localizedName(bookId) //书名作为标题
        // refreshLayout is nullable, so these settings apply only when it exists.
        refreshLayout?.run {
            B = false
            s(false)
            N = true
        }
    }

    fun goToCashier() {
        // bookId is compared with the book string resources, and an unmatched or null bookId falls
        // back to 5. These type numbers are the same set that handleEvent accepts.
        val productType: Int = when (bookId) {
            getString(R.string.book_json1) -> 5
            getString(R.string.book_json2) -> 6
            getString(R.string.book_json3) -> 8
            getString(R.string.book_json4) -> 9
            getString(R.string.book_json5) -> 10
            getString(R.string.book_electron) -> 11
            getString(R.string.book_electron1) -> 12
            getString(R.string.book_electron2) -> 13
            else -> 5
        }
        val intent = Intent(this, OrderCashierActivity::class.java)
        // type is always sent, but bookId only when it is non-null.
        if (bookId != null) {
            intent.putExtra("bookId", bookId)
        }
        intent.putExtra("type", productType)
        startActivity(intent)
    }

    /**
     * 收到类型匹配的支付事件后，延迟 300ms 重新请求数据。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(event: PayCompleteEvent?) {
        if (event == null) return
        val type = event.type
        // Only events whose type is one that goToCashier can produce trigger a reload. Other types
        // and a null event are ignored.
        val isTypeMatch =
            type == 5 || type == 6 || type == 8 || type == 9 || type == 10 || type == 11 || type == 12 || type == 13
        if (!isTypeMatch) return
        // initListener re-sends the request after runDelayed's 300 ms delay, and onDismiss then
        // redraws through the reused adapter.
        runDelayed(300L) {
            initListener()
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // super.onDestroy runs before the presenter is detached.
        presenter.detachView()  //预防内存泄漏
    }
}
