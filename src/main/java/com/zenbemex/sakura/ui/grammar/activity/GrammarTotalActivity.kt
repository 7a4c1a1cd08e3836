/*
 * Shows one list per lexicon, chosen by the lexiconId and lexiconName extras that start puts on
 * the intent. initData copies those extras into fields, initView builds the title from
 * lexiconName, and initListener sends the token and lexiconId through RetrofitManager's
 * selectTypesByLexiconId call. That call is moved to the IO scheduler and back to the main thread,
 * and its result reaches onChanged through dispatchers bound to the presenter. onChanged fills or
 * refreshes the adapter on "0000", prompts for login on "0003", and otherwise toasts the note and
 * passes the shared error code to handleStatus. The presenter is attached at construction and
 * detached in onDestroy.
 */
package com.zenbemex.sakura.ui.grammar.activity

import app.view2.AppUtils
import android.annotation.SuppressLint
import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import exam.callbacks.DetailResponse
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.grammar.adapter.GrammarTotalRcvAdapter
import com.zenbemex.sakura.view.LinearItemDecoration
import app.dispatch.ResultConsumer3 as GrammarTotalErrorConsumer
import app.dispatch.PresenterCallback2 as GrammarTotalNextConsumer
import app.contract2.AdapterItemListener
import android.content.Intent
import app.error.ExceptionHandler
import jsonpath.ResponseData
import kotlinx.android.synthetic.main.activity_grammar_total.*
import app.api.RetrofitManager
import presenter.DetailPresenter
import app.rx.SchedulerUtils
import app.util.buildSignedBody
import app.util.dpToPx

class GrammarTotalActivity : BaseWhiteStatusActivity(), DetailResponse {

    companion object {
        const val defaultCode = 0

        @JvmStatic
        fun start(
            context: Context?,
            lexiconId: String,
            lexiconName: String
        ) {
            // A null context returns without starting anything and without raising an error.
            if (context == null) return

            // These extra keys must match the keys read back in initData.
            val intent = Intent(context, GrammarTotalActivity::class.java).putExtra("lexiconId", lexiconId)
            intent.putExtra("lexiconName", lexiconName)

            context.startActivity(intent)
        }
    }

    /**
     * Stays null until initData reads the intent, and is sent as the lexiconId field of the
     * request.
     */
    var lexiconId: String? = null
    private var lexiconName: String? = null

    private val presenter by lazy { DetailPresenter() }
    var adapter: GrammarTotalRcvAdapter? = null

    init {
        presenter.attachView(this)
    }

    override fun getLayoutId() = R.layout.activity_grammar_total

    @SuppressLint("SetTextI18n")
    override fun initView() {
        statusView = layoutStatusView
        tv_title.text = "${lexiconName}总复习"

        refreshLayout?.s(false)
        refreshLayout?.B = false
        refreshLayout?.N = true
    }

    override fun initData() {
        intent?.let {
            // getStringExtra yields null for a missing key, so launching without start leaves both
            // fields null.
            lexiconId = intent.getStringExtra("lexiconId")
            lexiconName = intent.getStringExtra("lexiconName")
        }
    }

    override fun initListener() {
        val data = ResponseData(null).apply {
            setInPojo("token", MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", ""))
            // The lexiconId field is set from whatever initData stored, including null.
            setInPojo("lexiconId", lexiconId)
        }
        presenter.checkViewAttached()
        presenter.rootView?.showLoading(status = LoadStatus.LAYOUT)
        // creates the presenter's model on first use
        presenter.model
        val requestBody = buildSignedBody(data)
        // The request is made on the service directly rather than through the model, and ioToMain
        // makes the result arrive on the main thread where onChanged updates views.
        val disposable = RetrofitManager.service.selectTypesByLexiconId(requestBody)
            .compose(SchedulerUtils.ioToMain())
            .subscribe(GrammarTotalNextConsumer(presenter), GrammarTotalErrorConsumer(presenter))
        presenter.addSubscription(disposable)
    }

    /**
     * Called with the response whatever its rtCode; the branches below choose how the screen
     * reacts.
     */
    override fun onChanged(data: ResponseData) {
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
                // The recycler is wired only on the first "0000" response; later ones replace the
                // adapter's data, so the spacing decoration is not added again.
                if (adapter == null) {
                    adapter = GrammarTotalRcvAdapter(arr).apply {
                        f_3 = AdapterItemListener(this@GrammarTotalActivity)
                    }
                    rcv.layoutManager = LinearLayoutManager(this)
                    rcv.setHasFixedSize(true)
                    // Item spacing is 4 dp, converted to pixels by dpToPx.
                    rcv.addItemDecoration(LinearItemDecoration(dpToPx(4)).apply { setIncludeEdge(true) })
                    rcv.adapter = adapter
                } else {
                    adapter?.t(arr)
                }
            }
            "0003" -> {
                AppUtils.showLoginExpired(this,false)
            }
            else -> {
                ToastUtils.f(data.rtNote)
                // The failure status uses ExceptionHandler.errorCode instead of a code derived
                // from this response's rtCode.
                handleStatus(false, type = LoadStatus.LAYOUT, statusCode = ExceptionHandler.errorCode)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detached after super.onDestroy so the presenter drops its reference to this activity.
        presenter.detachView()
    }
}
