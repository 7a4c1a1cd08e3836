/*
 * Shows the outline of one question bank: the bank id from the intent picks the title and level
 * label, and a request carrying the stored login token and that id fetches the bank's block types.
 * The response is handled in onParamsFailed by its rtCode: success fills or refreshes the list and
 * the paid-unlock banner, 0003 shows login expiry, and other codes show a toast. A presenter is
 * attached at construction and detached in onDestroy. The list is fetched again after a type 3
 * payment event, or on resume while the qoe value is 0.
 */
package com.zenbemex.sakura.ui.question.activity

import android.content.Intent
import android.view.Gravity
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jsonpath.ResponseData
import ha.ClickDispatcher
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.base.MyApplication
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.question.adapter.QuestionOutlineRcvAdapter
import com.zenbemex.sakura.view.LinearItemDecoration
import com.zenbemex.sakura.view.customView.RTextView
import com.zenbemex.sakura.view.customView.TitleBackView
import app.util.buildSignedBody as buildRequestBody
import app.util.runDelayed
import app.dispatch.ResultConsumer2 as DataConsumer
import app.dispatch.ResultConsumer3 as ErrorConsumer
import app.request.params.ParamsCallback
import app.event2.PayCompleteEvent
import app.view2.AppUtils
import app.view2.setBackgroundRes
import app.view2.setVisible
import app.callback2.ListenerDispatcher as OutlineItemClickListener
import app.api.RetrofitManager
import app.rx.SchedulerUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.lazyinit.LazyServiceHolder
import screen.DimenUtils
import java.util.Locale

class QuestionOutlineActivity : BaseWhiteStatusActivity(), ParamsCallback {

    /**
     * Declared above the init block so it is already initialized when init calls getPresenter();
     * property initializers and init blocks run in source order.
     */
    val presenterLazy: kotlin.Lazy<LazyServiceHolder> = lazy { LazyServiceHolder() }
    /**
     * Defaults to 1 when the intent has no "id" extra; it selects the title in initView and is
     * sent with every outline request.
     */
    var lexiconId = 1
    var outlineAdapter: QuestionOutlineRcvAdapter? = null
    var levelName = ""
    /**
     * Read from the response's "qoe" field on success; while it is 0, onResume may reload the
     * outline.
     */
    var qoeValue = 1
    var qoeEnabled = false
    var lastLoadTime = 0L

    companion object {
        const val defaultCode = 0
    }

    /**
     * Runs during construction, so the presenter already has this view attached before any
     * lifecycle callback issues a request.
     */
    init {
        getPresenter().attachView(this)
    }


    fun getPresenter(): LazyServiceHolder {
        return presenterLazy.value
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_question_outline
    }

    override fun initData() {
        intent?.let {
            lexiconId = it.getIntExtra("id", 1)
        }
    }

    override fun initView() {
        // Only ids 1, 2 and 6 set a title and levelName; any other id keeps the layout's title and
        // leaves levelName empty, which then shows as （） in the unlock label.
        when (lexiconId) {
            1 -> {
                findViewById<TitleBackView>(R.id.title_view).setTitle("闯关题库（N1考级）")
                levelName = "N1"
            }

            2 -> {
                findViewById<TitleBackView>(R.id.title_view).setTitle("闯关题库（N2考级）")
                levelName = "N2"
            }

            6 -> {
                findViewById<TitleBackView>(R.id.title_view).setTitle("闯关题库（高考日语）")
                levelName = "高考日语"
            }
        }
        findViewById<TitleBackView>(R.id.title_view).let {
            it.addRightView(RTextView(this, null).apply {
                textSize = DimenUtils.pxToSp(AppUtils.getDimension(this@QuestionOutlineActivity, R.dimen.sp_12))
                setTextColor(AppUtils.getColor(this@QuestionOutlineActivity, R.color.color_B10F6C))
                gravity = Gravity.CENTER
                text = "闯关说明"
                compoundDrawablePadding = AppUtils.getDimensionPixelSize(this@QuestionOutlineActivity, R.dimen.dp_4)
                setBackgroundRes(R.mipmap.ic_dianliang)
            }, ClickDispatcher(this@QuestionOutlineActivity))
        }
    }

    override fun initListener() {
        requestOutline()
    }

    /**
     * Builds the body from the stored token (empty string if none is saved) and lexiconId, and
     * shows a layout-level loading state. It then runs the call on IO and delivers on the main
     * thread, and hands the subscription to the presenter through addSubscription.
     */
    fun requestOutline() {
        val presenter = getPresenter()
        val data = ResponseData(null)
        data.setInPojo("token", MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", ""))
        data.setInPojo("lexiconId", lexiconId)
        presenter.checkViewAttached()
        presenter.rootView?.showLoading("加载数据...", LoadStatus.LAYOUT)
        val requestBody = buildRequestBody(data)
        val disposable = RetrofitManager.service.questionBlockTypes(requestBody)
            .compose(SchedulerUtils.ioToMain())
            .subscribe(DataConsumer(presenter), ErrorConsumer(presenter))
        presenter.addSubscription(disposable)
    }

    override fun onParamsBuilt(data: ResponseData) {}

    override fun onParamsFailed(response: ResponseData) {
        // 0000 is success, 0003 shows the login-expired handling, and any other code shows rtNote
        // as a toast.
        when (response.rtCode) {
            "0000" -> {
                val list = response.outListSafe
                // The RecyclerView is set up only on the first successful response; later
                // responses pass the list to the existing adapter through t, so the item
                // decoration is not added again on each reload.
                if (outlineAdapter == null) {
                    outlineAdapter = QuestionOutlineRcvAdapter(list).apply {
                        f_3 = OutlineItemClickListener(this@QuestionOutlineActivity)
                    }
                    val rcv = findViewById<RecyclerView>(R.id.rcv)
                    rcv.layoutManager = LinearLayoutManager(this@QuestionOutlineActivity)
                    rcv.setHasFixedSize(true)
                    rcv.addItemDecoration(LinearItemDecoration(MyApplication.getContext().resources
                        .getDimensionPixelSize(R.dimen.dp_16)).apply { setIncludeEdge(true) })
                    rcv.adapter = outlineAdapter
                } else {
                    outlineAdapter?.t(list)
                }
                // An empty list calls b on the status view and a non-empty one calls a.
                if (list.isEmpty()) {
                    statusView?.b()
                } else {
                    statusView?.a()
                }
                // Missing fields fall back to qoe 1 and prices 0, so an absent price counts as
                // free.
                qoeValue = response.outPojoWithDef("qoe", 1)
                val price: Float? = response.outPojoWithDef("price", 0f)
                val huaweiPrice: Float? = response.outPojoWithDef("huaweiPrice", 0f)
                // When both prices are 0, the unlock banner is hidden and qoeEnabled follows qoe.
                // Otherwise the banner shows the first price; for example, price 12.5 with
                // levelName N1 gives ¥12.50元解锁闯关题库（N1）, and qoeEnabled is false.
                if (price == 0f && huaweiPrice == 0f) {
                    findViewById<RTextView>(R.id.rtv_unlock).setVisible(false)
                    qoeEnabled = qoeValue != 0
                } else {
                    findViewById<TextView>(R.id.rtv_unlock).text = String.format(
                        Locale.CHINA, "¥%.2f元解锁闯关题库（%s）", price, levelName
                    )
                    findViewById<RTextView>(R.id.rtv_unlock).setVisible(true)
                    qoeEnabled = false
                }
            }

            "0003" -> {
                AppUtils.showLoginExpired(this)
            }

            else -> {
                ToastUtils.f(response.rtNote)
            }
        }
    }

    /**
     * Runs on the main thread; only events of type 3 trigger a reload, 300 ms later, and a null
     * event does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(event: PayCompleteEvent?) {
        when (event?.type) {
            3 -> {
                runDelayed(300L) {
                    requestOutline()
                }
            }
        }
    }

    /**
     * lexiconId is put as a String while blockType is an Int, so the receiving activity must read
     * each with the matching extra getter.
     */
    fun openLevelList(themeType: Int, themeTitle: String) {
        val intent = Intent(this, QuestionLevelThemeListActivity::class.java)
        intent.putExtra("lexiconId", lexiconId.toString())
        intent.putExtra("blockType", themeType)
        intent.putExtra("title", themeTitle)
        startActivity(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        getPresenter().detachView()
    }

    override fun onResume() {
        super.onResume()
        // Reloads only while qoe is 0 and more than 20000 ms have passed since lastLoadTime.
        if (qoeValue == 0 && System.currentTimeMillis() - lastLoadTime > 20000L) {
            requestOutline()
        }
    }
}
