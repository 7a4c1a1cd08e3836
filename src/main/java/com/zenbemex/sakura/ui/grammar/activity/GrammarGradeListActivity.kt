/*
 * Loads a list for the screen and shows it in a recycler view. initListener builds a request body
 * carrying the stored user token, puts the presenter's view into layout loading, and subscribes to
 * the presenter model's request with two dispatchers bound to the presenter. The response arrives
 * in onFailed, which branches on rtCode: "0000" fills or refreshes the adapter, "0003" shows the
 * login-expired prompt, and any other code updates the status view and toasts the note. The
 * presenter is attached during construction and detached in onDestroy.
 */
package com.zenbemex.sakura.ui.grammar.activity

import app.view2.AppUtils
import androidx.recyclerview.widget.LinearLayoutManager
import exam.callbacks.GrammarGradeView
import sakura.ui.click.RecyclerClickHandler
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mmkv.MMKV
import com.tencent.qcloud.tuicore.R as TuicoreR
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.base.MyApplication
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.grammar.adapter.GrammarGradeRcvAdapter
import com.zenbemex.sakura.view.LinearItemDecoration
import app.dispatch.ResultDispatcher as GrammarGradeListErrorConsumer
import app.dispatch.ResultDispatcher2 as GrammarGradeListNextConsumer
import jsonpath.ResponseData
import kotlinx.android.synthetic.main.activity_grammar_grade_list.*
import presenter.ListPresenter
import app.util.buildSignedBody

class GrammarGradeListActivity : BaseWhiteStatusActivity(), GrammarGradeView {

    companion object {
        const val defaultCode = 0
    }

    /**
     * Created on first access, which is the init block below, so the presenter exists before any
     * lifecycle callback runs.
     */
    private val presenter by lazy { ListPresenter() }
    var adapter: GrammarGradeRcvAdapter? = null

    /**
     * Attaching here makes presenter.rootView this activity before initListener asks it to show
     * the loading layout.
     */
    init {
        presenter.attachView(this)
    }

    override fun getLayoutId() = R.layout.activity_grammar_grade_list

    override fun initView() {
        statusView = layoutStatusView
        tv_title.text = "语法特训营"

        ll_root.setBackgroundColor(MyApplication.appContext.resources.getColor(TuicoreR.color.white))
        refreshLayout?.s(false)
        refreshLayout?.B = false
        refreshLayout?.N = true
    }

    override fun initData() {

    }

    override fun initListener() {
        val data = ResponseData(null).apply {
            // The token comes from the MMKV store "userLoginInfoFile" under "userToken", with an
            // empty-string default when the key is missing.
            setInPojo("token", MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", ""))
        }
        presenter.checkViewAttached()
        presenter.rootView?.showLoading(status = LoadStatus.LAYOUT)
        val disposable = presenter.model.request(buildSignedBody(data))
            .subscribe(GrammarGradeListNextConsumer(presenter), GrammarGradeListErrorConsumer(presenter))
        // Registering the disposable with the presenter lets the presenter track this request
        // alongside its other subscriptions.
        presenter.addSubscription(disposable)
    }

    override fun onFailed(data: ResponseData) {
        when (data.rtCode) {
            "0000" -> {
                val arr = data.outListSafe
                // Empty and non-empty results drive different status-view calls before the list
                // itself is handled.
                if (arr.isEmpty()) {
                    statusView?.b()
                } else {
                    statusView?.a()
                }
                // The recycler is wired only on the first successful response; later responses
                // hand the new list to the existing adapter, so the item decoration is not added a
                // second time.
                if (adapter == null) {
                    adapter = GrammarGradeRcvAdapter(arr).apply {
                        f_3 = RecyclerClickHandler(this@GrammarGradeListActivity)
                    }
                    rcv.layoutManager = LinearLayoutManager(this)
                    rcv.setHasFixedSize(true)
                    rcv.addItemDecoration(LinearItemDecoration(MyApplication.appContext.resources.getDimensionPixelSize(R.dimen.qb_px_15)).apply { setIncludeEdge(true) })
                    rcv.adapter = adapter
                } else {
                    adapter?.t(arr)
                }
            }
            "0003" -> {
                AppUtils.showLoginExpired(this,false)
            }
            else -> {
                statusView?.d()
                ToastUtils.f(data.rtNote)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detached after super.onDestroy so the presenter drops its reference to this activity.
        presenter.detachView()
    }
}
