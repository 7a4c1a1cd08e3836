/*
 * Shows the income records earned from one invited teacher, under a header with that teacher's
 * name, avatar and total earnings taken from the launching intent. initData reads the intent
 * extras, initView fills the header and adds the date-filter arrow, and initListener starts the
 * first request. loadRecords builds a signed query from the stored token, teacherId, page number
 * and optional date range, and hands the stream to the presenter. onPaperClosed fills or extends
 * the list depending on the current page, and rolls page back after a failed load.
 */
package com.zenbemex.sakura.ui.account.activity

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import app.api.ApiServiceHolder
import app.contract.PaperLifecycleListener
import app.dispatch.ListPresenter
import app.dispatch.StatusCallback
import app.event.RefreshEvent
import ha.DateRangePicker
import app.refresh.RefreshListener
import app.rx.ThreadSwitcher
import app.text.StringUtils
import app.text.BaseItemListeners
import app.text.DateRangeCallback
import app.time.DateFormatter
import app.util.buildSignedBody
import app.view2.AppUtils
import app.view2.ViewUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.account.adapter.InviteTeacherIncomeRecordAdapter
import com.zenbemex.sakura.view.LinearItemDecoration
import jsonpath.ResponseData
import kotlinx.android.synthetic.main.activity_invite_teacher_income_record.*
import java.util.Calendar
import java.util.Date
import java.util.Locale

class InviteTeacherIncomeRecordActivity : BaseWhiteStatusActivity(), PaperLifecycleListener, View.OnClickListener {
    /**
     * 被邀请人ID
     */
    private lateinit var teacherId: String

    /**
     * 被邀请人姓名
     */
    private var teacherName: String? = null

    /**
     * 被邀请人头像
     */
    private var headPicture: String? = null

    /**
     * 累计收益
     */
    private var earningsAmount: Float = 0F

    override fun bindRetryClick() {
        super.bindRetryClick()
        iv_back?.let { ViewUtils.setOnClick(it) { finish() } }
        refreshLayout?.v(object : RefreshListener() {
            override fun onRefresh(refreshLayout: RefreshEvent) {
                // Refresh restarts from the first page, so onPaperClosed takes its page-1 branch
                // and replaces the list instead of passing it to adapter.b.
                page = 1
                loadRecords(LoadStatus.REFRESH)
            }

            override fun onLoadMore(refreshLayout: RefreshEvent) {
                // page is advanced before the request. If the request fails, onPaperClosed's else
                // branch steps it back, so a failed load of page 3 leaves page at 2 and the next
                // load-more asks for page 3 again.
                page++
                loadRecords(LoadStatus.REFRESH)
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_invite_teacher_income_record
    }

    override fun initListener() {
        loadRecords(LoadStatus.LAYOUT)
    }

    override fun onPaperAttached(data: ResponseData) {
    }

    override fun onPaperDetached(data: ResponseData) {
    }

    /**
     * This must stay above the init block, because Kotlin runs property initializers and init
     * blocks in source order and init reads presenter.
     */
    private val presenter by lazy {
        ListPresenter()
    }

    init {
        presenter.attachView(this)
    }

    private var dateDialog: DateRangePicker? = null
    /**
     * Both values stay 0 until set. A range is sent only when both are non-zero, so with beginTime
     * set but endTime still 0 the query carries no dates.
     */
    var beginTime: Long = 0
    var endTime: Long = 0
    var page = 1
    /**
     * This reads teacherId, a lateinit property, so it must run only after initData has assigned
     * it; otherwise Kotlin throws UninitializedPropertyAccessException.
     */
    fun loadRecords(status: LoadStatus) {
        val query = ResponseData(null)
        query.setInPojo(
            "token",
            MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", "")
        )
        query.setInPojo("teacherId",teacherId)
        query.setPageField("pageno", page)
        if (beginTime != 0L && endTime !=0L){
            query.setInPojo("beginTime",DateFormatter.formatDate(beginTime))
            query.setInPojo("endTime",DateFormatter.formatDate(endTime))
        }
        presenter.checkViewAttached()
        presenter.mRootView?.showLoading("请求中...", status)
        val requestBody = query.buildSignedBody()
        val disposable = ThreadSwitcher.ioToMain(
            ApiServiceHolder.service.teacherEarningsInfo(requestBody),
            "RetrofitManager.service.…chedulerUtils.ioToMain())"
        ).subscribe(StatusCallback(presenter, status, 2), StatusCallback(presenter, status, 3))
        presenter.addSubscription(disposable)
    }

    override fun onPaperOpened(data: ResponseData) {
    }

    override fun initData() {
        // A missing extra becomes an empty string, which triggers the toast and finish. The
        // lateinit property is still assigned, so later reads do not throw.
        teacherId = intent?.getStringExtra("teacherId") ?: ""//被邀请人ID
        if (teacherId.isEmpty()) {
            ToastUtils.f("进入异常，请重新打开！")
            finish()
        }
        intent?.let {
            teacherName = it.getStringExtra("teacherName")
            headPicture = it.getStringExtra("headPicture")
            // When the extra is absent, earningsAmount keeps 0 and the header shows ¥0.00.
            earningsAmount = it.getFloatExtra("earningsAmount",0F)
        }
    }

    override fun initView() {
        addImageChooseDate()
        tv_title.text = teacherName?:"收益详情"
        // This formats to two decimals with the Chinese locale, so 12.5 is shown as ¥12.50.
        tv_income_count.text = String.format(Locale.CHINESE, "¥%.2f", earningsAmount)
        // The avatar is loaded only for a non-empty path that joins into a non-null URL, and only
        // while the image view exists.
        if (!headPicture.isNullOrEmpty()){
            val pic = StringUtils.joinPath("https://media.site.example", headPicture)
            if (iv_head_pic != null && pic != null){
                Glide.with(this).load(pic).into(iv_head_pic)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rl_btn -> {//筛选时间
                // The picker is built once and then reused. Its initial range runs from exactly
                // one day before now up to now.
                if (dateDialog == null) {
                    val yesterday: Date =
                        Calendar.getInstance(Locale.CHINESE).apply {
                            time = Date()
                            add(Calendar.DAY_OF_MONTH, -1)
                        }.time
                    dateDialog = DateRangePicker(
                        this,
                        yesterday,
                        Date(),
                        DateRangeCallback(this@InviteTeacherIncomeRecordActivity),
                    )
                }
                dateDialog?.showCenter(rl_btn)
            }
        }
    }

    private fun addImageChooseDate() {
        ImageView(this).let {
            it.setImageResource(R.mipmap.drop_down_arrow)
            rl_btn.addView(it)
            rl_btn.setPadding(0, 0, 0, 0)
            val size = AppUtils.getDimenPx(this, R.dimen.app_px_32)
            ViewUtils.setSize(it, size, size)
        }
        rl_btn.setOnClickListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    override fun onPaperClosed(data: ResponseData) {
        when (data.rtCode) {
            "0000" -> {
                val infoList = data.outListSafe
                // On page 1, the status view is set by whether the list is empty, and the adapter
                // is either created along with the RecyclerView setup or given the new list
                // through t. Later pages go to adapter.b.
                if (page == 1) {
                    if (infoList.isEmpty()) {
                        statusView?.b()
                    } else {
                        statusView?.a()
                    }
                    val adapter = adapter
                    if (adapter == null) {
                        this.adapter = InviteTeacherIncomeRecordAdapter(infoList)
                        this.adapter?.f_3 = BaseItemListeners.DEFAULT_LISTENER
                        rcv.layoutManager = LinearLayoutManager(this)
                        rcv.setHasFixedSize(true)
                        rcv.addItemDecoration(LinearItemDecoration(AppUtils.getDimenPx(this, R.dimen.app_px_16)).apply {
                            includeBottomEdge = true
                        })
                        rcv.adapter = this.adapter
                    } else {
                        adapter?.t(infoList)
                    }
                } else {
                    adapter?.b(infoList)
                }
                val pageSize = infoList.size
                refreshLayout?.let {
                    // A page shorter than 20 items is treated as the last one. For example, 12
                    // items calls t(true), while exactly 20 items sets s and O to true.
                    if (pageSize < 20) {
                        refreshLayout?.t(true)
                    } else {
                        it.s(pageSize >= 20)
                        it.O = pageSize >= 20
                    }
                }
            }
            "0003" -> {
                AppUtils.showLoginExpired(this, false, null, 3)
            }
            else -> {
                ToastUtils.f(data.rtNote)
                // This undoes the increment from onLoadMore so the same page is requested next
                // time. Page 1 is never decremented.
                if (page > 1) page--
            }
        }
    }

    /**
     * The adapter stays null until the first page-1 response with rtCode 0000 arrives.
     */
    private var adapter: InviteTeacherIncomeRecordAdapter? = null
}
