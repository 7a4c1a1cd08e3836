/*
 * Shows a grid of challenge levels for one lexicon, as vocabulary levels when showType is 0 and as
 * question bank levels otherwise, and opens the chosen level or a cashier screen to pay for
 * access. requestLevels sends a signed request through ListPresenter, and the result comes back to
 * onTabSelected, which sets the instruction button, counts, lock state and adapter from the
 * response. initData must run before initView and requestLevels, since both read showType and
 * lexiconId. The list is requested again after a payment of type 2 or 3, on a
 * RefreshLevelListEvent, and on resume while qoe is 0.
 */
package com.zenbemex.sakura.ui.vocabulary.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.RetrofitManager
import com.blankj.utilcode.util.ToastUtils
import com.classic.common.MultipleStatusView
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.base.MyApplication
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.pay.activity.OrderCashierActivity
import com.zenbemex.sakura.ui.question.activity.QuestionBankBreakThroughActivity2
import com.zenbemex.sakura.ui.vocabulary.adapter.LevelsRcvAdapter
import com.zenbemex.sakura.view.customView.RTextView
import app.contract2.AdapterItemListener as LevelItemClickListener
import app.listener3.TabSelectListener
import toast.dialog.DialogToastHelper
import app.event.ResultDispatcher
import app.event.ViewUpdateDispatcher
import app.event2.EmptyEvent
import app.event2.PayCompleteEvent
import app.event2.RefreshLevelListEvent
import app.login.PayChannelHelper
import app.login.SizeHolder
import java.util.Locale
import jsonpath.ResponseData
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import presenter2.ListPresenter
import app.ui.PageRoute
import app.rx.ThreadSwitcher as RxHelper
import screen.DimenUtils
import screen.ScreenUtils
import app.listeners.MmkvValueDispatcher as MmkvHelper
import app.view2.AppUtils
import app.view2.ViewUtils
import app.util.buildSignedBody
import app.util.dpToPx
import app.util.getTypedValue
import app.util.getMapList
import app.util.runDelayed

@PageRoute
class BreakThroughLevelListActivity : BaseWhiteStatusActivity(), TabSelectListener,
    View.OnClickListener {
    /**
     * Taken from the "lexiconId" extra and may be null; it goes into the request, both level
     * screens and the cashier intent.
     */
    var lexiconId: String? = null
    var levelsAdapter: LevelsRcvAdapter? = null
    /**
     * 0 selects vocabulary endpoints, titles and extras; any other value selects the question bank
     * ones.
     */
    var showType = 0
    /**
     * Set only in onTabSelected: false when a price is shown or when the level set is free and qoe
     * is 0, true when free and qoe is not 0.
     */
    var unlocked = false
    /**
     * Text from the response's levelRule field, shown in the instruction dialog; while it is empty
     * the instruction button stays invisible.
     */
    var levelRule: String? = null
    /**
     * Title suffix chosen in initView and reused inside the unlock button text.
     */
    var levelLabel: String = ""

    // Declared before the init block so the lazy delegate exists when the view is attached
    val presenter by lazy { ListPresenter() }

    init {
        presenter.attachView(this)
    }

    /**
     * Besides the base retry binding, routes the unlock button's clicks to onClick.
     */
    override fun bindRetryClick() {
        super.bindRetryClick()
        (findViewById<View>(R.id.rtv_unlock) as RTextView).setOnClickListener(this)
    }

    /**
     * The first level request starts here, after initData has set showType and lexiconId.
     */
    override fun initListener() {
        requestLevels()
    }

    /**
     * Builds the request, shows the layout loading state and subscribes, so onTabSelected receives
     * the outcome through ResultDispatcher.
     */
    fun requestLevels() {
        val requestData = ResponseData(null)
        val userToken = MmkvHelper.getMmkvString(
            requestData,
            "lexiconId",
            lexiconId,
            "userLoginInfoFile",
            "userToken",
            ""
        )
        // The token is added only when the stored value is non-empty, and before the body is
        // signed, so it is part of the signed content.
        if (!TextUtils.isEmpty(userToken)) requestData.setInPojo("token", userToken)
        val type = this.showType
        // Checked before mRootView is used for the loading state.
        presenter.checkViewAttached()
        presenter.mRootView?.showLoading("加载数据中...", LoadStatus.LAYOUT)
        val requestBody = buildSignedBody(requestData)
        // Vocabulary levels for show type 0, question bank levels otherwise
        val disposable = (if (type == DEFAULT_SHOW_TYPE)
            RxHelper.applySchedulers(
                RetrofitManager.service.wordLevels(requestBody),
                "RetrofitManager.service.…chedulerUtils.ioToMain())"
            )
        else
            RxHelper.applySchedulers(
                RetrofitManager.service.questionLevels(requestBody),
                "RetrofitManager.service.…chedulerUtils.ioToMain())"
            ))
            .subscribe(ResultDispatcher(presenter), ViewUpdateDispatcher(presenter))
        // Registered with the presenter along with its other subscriptions.
        presenter.addDisposable(disposable)
    }

    /**
     * Both branches send the same two extras and differ only in the target activity.
     */
    fun openLevel(levelId: String) {
        if (showType == DEFAULT_SHOW_TYPE) {
            val intent = Intent(this, VocabularyBreakThroughActivity::class.java)
            intent.putExtra("lexiconId", lexiconId)
            intent.putExtra("levelId", levelId)
            startActivity(intent)
        } else {
            val intent = Intent(this, QuestionBankBreakThroughActivity2::class.java)
            intent.putExtra("lexiconId", lexiconId)
            intent.putExtra("levelId", levelId)
            startActivity(intent)
        }
    }

    override fun initData() {
        val intent = intent
        if (intent != null) {
            // Without the extra, showType falls back to 0, the vocabulary mode.
            showType = intent.getIntExtra("showType", DEFAULT_SHOW_TYPE)
            lexiconId = intent.getStringExtra("lexiconId")
        }
    }

    override fun initView() {
        statusView = findViewById<View>(R.id.layoutStatusView) as MultipleStatusView?
        MyApplication.getInstance().getUserInfo()
        (findViewById<View>(R.id.rcv) as RecyclerView).let {
            // Side padding centres two columns of 34% screen width each: with a 1080 px screen and
            // a 96 px inset, (1080 − 734.4 − 96) / 2 = 124.8, stored as 124 px.
            val screenWidth = ScreenUtils.getScreenWidth().toFloat()
            val value = ((screenWidth - 0.34f * screenWidth * 2 - AppUtils.getDimensionPixelSize2(
                this,
                R.dimen.screen_inset_32_ref
            )) / 2).toInt()
            it.setPadding(value, dpToPx(10), value, dpToPx(10))
        }
        (findViewById<View>(R.id.tv_title) as TextView?)?.text =
            if (showType == DEFAULT_SHOW_TYPE) "词库挑战" else "题库挑战"
        // Only lexiconIds "6", "1" and "2" get a label; any other id leaves it empty, so the title
        // gets empty parentheses.
        var levelLabel: String = ""
        when (lexiconId) {
            "6" -> levelLabel = "高考日语"
            "1" -> levelLabel = "N1"
            "2" -> levelLabel = "N2"
        }
        this.levelLabel = levelLabel
        (findViewById<View>(R.id.tv_title) as TextView?)?.append("（${levelLabel}）")
        val mLayoutQa = findViewById<View>(R.id.rl_btn) as RelativeLayout
        // The instruction button is created in code and placed inside rl_btn; gravity 17 is
        // Gravity.CENTER.
        val rTextView = RTextView(this, null)
        rTextView.textSize =
            DimenUtils.pxToSp(AppUtils.getDimension2(this, R.dimen.text_size_14_ref).toFloat()).toFloat()
        rTextView.setTextColor(AppUtils.getColor(this, R.color.text_gray_ref))
        rTextView.gravity = 17
        rTextView.text = "闯关说明"
        rTextView.compoundDrawablePadding = AppUtils.getDimensionPixelSize2(this, R.dimen.space_8_ref)
        ViewUtils.applyStyle(rTextView, R.mipmap.question_answer_icon)
        mLayoutQa.addView(rTextView)
        (findViewById<View>(R.id.rl_btn) as RelativeLayout).setOnClickListener(this)
        (findViewById<View>(R.id.rl_btn) as RelativeLayout).visibility = View.INVISIBLE
    }

    /**
     * Receives the level response; rtCode "0000" fills the screen, "0003" shows the login-expired
     * prompt, and any other code goes to the else branch.
     */
    override fun onTabSelected(data: ResponseData) {
        when (data.rtCode) {
            "0000" -> {
                levelRule = data.getOutFieldAs("levelRule", "")
                if (TextUtils.isEmpty(levelRule))
                    (findViewById<View>(R.id.rl_btn) as RelativeLayout).visibility = View.INVISIBLE
                else
                    (findViewById<View>(R.id.rl_btn) as RelativeLayout).visibility = View.VISIBLE
                (findViewById<View>(R.id.tv_count) as TextView).text =
                    data.getOutFieldAs(
                        if (showType == DEFAULT_SHOW_TYPE) "wordCount" else "questionCount",
                        "10000+"
                    )
                // Set to true when the paid case takes the resolveChannelClose branch, so the
                // level list below is not filled or updated.
                var isRequestData = false
                // qoe defaults to 1 when the response lacks it; a value of 0 enables the reload in
                // onResume.
                qoe = (data.getOutFieldAs("qoe", 1) as Number).toInt()
                val price: Float? = data.getOutFieldAs("price", 0f)
                val huaweiPrice: Float? = data.getOutFieldAs("huaweiPrice", 0f)
                // Either price being non-zero counts as paid; both are read as Float?, so a null
                // price also passes this test.
                if (price != 0f || huaweiPrice != 0f) {
                    if (PayChannelHelper.resolveChannelClose(
                            data.getOutPojo("payChannelClose") as Map<String, Any>?,
                            "questionWord"
                        ) == 1
                    ) {
                        // When resolveChannelClose returns 1 for "questionWord", statusView.b() is
                        // called and the level list is not built.
                        statusView?.b()
                        isRequestData = true
                    } else {
                        (findViewById<View>(R.id.rtv_unlock) as RTextView).text = String.format(
                            Locale.CHINA,
                            "¥%.2f元解锁闯关%s（%s）",
                            price,
                            if (showType == DEFAULT_SHOW_TYPE) "词库" else "题库",
                            levelLabel
                        )
                        ViewUtils.setVisible(findViewById<View>(R.id.rtv_unlock) as RTextView, true)
                        unlocked = false
                    }
                } else {
                    // Free level sets hide the unlock button, and qoe alone decides the unlocked
                    // flag.
                    ViewUtils.setVisible(findViewById<View>(R.id.rtv_unlock) as RTextView, false)
                    if (qoe == 0) unlocked = false
                    else {
                        unlocked = true
                    }
                }
                if (isRequestData.not()) {
                    val items = data.getMapList()
                    // An empty list calls statusView.b(), a non-empty one statusView.a().
                    if (items.isEmpty()) statusView?.b() else statusView?.a()
                    // The adapter, grid and click listener are built once; later responses go to
                    // the existing adapter through t.
                    if (levelsAdapter == null) {
                        levelsAdapter = LevelsRcvAdapter(items as List<Map<String, Any>>)
                        levelsAdapter!!.f_3 = LevelItemClickListener(this)
                        val layoutManager = GridLayoutManager(this, 2)
                        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                            // Items whose difficulty is 0 or missing take one of the two columns;
                            // any other difficulty takes the full row, e.g. difficulty 1 returns
                            // 2.
                            override fun getSpanSize(position: Int): Int {
                                var isFirst = 0
                                val item = levelsAdapter?.data?.get(position) as Map<String, Any?>?
                                if (item != null) isFirst =
                                    (getTypedValue(item, "difficulty", 0) as Number).toInt()
                                return if (isFirst == 0) 1 else 2
                            }
                        }
                        (findViewById<View>(R.id.rcv) as RecyclerView).layoutManager = layoutManager
                        (findViewById<View>(R.id.rcv) as RecyclerView).setHasFixedSize(true)
                        (findViewById<View>(R.id.rcv) as RecyclerView).adapter = levelsAdapter
                    } else {
                        levelsAdapter!!.t(items)
                    }
                }
            }

            "0003" ->
                AppUtils.showLoginExpired(this)

            else -> {
                // Any other rtCode passes rtNote to ToastUtils.f and then calls statusView.d().
                ToastUtils.f(data.rtNote)
                statusView?.d()
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_break_through_level_list

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rl_btn -> {
                // SizeHolder.size holds the previous click time and is updated even when a click
                // is ignored: clicks at 1000, 1500 and 2200 ms are 500 and 700 ms apart, so only
                // the first opens the dialog.
                val time = System.currentTimeMillis()
                // Ignore clicks that come within 800 ms of the previous one
                val canClick = time - SizeHolder.size >= 800
                SizeHolder.size = time
                if (canClick) {
                    // Falls back to the fixed title text when levelRule is null.
                    DialogToastHelper.showSingleToastDialogSimple(
                        this@BreakThroughLevelListActivity.supportFragmentManager,
                        "levelRule",
                        levelRule ?: "闯关说明",
                        "我知道了",
                        true
                    )
                }
            }

            R.id.rtv_unlock -> {
                val intent = Intent(
                    this@BreakThroughLevelListActivity,
                    OrderCashierActivity::class.java
                )
                if (lexiconId != null) intent.putExtra("lexiconId", lexiconId)
                // Type 2 is sent for vocabulary and 3 for the question bank, the same values that
                // PayCompleteEvent handling reloads on.
                intent.putExtra("type", if (showType == DEFAULT_SHOW_TYPE) 2 else 3)
                startActivity(intent)
            }
        }
    }

    companion object {
        private const val DEFAULT_SHOW_TYPE = 0

        @JvmStatic
        fun start(context: Context?, lexiconId: String?, showType: Int?) {
            // A null context means nothing is started.
            if (context == null) return
            val intent = Intent(
                context,
                BreakThroughLevelListActivity::class.java
            ).putExtra(
                "lexiconId",
                lexiconId
            )
            intent.putExtra("showType", showType)
            context.startActivity(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    var lastLoadTime = 0L
    override fun onResume() {
        super.onResume()
        // Reloads on resume only while qoe is 0, and only when more than 20000 ms have passed
        // since lastLoadTime.
        if (qoe != 0) return
        if (System.currentTimeMillis() - lastLoadTime > 20000) {
            requestLevels()
        }
    }

    var qoe = 1

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(event: EmptyEvent?) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(event: PayCompleteEvent?) {
        if (event == null) return
        when (event.type) {
            // Payments of type 2 or 3 reload the list after 300 ms; other types are ignored.
            2, 3 -> runDelayed(300L) {
                requestLevels()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(event: RefreshLevelListEvent?) {
        if (event == null) return
        requestLevels()
    }
}
