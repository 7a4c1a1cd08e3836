/*
 * Shows the details of one exam record as swipeable pages, one per module that the server returns.
 * initData reads the record id from the intent, and initListener then sends a signed request for
 * it through the presenter. onCancel takes the response and builds one fragment per element, then
 * fills the ViewPager and the "(n/total) title" header. EventBus handlers hide or show the bottom
 * bar as child lists scroll, and collect answer-sheet rows that the answer-sheet popup shows. The
 * presenter is attached when the object is constructed and detached in onDestroy.
 */
package com.zenbemex.sakura.ui.exam.activity

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.base.adapter.ViewPagerFragmentStateAdapter
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.exam.fragment.DetailExamListenFragment
import com.zenbemex.sakura.ui.exam.fragment.DetailNormalKnowledgeFragment
import com.zenbemex.sakura.ui.exam.fragment.DetailPerformanceFragment
import com.zenbemex.sakura.ui.exam.fragment.DetailReadingComprehensionFragment
import app.login.HideViewAnimatorListener
import app.login.StatusBarHelper
import app.api.RetrofitManager
import app.callback5.ErrorListener
import app.dispatch.ResultDispatcher
import app.dispatch.ResultDispatcher2
import app.event2.DetailAnswerDataEvent
import app.event2.ExamDetailRcvScrollEvent
import jsonpath.JsonUtils
import jsonpath.ResponseData
import kotlinx.android.synthetic.main.activity_detail_exam_main.*
import exam.handlers.DetailExamTabClickListener
import app.view2.showLoginExpired
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.exam.ui.AnswerSheetPopup
import app.presenter3.ChapterPresenter
import app.ui.PageRoute
import app.rx.SchedulerUtils
import app.util.buildSignedBody
import app.util.getTypedValue
import app.util.runDelayed
import java.util.Locale

/**
 * 考试记录详情主页
 */
@PageRoute
class DetailExamMainActivity : BaseWhiteStatusActivity(), ErrorListener, View.OnClickListener {
    //考试记录ID
    private lateinit var logId: String
    /**
     * Taken from the "examType" extra, or 9 when it is absent, and only forwarded to
     * ExamResultActivity.
     */
    private var examType = 0
    private var examTitle: String? = null
    /**
     * Page titles, kept index-aligned with fragments, because both lists are appended in the same
     * branch of onCancel.
     */
    val titles = ArrayList<String>()
    private val fragments = ArrayList<Fragment>()
    /**
     * Reading presenter in init forces this lazy value, so the presenter exists before any
     * lifecycle callback runs.
     */
    private val presenterLazy = lazy { ChapterPresenter() }

    val presenter
        get() = presenterLazy.value
    var normalKnowledgeFragment: DetailNormalKnowledgeFragment? = null
    var readingFragment: DetailReadingComprehensionFragment? = null
    var listenFragment: DetailExamListenFragment? = null
    var performanceFragment: DetailPerformanceFragment? = null
    /**
     * A flat list of rows for the answer sheet: a header row with type 1 and a title, then that
     * module's own rows, appended per DetailAnswerDataEvent.
     */
    val answerSheetItems = mutableListOf<MutableMap<String, Any>>()

    //答题卡
    var answerSheet: AnswerSheetPopup? = null

    init {
        presenter.attachView(this)//绑定view
    }

    override fun initListener() {
        // Reads logId, so initData must have assigned it before this runs, or the lateinit access
        // throws.
        val privateParams = ResponseData(null)
        privateParams.put("logId", logId)
        // Sends an empty token when none is stored; the server's rtCode then decides the outcome
        // in onCancel.
        val token = MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", "")
        privateParams.put("token", token)
        presenter.checkViewAttached()
        presenter.rootView?.showLoading("请求中...", LoadStatus.LAYOUT)
        val requestBody = buildSignedBody(privateParams)
        // The two dispatchers get the presenter, and the result reaches this activity as the
        // presenter's attached view. The disposable is registered with the presenter so it can be
        // tracked with the view's lifecycle.
        val disposable = RetrofitManager.service.selectPaperExamDetail(requestBody)
            .compose(SchedulerUtils.ioToMain())
            .subscribe(
                ResultDispatcher2(presenter),
                ResultDispatcher(presenter)
            )
        presenter.addSubscription(disposable)
    }

    /**
     * 动画显示隐藏底部控件
     */
    fun animateBottomBar(isShow: Boolean) {
        if (isShow) {//显示
            // Returns early when the bar is already visible, so repeated scroll-up events do not
            // replay the slide.
            if (ll_bottom.visibility == View.VISIBLE) return
            val view: View = ll_bottom
            val height = ll_bottom.height.toFloat()
            val interpolator = DecelerateInterpolator()
            view.visibility = View.VISIBLE
            // Slides in from one bar height below its place to its resting position; for example,
            // a 120 px bar moves from translationY 120 to 0 over 300 ms.
            val animator = ObjectAnimator.ofFloat(view, "translationY", height, 0f)
            animator.duration = 300
            animator.interpolator = interpolator
            animator.start()
        } else {//隐藏
            // The tag marks a hide already started, so a burst of scroll-down events starts only
            // one hide animation.
            if (ll_bottom.visibility == View.GONE || ll_bottom.tag == true) return
            ll_bottom.tag = true//不会重复隐藏
            val view: View = ll_bottom
            val height = ll_bottom.height.toFloat()
            val interpolator = DecelerateInterpolator()
            // Kept visible while it slides out so the motion is seen; the final hidden state is
            // left to HideViewAnimatorListener when the animation ends.
            view.visibility = View.VISIBLE
            val animator = ObjectAnimator.ofFloat(view, "translationY", 0f, height)
            animator.duration = 300
            animator.interpolator = interpolator
            animator.start()
            animator.addListener(HideViewAnimatorListener(view))
        }
    }

    /**
     * 成功
     */
    override fun onCancel(inPojo: ResponseData) {
        // "0000" builds the pages and "0003" shows the login-expired prompt. Any other code shows
        // the server's rtNote.
        val rtCode = inPojo.rtCode
        if (rtCode == "0000") {
            val elements = inPojo.getOutPojo("elements")
            // With no elements, the activity closes after a one-second delay rather than showing
            // an empty pager.
            if (elements == null) {
                ToastUtils.f("考试记录内容为空!")
                statusView?.b()
                runDelayed(1000) {
                    finish()
                }
                return
            }
            // A non-list elements value leaves the pager without an adapter.
            if (elements is List<*>) {
                for (i in 0 until elements.size) {
                    val map = elements[i] as Map<*, *>
                    // Pages follow the order of the response, and elementType values other than 0,
                    // 1, 2 and 6 are skipped without a tab. Each fragment gets its element as a
                    // JSON string plus its moduleType. If a type repeats, only the last fragment
                    // of that type stays in its field.
                    when (map["elementType"]) {
                        0 -> {//词汇语法运用
                            titles.add("词汇语法运用")
                            val elementString = JsonUtils.toJsonMap(map)
                            val bundle = Bundle()
                            bundle.putString("elementStr", elementString)
                            bundle.putInt("moduleType", 0)
                            val fragment = DetailNormalKnowledgeFragment()
                            fragment.arguments = bundle
                            this.normalKnowledgeFragment = fragment
                            fragments.add(fragment)
                        }
                        2 -> {//阅读理解
                            titles.add("阅读理解")
                            val elementString = JsonUtils.toJsonMap(map)
                            val bundle = Bundle()
                            bundle.putString("elementStr", elementString)
                            bundle.putInt("moduleType", 2)
                            val fragment = DetailReadingComprehensionFragment()
                            fragment.arguments = bundle
                            this.readingFragment = fragment
                            fragments.add(fragment)
                        }
                        1 -> {//听力
                            titles.add("听力")
                            // Only the listening module also gets the audio path as its own
                            // argument, with an empty string when it is missing.
                            val auditPath = map.getTypedValue("auditPath", "")
                            val elementString = JsonUtils.toJsonMap(map)
                            val bundle = Bundle()
                            bundle.putString("elementStr", elementString)
                            bundle.putString("auditPath", auditPath)
                            bundle.putInt("moduleType", 1)
                            val fragment = DetailExamListenFragment()
                            fragment.arguments = bundle
                            this.listenFragment = fragment
                            fragments.add(fragment)
                        }
                        6 -> {//语言运用[填空]
                            titles.add("语言运用[填空]")
                            val elementString = JsonUtils.toJsonMap(map)
                            val bundle = Bundle()
                            bundle.putString("elementStr", elementString)
                            bundle.putInt("moduleType", 6)
                            val fragment = DetailPerformanceFragment()
                            fragment.arguments = bundle
                            this.performanceFragment = fragment
                            fragments.add(fragment)
                        }
                    }
                }

                // 每个知识点对应一个模块【ViewPagerFragment】
                val viewPagerFragmentAdapter = ViewPagerFragmentStateAdapter(supportFragmentManager, fragments, titles)
                // A limit of 4 keeps every page alive when there are up to five pages, one more
                // than the four module kinds, so scrolled lists and listening state survive
                // swiping.
                vp.offscreenPageLimit = 4
                vp.adapter = viewPagerFragmentAdapter
                vp.currentItem = DEFAULT_PAGE
                // Worked example: three elements with vocabulary first give "(1/3) 词汇语法运用".
                if (titles.isNotEmpty()) tv_title.text = String.format(
                    Locale.CHINESE, "(%d/%d) %s", 1,
                    titles.size, titles[0]
                )
            }
        } else if (rtCode == "0003") {
            showLoginExpired()
            // The error paths use statusView.d(), while the empty-elements path uses
            // statusView.b().
            statusView?.d()
        } else {
            ToastUtils.f(inPojo.rtNote)
            statusView?.d()
        }
    }

    /**
     * RecyclerView滑动列表 可以显示或隐藏主页Bottom 和Top Bar
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun handleEvent(event: ExamDetailRcvScrollEvent?) {
        if (event != null) {
            // isUp true shows the bottom bar; false hides it.
            animateBottomBar(event.isUp)
        }
    }

    public override fun initData() {
        //初始化操作
        StatusBarHelper.setLightStatusBar(false, this)
        intent?.let {
            // A missing logId becomes an empty string, which the check below treats as an invalid
            // entry.
            logId = it.getStringExtra("logId") ?: ""
            examType = it.getIntExtra("examType", 9)
            examTitle = it.getStringExtra("titleStr") ?: ""
        }
        if (logId.isEmpty()) {
            ToastUtils.f("进入异常，请重新进入!")
            finish()
        }
    }

    public override fun initView() {
        iv_back.setOnClickListener(this)
        ll_answer_sheet.setOnClickListener(this)//答题卡
        ll_exam_transcript.setOnClickListener(this)//答题成绩单
        vp.addOnPageChangeListener(object :androidx.viewpager.widget.ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // Selecting position 1 of three pages shows "(2/3)" with that page's title. The
            // collapsed header and bottom bar are both brought back, so a hidden bar does not stay
            // hidden on a new page.
            override fun onPageSelected(position: Int) {
                tv_title.text = String.format(
                    Locale.CHINESE, "(%d/%d) %s", position + 1,
                    titles.size, titles[position]
                )
                // 某一页被选中后，将折叠的头部布局展开
                profile_app_bar_layout.setExpanded(true, true)
                animateBottomBar(true)
            }
        })
    }

    public override fun getLayoutId(): Int = R.layout.activity_detail_exam_main

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {//返回
                finish()
            }
            R.id.ll_exam_transcript -> { //查看答题[成绩单]
                // Forwards the same three extras this activity received, so the transcript page
                // opens for the same record.
                val curExamType = examType
                val curExamTitle = examTitle
                val curExamLogId = logId
                Intent(this, ExamResultActivity::class.java).apply {
                    putExtra("logId", curExamLogId)
                    putExtra("titleStr", curExamTitle)
                    putExtra("examType", curExamType)
                }.let {
                    startActivity(it)
                }
            }
            R.id.ll_answer_sheet -> {//答题卡
                // The popup is built once and reused on later clicks. It gets this activity's
                // answerSheetItems list and a tab-click listener bound to this activity.
                if (answerSheet == null) {
                    answerSheet =
                        AnswerSheetPopup(this, answerSheetItems, DetailExamTabClickListener(this))
                }
                answerSheet?.showCenter(vp)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the presenter only after super.onDestroy(), pairing the attach in init.
        presenter.detachView()
    }

    override fun onStop() {
        super.onStop()
        // Pauses listening audio whenever the activity leaves the screen; the call is skipped when
        // no listening module was built.
        listenFragment?.pausePlayback()//听力暂停操作
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun handleEvent(event: DetailAnswerDataEvent?) {
        if (event != null) {
            val map = HashMap<String, Any>()
            when (event.type) {
                0 -> {//语法知识运用
                    map["title"] = "语法知识运用"
                }
                1 -> {//听力
                    map["title"] = "听力"
                }
                2 -> {//阅读理解
                    map["title"] = "阅读理解"
                }
                6 -> {//语言运用[填空]
                    map["title"] = "语言运用[填空]"
                }
                else -> {
                    map["title"] = ""
                }
            }
            // type 1 marks this row as a section header among the module rows that follow.
            map["type"] = 1
            answerSheetItems.add(map)
            // An unchecked cast; the event's list must hold mutable string-keyed maps for the
            // answer sheet to read them.
            answerSheetItems.addAll(event.currDataList as List<MutableMap<String, Any>>)
        }
    }

    companion object {
        /**
         * Index of the page shown first after the adapter is set, which is the first returned
         * module.
         */
        const val DEFAULT_PAGE = 0
    }
}
