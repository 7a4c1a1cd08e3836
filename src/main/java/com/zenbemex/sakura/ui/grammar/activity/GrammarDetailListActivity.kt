/*
 * Loads the grammar list for one lexicon and type, and shows it in a RecyclerView under a title
 * taken from the launch intent. initData reads the ids and title, initView fills the title and
 * configures the refresh layout, and initListener shows layout loading and subscribes to
 * selectGrammars. onUpdated, the DataLoadResponse callback, handles the result. The first
 * successful result builds the adapter and list, and later ones pass the new list to the existing
 * adapter. onDestroy detaches both presenters that the init block attached.
 */
package com.zenbemex.sakura.ui.grammar.activity

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import exam.callbacks.DataLoadResponse
import com.blankj.utilcode.util.ToastUtils
import com.classic.common.MultipleStatusView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.grammar.adapter.GrammarDetailListRcvAdapter
import com.zenbemex.sakura.view.LinearItemDecoration
import app.dispatch.PresenterCallback2
import app.dispatch.ResultConsumer3
import io.reactivex.disposables.Disposable
import app.error.ExceptionHandler
import app.event.EmptyPresenter
import functions.RxActions
import app.rx.ioToMain
import jsonpath.ResponseData
import listeners.DispatchListener
import app.view2.showLoginExpired
import app.api.RetrofitManager
import presenter.ChapterPresenter
import app.util.buildSignedBody
import app.util.dpToPx

@Suppress("DEPRECATION")
class GrammarDetailListActivity : BaseWhiteStatusActivity(), DataLoadResponse {
    /**
     * Declared nullable but always created by lazy, which is why initListener uses it with !!.
     */
    private val presenter: ChapterPresenter? by lazy {
        ChapterPresenter()
    }

    var grammarAdapter: GrammarDetailListRcvAdapter? = null

    var lexiconId: String? = null

    var typeId: String? = null

    private var typeName: String? = null


    private val eventHelper: EmptyPresenter by lazy {
        EmptyPresenter()
    }

    /**
     * Both presenters are attached during construction, and onDestroy detaches both of them.
     */
    init {
        presenter?.attachView(this)
        eventHelper.attachView(this)
    }

    override fun initListener() {
        val query = ResponseData(null)
        val token = MMKV.mmkvWithID("userLoginInfoFile").getString("userToken", "")
        query.setInPojo("token", token)
        query.setInPojo("lexiconId", lexiconId)
        query.setInPojo("typeId", typeId)
        // Loading is requested with the LAYOUT status, and the error branch of onUpdated passes
        // the same status back to handleStatus.
        presenter!!.checkViewAttached()
        presenter!!.rootView?.showLoading(status = LoadStatus.LAYOUT)
        // The query built above becomes the signed request body for selectGrammars.
        val requestBody = buildSignedBody(query)
        // Both the success and the error handlers of the subscription wrap the presenter. The
        // disposable is then kept by the presenter rather than by this activity.
        val mDisposable: Disposable = RetrofitManager.service.selectGrammars(requestBody)
            .ioToMain()
            .subscribe(PresenterCallback2(presenter!!), ResultConsumer3(presenter!!),
                RxActions.emptyAction, RxActions.emptyConsumer)
        presenter!!.addDisposable(mDisposable)
    }

    override fun initData() {
        if (intent != null) {
            lexiconId = intent?.getStringExtra("lexiconId")
            typeId = intent?.getStringExtra("typeId")
            typeName = intent?.getStringExtra("typeName")
        }
    }

    override fun initView() {
        statusView = findViewById<View>(R.id.layoutStatusView) as MultipleStatusView
        findViewById<TextView>(R.id.tv_title).text = typeName.toString()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).apply {
            s(false)
            B = false
            N = true
        }
    }

    override fun onUpdated(data: ResponseData) {
        if (data.rtCode == "0000") {
            val list = data.outListSafe
            // An empty list switches the status view differently from a non-empty one, but the
            // adapter is still built or updated in both cases.
            if (list.isEmpty()) {
                statusView?.b()
            } else {
                statusView?.a()
            }

            // The adapter, layout manager and decoration are set up only once, on the first
            // successful result; later results go to the existing adapter.
            if (grammarAdapter == null) {
                grammarAdapter =
                    GrammarDetailListRcvAdapter(list)

                grammarAdapter!!.f_3 = DispatchListener(this)

                val rcv = findViewById<RecyclerView>(R.id.rcv)
                rcv.apply {
                    layoutManager = LinearLayoutManager(this@GrammarDetailListActivity)
                    val contactsItemDecoration =
                        LinearItemDecoration(dpToPx(4))
                    contactsItemDecoration.includeBottomEdge = true
                    // Tells the RecyclerView that changes to its items do not change its own size.
                    setHasFixedSize(true)
                    addItemDecoration(contactsItemDecoration)
                    adapter = grammarAdapter
                }
            } else {
                grammarAdapter!!.t(list)
            }
        } else if (data.rtCode == "0003") {
            showLoginExpired()
        } else {
            // Any code other than "0000" or "0003" shows the server note and then reports a failed
            // LAYOUT load with the error code held by ExceptionHandler.
            ToastUtils.f(data.rtNote)
            handleStatus(false, type = LoadStatus.LAYOUT, statusCode = ExceptionHandler.errorCode)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_grammar_detail_list
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching happens after super.onDestroy, for both the chapter presenter and the event
        // helper.
        presenter?.detachView()
        eventHelper.detachView()
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
