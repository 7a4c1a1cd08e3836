/*
 * Shows a paged list of question blocks for one lexicon and lets the user open one to start a
 * break-through session. The lexicon id, block type and title come from the intent. loadThemeList
 * turns them, with the current page, into a request whose outcome is handled in onParamsBuilt.
 * That handler fills or extends the adapter and decides from the prices whether an unlock button
 * appears. Shared fields page, qoeValue and isUnlocked link loading, the response handler, the
 * payment event handler and onResume, all of which can trigger a fresh load.
 */
package com.zenbemex.sakura.ui.question.activity

import android.content.Intent
import android.view.View
import androidx.annotation.IdRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.RetrofitManager
import jsonpath.ResponseData
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.base.MyApplication
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.exam.activity.QuestionBankBreakThroughActivity
import com.zenbemex.sakura.ui.question.adapter.QuestionLevelThemeListAdapter
import com.zenbemex.sakura.view.LinearItemDecoration
import com.zenbemex.sakura.view.customView.RTextView
import com.zenbemex.sakura.view.customView.TitleBackView
import app.contract2.AdapterItemListener
import app.dispatch.ResultConsumer3 as ErrorConsumer
import app.dispatch.PresenterCallback2 as ResponseConsumer
import app.request.params.ParamsCallback
import app.event2.PayCompleteEvent
import app.view2.AppUtils
import app.view2.ViewUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.lazyinit.LazyServiceHolder
import sakura.ui.click.RecyclerClickHandler
import app.ui.PageRoute
import app.rx.ThreadSwitcher as RxHelper
import app.listeners.MmkvValueDispatcher as MmkvHelper
import app.util.runDelayed
import app.util.toRequestBody
import java.util.Locale

@PageRoute
class QuestionLevelThemeListActivity : BaseWhiteStatusActivity(), ParamsCallback {
    companion object {
        const val DEFAULT_CODE = 0
    }

    var lexiconId = ""
    private var blockType = 0
    /**
     * Page number sent with each request; page 1 takes the refresh branch in onParamsBuilt, and an
     * error response steps it back.
     */
    var page = 1
    var adapter: QuestionLevelThemeListAdapter? = null
    private var title  = ""
    var lexiconName  = ""
    /**
     * Taken from the response field "qoe" with a default of 1; a value of 0 makes onResume reload
     * and keeps a free list locked.
     */
    var qoeValue  = 1
    var isUnlocked = false
    var lastLoadTime = 0L



    /**
     * Reading value inside also creates and attaches the holder while the activity object is
     * constructed.
     */
    private val presenterLazy = lazy { LazyServiceHolder() }.also {
        it.value.attachView(this)
    }

    /**
     * Runs the base retry binding first, then registers a RecyclerClickHandler bound to this
     * activity on refreshLayout.
     */
    override fun bindRetryClick() {
        super.bindRetryClick()
        refreshLayout?.u(RecyclerClickHandler(this))
    }

    override fun initListener() {
        loadThemeList()


    }

    /**
     * Builds the request from the token, lexiconId, blockType and a page size of 20, shows the
     * loading layout, and subscribes on the presenter's consumers. The disposable is handed to the
     * presenter so the subscription is tracked with it.
     */
    fun loadThemeList() {
        val presenter = getPresenter()
        val data = ResponseData(null)
        // 携带登录令牌
        MmkvHelper.putString("userLoginInfoFile", "userToken", "", "mmkvWithID(USER_LOGIN_FI\u2026g(UserInfo.KEY_TOKEN, \"\")", data, "token")
        data.put("lexiconId", lexiconId)
        data.put("blockType", blockType)
        data.setPageField("pageno", page)
        data.setPageField("pagerows", 20)
        presenter.checkViewAttached()
        presenter.rootView?.showLoading("加载数据...", LoadStatus.LAYOUT)
        val requestBody = toRequestBody(data)
        val disposable = RxHelper.applySchedulers(RetrofitManager.service.questionBlocks(requestBody), "RetrofitManager.service.\u2026chedulerUtils.ioToMain())")
            .subscribe(ResponseConsumer(presenter), ErrorConsumer(presenter))
        presenter.addSubscription(disposable)
    }

    override fun initView() {
        getCachedView<TitleBackView>(R.id.title_view)?.setTitle(title)

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_question_level_list
    }

    override fun initData() {
        intent?.let { intent ->
            lexiconId = intent.getStringExtra("lexiconId").orEmpty()
            blockType = intent.getIntExtra("blockType",0)
            title = intent.getStringExtra("title").orEmpty()
            // Only ids "1", "2" and "6" get a name; any other id leaves lexiconName empty, so a
            // paid unlock label would show empty parentheses.
            when(lexiconId) {
                "1" -> {
                    lexiconName = "N1"
                }
                "2"-> {
                    lexiconName = "N2"
                }
                "6"-> {
                    lexiconName = "高考日语"
                }
            }
        }
    }

    public override fun onParamsBuilt(params: ResponseData) {

        // "0000" means success, "0003" leads to the login-expired handling, and any other code
        // shows the server note.
        val returnCode = params.getRtCode()
        if (returnCode == "0000") {
            val list = params.outListSafe
            // The first page decides the status view from whether the list is empty and feeds the
            // adapter; later pages go through a different adapter call.
            if (page == 1) {        // 刷新
                if (list.isEmpty()) {
                    statusView?.b()
                } else {
                    statusView?.a()
                }
                // The RecyclerView is configured only when the adapter is first created, so a
                // later refresh does not add a second item decoration.
                if (adapter == null) {
                    adapter = QuestionLevelThemeListAdapter(list).apply {
                        a(R.id.stv_break_through)
                        h_2 = AdapterItemListener(this@QuestionLevelThemeListActivity)
                        getCachedView<RecyclerView>(R.id.rcv)!!.layoutManager = LinearLayoutManager(MyApplication.getAppContext())
                        getCachedView<RecyclerView>(R.id.rcv)!!.setHasFixedSize(true)
                        getCachedView<RecyclerView>(R.id.rcv)!!.addItemDecoration(LinearItemDecoration(MyApplication.getAppContext().resources.getDimensionPixelSize(R.dimen.dp_12)).apply {
                            setIncludeEdge(true)
                        })
                        getCachedView<RecyclerView>(R.id.rcv)!!.adapter = this
                    }
                } else {
                    adapter?.t(list)
                }

                // Missing fields fall back to qoe 1 and prices 0.
                qoeValue = params.getOutFieldAs("qoe", 1)
                val price = params.getOutFieldAs("price", 0f)
                val huaweiPrice = params.getOutFieldAs("huaweiPrice", 0f)

                // The list counts as free only when both prices are 0. For example, price 12.5
                // with lexicon "2" shows "¥12.50元解锁闯关题库（N2）", and Locale.CHINA fixes the decimal
                // format.
                if (price == 0f && huaweiPrice==0f) {   // 免费
                    ViewUtils.setVisible(getCachedView<RTextView>(R.id.rtv_unlock)!!,false)
                    isUnlocked = qoeValue != 0
                } else {    // 付费
                    getCachedView<RTextView>(R.id.rtv_unlock)!!.text = String.format(Locale.CHINA, "¥%.2f元解锁闯关题库（%s）",price,lexiconName)
                    ViewUtils.setVisible(getCachedView<RTextView>(R.id.rtv_unlock)!!,true)
                    isUnlocked = false
                }

            } else {
                adapter?.b(list)
            }
            getCachedView<SmartRefreshLayout>(R.id.refreshLayout)?.apply {
                s(true)
                O = true

            }

        } else if (returnCode == "0003") {
            AppUtils.showLoginExpired(this@QuestionLevelThemeListActivity)
        } else {
            ToastUtils.f(params.getRtNote())
            // A failed page is stepped back so the next load asks for it again, but never below 1;
            // page 3 becomes 2.
            if (page > 1) page--
        }
    }

    public override fun onParamsFailed(params: ResponseData) {

    }

    /**
     * 打开题目
     */
    fun openBreakThrough(blockId:String,blockName:String?) {
        // blockName may be null and is passed on as it is.
        val intent = Intent(this, QuestionBankBreakThroughActivity::class.java).apply {
            putExtra("lexiconId",lexiconId)
            putExtra("blockId",blockId)
            putExtra("blockName",blockName)
        }
        startActivity(intent)
    }

    fun getPresenter(): LazyServiceHolder {
        return presenterLazy.value
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(payCompleteEvent: PayCompleteEvent?) {
        // Only type 3 acts; a null event matches no branch. After a 300 ms delay the page is reset
        // to 1, so the reload takes the refresh branch.
        when (payCompleteEvent?.type) {
            3-> {
                runDelayed(300L) {
                    page = 1
                    loadThemeList()
                }

            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        getPresenter().detachView()
    }

    override fun onResume() {
        super.onResume()
        // Reloads only while qoeValue is 0 and more than 20000 ms have passed since lastLoadTime;
        // with lastLoadTime at 0, the time check always passes.
        if (qoeValue == 0 && System.currentTimeMillis() - lastLoadTime > 20000) {
            loadThemeList()
        }
    }

    val viewCache = mutableMapOf<Int, View>()
    /**
     * Same id cache as in the detail activity: views are found once, a missing view returns null
     * uncached, and a type mismatch yields null.
     */
    private fun <T : View> getCachedView(@IdRes id: Int): T? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<T>(id)
            if (view == null) {
                return null
            }
            viewCache[id] = view as View
        }
        @Suppress("UNCHECKED_CAST")
        return view as? T
    }
}
