/*
 * Shows the level list for one course unit. initData reads courseId and bookId from the launching
 * intent, and initView titles the page with the book's localized name. initListener posts both ids
 * in a signed body to selectLevelByCourseId, switches the call from IO to the main thread and
 * hands the disposable to the presenter. onReset renders a ResponseData reply: "0000" fills three
 * header texts and the list, "0003" shows the login-expired prompt, and any other code shows
 * rtNote as a toast.
 */
package com.zenbemex.sakura.ui.exam.activity

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiServiceHolder
import com.blankj.utilcode.util.ToastUtils
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.exam.adapter.CourseUnitLevelAdapter
import com.zenbemex.sakura.view.LinearItemDecoration
import app.login.AdRouter as BookNames
import app.callback5.ResetListener
import app.dispatch.PresenterCallback2
import app.dispatch.ResultConsumer3
import app.event.EmptyPresenter
import jsonpath.ResponseData
import app.contract2.AdapterItemListener
import app.presenter3.ResultPresenter
import app.rx.ThreadSwitcher
import app.view2.AppUtils
import app.util.buildSignedBody

//课程单元列表（2极）
class CourseUnitLevelListActivity : BaseWhiteStatusActivity()
    ,
    ResetListener {
    /**
     * initData fills this from the intent and leaves it null when the extra is absent;
     * initListener passes it to want even when it is null.
     */
    var courseId: String? = null
    var bookId: String? = null
    private val eventBusLazy = lazy { EmptyPresenter() }
    private val presenterLazy = lazy { ResultPresenter() }

    /**
     * This block runs after the two lazy fields above are initialized, because Kotlin runs
     * property initializers and init blocks in source order. Moving those fields below this block
     * would leave them null here.
     */
    init {
        presenter.attachView(this)
        eventBusLazy.value.attachView(this)
    }

    override fun initListener() {
        val data = ResponseData(null)
        data.want("bookId", bookId)
        data.want("courseId", courseId)
        presenter.checkViewAttached()
        // The loading layout goes through the nullable rootView, so nothing is shown when rootView
        // is null.
        presenter.rootView?.showLoading("请求中...", LoadStatus.LAYOUT)
        val requestBody = buildSignedBody(data)
        val disposable = ThreadSwitcher.ioToMain(
            ApiServiceHolder.service.selectLevelByCourseId(requestBody),
            "RetrofitManager.service.\u2026chedulerUtils.ioToMain())"
        ).subscribe(PresenterCallback2(presenter), ResultConsumer3(presenter))
        presenter.addSubscription(disposable)
    }

    var levelAdapter: CourseUnitLevelAdapter? = null
    val presenter: ResultPresenter get() = presenterLazy.value

    override fun onReset(data: ResponseData) {
        when (data.rtCode) {
            "0000" -> {
                // The "" argument is the fallback for each of the three header fields.
                findViewById<TextView>(R.id.tv_unit_title).text = data.getOutFieldAs("unitName", "")
                findViewById<TextView>(R.id.tv_course_name).text = data.getOutFieldAs("courseName", "")
                findViewById<TextView>(R.id.tv_take_care).text = data.getOutFieldAs("takeCare", "")
                //列表
                val list = data.getOutListSafe()
                // The first "0000" reply builds the adapter and sets up the RecyclerView. Later
                // replies hand the new list to the existing adapter through t, so the layout
                // manager and the item decoration are added only once.
                when(levelAdapter){
                    null -> {
                        levelAdapter =  CourseUnitLevelAdapter(list).apply {
                            f_3 = AdapterItemListener(this@CourseUnitLevelListActivity)
                        }
                        findViewById<RecyclerView>(R.id.rcv).let {
                            it.layoutManager = LinearLayoutManager(this@CourseUnitLevelListActivity)
                            it.addItemDecoration(LinearItemDecoration(AppUtils.getDimensionPixelSize2(this@CourseUnitLevelListActivity,R.dimen.x20)).apply { includeBottomEdge = true })
                            it.adapter = levelAdapter
                        }
                    }
                    else -> levelAdapter?.t(list)
                }
            }
            "0003" -> AppUtils.showLoginExpired(this)
            else -> {
                ToastUtils.f(data.rtNote)
                statusView?.d()
            }
        }
    }

    override fun getLayoutId() = R.layout.layout_activity_course_unit_level

    override fun initData() {
        intent?.let {
            courseId = it.getStringExtra("courseId")
            bookId = it.getStringExtra("bookId")
        }
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = BookNames.localizedName(bookId) //书名作为标题
    }

    /**
     * super.onDestroy runs first, and then both presenters attached in init are detached.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()  //预防内存泄漏
        eventBusLazy.value.detachView()
    }
}
