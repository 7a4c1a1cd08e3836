/*
 * Runs a timed exam paper screen. initData reads the paper settings from the intent, and
 * initListener asks the server to start the exam. onStart turns each returned element into a
 * ViewPager page and adds up the paper's total score and time. It then shows a five-second dialog
 * whose finish starts the MinuteSecondCountdown through dispatchTimerAction. While the exam runs,
 * EventBus events from the pages fill and update the shared answerList. confirmSubmit reduces that
 * list to a request and a score, submitPaper posts it, and onSubmitResult opens the result screen.
 * OfflineCache.isExamRunning is kept true only while the activity is started.
 */
package com.zenbemex.sakura.ui.exam.activity

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.base.adapter.ViewPagerFragmentStateAdapter
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.exam.fragment.ExamListenFragment
import com.zenbemex.sakura.ui.exam.fragment.NormalKnowledgeFragment
import com.zenbemex.sakura.ui.exam.fragment.PerformanceFragment
import com.zenbemex.sakura.ui.exam.fragment.ReadingComprehensionFragment
import com.zenbemex.sakura.view.dialog.SingleShowToastDialog
import app.exam.anim.CompositionListener
import callback.ExitClickListener
import app.login.HideViewAnimatorListener
import app.login.OfflineCache
import app.login.StatusBarHelper
import app.dispatch.PresenterCallback2 as PaperInfoConsumer
import app.dispatch.ResultConsumer3 as PaperInfoErrorConsumer
import app.dispatch.ResultConsumer2 as PaperSubmitConsumer
import consumer.PaperSubmitErrorConsumer
import app.callback5.PlayerListener
import app.countdown.MinuteSecondCountdown
import ui.dialog2.CountdownDialog
import ui.dialog2.ExitTipsDialog
import app.event2.AnswerChooseEvent
import app.event2.AnswerDataEvent
import app.event2.ExamRcvScrollEvent
import app.event2.SpareEvent
import app.view2.isVisible
import app.view2.ViewUtils.setVisible
import app.view2.ViewUtils.setWidth
import app.view2.showDialog as showCommonDialog
import app.view2.showLoginExpired
import exam.handlers.ExamListenCallback
import exam.handlers.ExamPageClickListener
import exam.handlers.ExamSpeakClickListener
import exam.handlers.ExamTabClickListener
import jsonpath.JsonUtils
import jsonpath.ResponseData
import kotlinx.android.synthetic.main.activity_exam_main.*
import app.api.RetrofitManager
import app.exam.ui.ActionDialog
import app.presenter3.ExercisePresenter
import app.ui.PageRoute
import app.rx.SchedulerUtils
import screen.ScreenUtils as ScreenSize
import app.util.getTypedValue
import app.util.toRequestBody
import java.util.Locale
import kotlin.properties.Delegates
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@PageRoute
class ExamMainActivity : BaseWhiteStatusActivity(), PlayerListener, View.OnClickListener {

    /**
     * Both lateinit strings are assigned in initData from intent extras, falling back to an empty
     * string, so they are set before initListener and onStart read them.
     */
    private lateinit var paperId: String
    private lateinit var paperName: String
    private var lexiconId: String? = null
    /**
     * Delegates.notNull throws if examType is read before initData assigns it; the intent default
     * is 9.
     */
    private var examType: Int by Delegates.notNull()
    private var mode = 0
    private var paperType = 0

    /**
     * 考试暂停对话框
     */
    private var exitDialog: ExitTipsDialog? = null

    /**
     * 答题卡弹窗
     */
    private var answerSheetPopup: ActionDialog? = null
    private var countdownTimer: MinuteSecondCountdown? = null
    /**
     * Sum of every element's "time" converted to seconds; it is only read when dispatchTimerAction
     * creates the countdown, which happens after onStart has finished summing.
     */
    private var totalSeconds: Long = 0

    /**
     * 听力音频延迟播放时间
     */
    private var listenLimit: Long = 0

    /**
     * [mode] 为 1 时可暂停考试
     */
    private var pauseOnStop = false

    /**
     * 考试试卷总分
     */
    private var totalScore = 0f

    /**
     * 各个模块内容片段 - 知识点、听力、阅读理解、语句表达
     */
    var normalKnowledgeFragment: NormalKnowledgeFragment? = null
    var readingComprehensionFragment: ReadingComprehensionFragment? = null
    var performanceFragment: PerformanceFragment? = null
    var listenFragment: ExamListenFragment? = null

    /**
     * 答题卡 所有 选择题 答案列表
     */
    val answerList: MutableList<MutableMap<String, Any>> = ArrayList()
    val moduleTitles = ArrayList<String>()
    val fragments = ArrayList<Fragment>()

    /**
     * The init block reads presenter, so the lazy instance is created and attached to this
     * activity as soon as the activity is constructed.
     */
    private val presenterLazy: Lazy<ExercisePresenter> = lazy { ExercisePresenter() }
    val presenter : ExercisePresenter
        get() =  presenterLazy.value

    init { presenter.attachView(this) }

    override fun getLayoutId(): Int = R.layout.activity_exam_main

    override fun initData() {
        StatusBarHelper.setLightStatusBar(false, this)
        intent?.run {
            paperId = getStringExtra("paperId") ?: ""
            paperName = getStringExtra("paperName") ?: ""
            lexiconId = getStringExtra("lexiconId") ?: ""
            examType = getIntExtra("examType", 9)
            //考试模式： 0-正常考试；1-暂停考试; (默认是 0)
            mode = getIntExtra("mode", 0)
            //考试试卷类型: 0---真题; 1---模拟(默认是 1)
            paperType = getIntExtra("paperType", 1)
        }
        if (paperId.isEmpty()) {
            ToastUtils.f("进入异常，请重新进入!")
            finish()
        }

        // Pausing is allowed only in mode 1; both the pause button and onStop check this flag.
        pauseOnStop = mode == 1
        // examType 1 gets a fixed 5 second delay; examType 9 papers get their delay computed in
        // onStart instead.
        if (examType == 1) listenLimit = 5
        OfflineCache.isExamRunning = true
    }

    override fun initView() {
        // The answer sheet button starts at two thirds of the screen width; showSubmitButton later
        // shrinks it to make room for the submit button.
        setWidth(ll_answer_sheet, ScreenSize.screenWidth() * 2 / 3)
        setVisible(iv_pause, mode == 1)

        iv_back.setOnClickListener(this)
        iv_pause.setOnClickListener(this)
        ll_answer_sheet.setOnClickListener(this)
        tv_submit.setOnClickListener(this)
        iv_audio_playing.setOnClickListener(this)

        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                // Shows the page's 1-based position, the page count and its module title, e.g.
                // "(2/4) 阅读理解".
                tv_title.text = String.format(Locale.CHINESE, "(%d/%d) %s", position + 1, moduleTitles.size, moduleTitles[position])
                // Each page change expands the app bar and slides the bottom bar back in, undoing
                // any hiding caused by scrolling.
                profile_app_bar_layout.setExpanded(true, true)
                setBottomBarVisible(true)
            }
        })
        ll_title.setOnClickListener(ExamPageClickListener(this))
    }

    override fun initListener() {
        // The start request carries the paper id, exam type, paper type, lexicon id and the stored
        // login token; the token is empty when no login info is stored.
        val data = ResponseData(null)
        data.setInPojo("paperId", paperId)
        data.setInPojo("examType", examType)
        data.setInPojo("paperType", paperType)//0-真题；1-模拟
        data.setInPojo("lexiconId", lexiconId)
        val token: String = MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", "")
        data.setInPojo("token", token)
        presenter.checkViewAttached()
        // Shows a layout-level loading state; the response and any error are handed to the
        // presenter's consumers.
        presenter.rootView?.showLoading("请求中...", LoadStatus.LAYOUT)
        val requestBody = data.toRequestBody()
        val disposable = RetrofitManager.service.startExam(requestBody)
            .compose(SchedulerUtils.ioToMain())
            .subscribe(PaperInfoConsumer(presenter), PaperInfoErrorConsumer(presenter))
        presenter.addSubscription(disposable)
    }

    /**
     * Handles the start-exam response: "0000" builds the pages, "0003" shows the login-expired
     * prompt, and any other code toasts rtNote.
     */
    override fun onStart(data: ResponseData) {
        data.run {
            when(rtCode) {
                "0000" -> {
                    val elements = getOutPojo("elements")
                    if (elements == null) {
                        ToastUtils.f("内容为空，考试中断!")
                        finish()
                        return@run
                    }
                    if (elements is List<*>) {
                        // Key prefix for page resources, e.g. paperType 0 with lexiconId "12"
                        // gives "real_12/".
                        var resourceKey = if (paperType == 0) "real_" else "mock_"
                        resourceKey += "$lexiconId/"
                        com.blankj.utilcode.util.g_2.d("resourceKey:$resourceKey")
                        var next5MinuteMsg = ""
                        //解析数据json
                        for (index in elements.indices) {
                            val map = elements[index] as Map<*, *>
                            // Score and time are summed over every element, whatever its type, so
                            // modules without a page still count toward the totals.
                            totalScore += map.getTypedValue("totalScore", 0f)
                            totalSeconds += map.getTypedValue("time", 0L) * 60
                            // Sets the listening audio delay for examType 9. With listening first
                            // it waits 300 seconds. Otherwise it waits for the time of every
                            // earlier element. For example, elements of 20 and 30 minutes before
                            // the listening part give 1200 + 1800 = 3000 seconds.
                            if (examType == 9 && map["elementType"] == 1) {
                                //判断听力文件开始播放提示时间
                                if (index == 0) {
                                    listenLimit = 300
                                    next5MinuteMsg = "\n(考试开始5分钟后播放听力音频!)"
                                    ToastUtils.f("考试开始5分钟后播放听力音频!")
                                }
                                else for (h in 0 until index) {
                                    val hMap = elements[h] as Map<*, *>
                                    listenLimit += hMap.getTypedValue("time", 0L) * 60
                                }
                            }
                            // The last element gets -1 instead of its index, e.g. three elements
                            // pass 0, 1, -1, so each fragment can tell whether it is the final
                            // module.
                            val currItemIndex = if (index == elements.size -1) -1 else index
                            // Each recognised elementType adds one title and one fragment at the
                            // same position, keeping moduleTitles and fragments index-aligned for
                            // the adapter. Unknown types add neither.
                            when (map["elementType"]) { //0-词汇语法运用；1-听力；2-阅读理解；6-语言运用[填空]
                                0 -> {
                                    moduleTitles.add("词汇语法运用")
                                    val bundle = Bundle().apply {
                                        putString("elementStr", JsonUtils.toJsonMap(map))
                                        putString("resourceKey", resourceKey)
                                        putInt("moduleType", 0) //1-听力;2-阅读理解
                                        putInt("currItemIndex", currItemIndex)
                                    }
                                    // If two elements share a type, this field keeps only the
                                    // latest fragment, although every fragment stays in the
                                    // fragments list.
                                    normalKnowledgeFragment = NormalKnowledgeFragment()
                                    normalKnowledgeFragment!!.arguments = bundle
                                    fragments.add(normalKnowledgeFragment!!)
                                }
                                2 -> {
                                    moduleTitles.add("阅读理解")
                                    val bundle = Bundle().apply {
                                        putString("elementStr", JsonUtils.toJsonMap(map))
                                        putString("resourceKey", resourceKey)
                                        putInt("moduleType", 2) //1-听力;2-阅读理解
                                        putInt("currItemIndex", currItemIndex)
                                    }
                                    readingComprehensionFragment = ReadingComprehensionFragment()
                                    readingComprehensionFragment!!.arguments = bundle
                                    fragments.add(readingComprehensionFragment!!)
                                }
                                6 -> {
                                    moduleTitles.add("语言运用[填空]")
                                    val bundle = Bundle().apply {
                                        putString("elementStr", JsonUtils.toJsonMap(map))
                                        putString("resourceKey", resourceKey)
                                        putInt("moduleType", 6) //1-听力;2-阅读理解
                                        putInt("currItemIndex", currItemIndex)
                                    }
                                    performanceFragment = PerformanceFragment()
                                    performanceFragment!!.arguments = bundle
                                    fragments.add(performanceFragment!!)
                                }
                                1 -> {
                                    moduleTitles.add("听力")
                                    //获取音频地址
                                    val auditPath = map.getTypedValue("auditPath", "")
                                    val bundle = Bundle().apply {
                                        putString("elementStr", JsonUtils.toJsonMap(map))
                                        putString("auditPath", auditPath)
                                        putString("resourceKey", resourceKey)
                                        putInt("moduleType", 1) //1-听力;2-阅读理解
                                        putInt("currItemIndex", currItemIndex)
                                    }
                                    listenFragment = ExamListenFragment()
                                    listenFragment!!.arguments = bundle
                                    fragments.add(listenFragment!!)
                                }
                            }
                        }
                        val adapter = ViewPagerFragmentStateAdapter(supportFragmentManager, fragments, moduleTitles)
                        // Keeps up to four pages on each side alive, so pages of a typical paper
                        // are not destroyed while the student moves between modules.
                        vp.offscreenPageLimit = 4
                        vp.adapter = adapter
                        vp.currentItem = 0
                        // The guard avoids indexing an empty list when no element type was
                        // recognised; onPageSelected does not fire for the initial page, so the
                        // title is set here.
                        if (moduleTitles.isNotEmpty())
                            tv_title.text = String.format(Locale.CHINESE, "(%d/%d) %s", 1, moduleTitles.size, moduleTitles[0])

                        //开始考试
                        showCountdownDialog("即将开始考试，请准备!$next5MinuteMsg", "马上开始", 5, 0)
                    }
                }
                "0003" -> { //登录信息过期
                    showLoginExpired()
                    statusView?.d()
                }
                else -> { ToastUtils.f(rtNote); statusView?.d() }
            }
        }
    }

    /**
     * Merges a changed answer into the matching question entry. Header entries (type 1) are
     * skipped, and an entry without a questionId defaults to -2. Answering the last entry of the
     * list reveals the submit button. showFlag makes the answer sheet refresh on its next opening.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(event: AnswerChooseEvent?) {
        event ?: return
        synchronized(answerList) {
            for (i in answerList.indices) {
                val answerMap: MutableMap<String, Any> = answerList[i]
                if (answerMap.getTypedValue("type", 0) == 1) continue
                if (answerMap.getTypedValue("questionId", -2) == event.questionId) {
                    if (i == answerList.size - 1) showSubmitButton()

                    answerMap.putAll(event.currDataMap)
                    answerList[i] = answerMap
                    answerSheetPopup?.showFlag = true
                    break
                }
            }
        }
    }
    /**
     * Each page reports its questions once. The event appends a header entry (type 1, with the
     * module title) followed by that page's question maps, so answerList order follows the order
     * the events arrive.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(event: AnswerDataEvent?) {
        event ?: return
        val titleMap = HashMap<String, Any>()
        titleMap["title"] = when (event.type) {
            0 -> "语法知识运用"
            1 -> "听力"
            2 -> "阅读理解"
            6 -> "语言运用[填空]"
            else -> ""
        }
        titleMap["type"] = 1
        answerList.add(titleMap)
        answerList.addAll(event.currDataList as List<MutableMap<String, Any>>)
    }
    /**
     * A null event returns early; otherwise isUp true shows the bottom bar and false hides it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(event: ExamRcvScrollEvent?) {
        setBottomBarVisible(event?.isUp ?: return)
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(event: SpareEvent?) {
        // Sets the running countdown's callbackSecond to 0; nothing happens if the exam timer has
        // not been created yet.
        event?.run {
            countdownTimer?.callbackSecond = 0
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> { showExitDialog() }
            R.id.iv_pause -> {
                if (pauseOnStop) {
                    // The block only runs once the countdown exists. Disposing its subscription
                    // stops the ticks, and the listening audio is paused before the pause dialog
                    // opens; "continue" in that dialog restarts both.
                    countdownTimer?.run { subscription?.dispose(); listenFragment?.pausePlayback(); showPauseDialog() }
                }
            }
            R.id.ll_answer_sheet -> {
                //答题卡
                if (answerSheetPopup == null)
                    // Created lazily once and given the same answerList instance, so later answer
                    // events are seen by the same dialog.
                    answerSheetPopup = ActionDialog(this, answerList, ExamTabClickListener(this), ExamSpeakClickListener(this))
                answerSheetPopup?.showCenter(vp)
                answerSheetPopup?.run {
                    // Only after an answer changed does it scroll to the top and rebind the whole
                    // list, then clear the flag until the next change.
                    if (showFlag) {
                        answerRecycler?.scrollToPosition(0)
                        answerAdapter?.notifyDataSetChanged()
                        showFlag = false
                    }
                }
            }
            R.id.tv_submit -> { confirmSubmit(true) }
            // If no listening module exists, indexOf yields -1.
            R.id.iv_audio_playing -> vp.currentItem = moduleTitles.indexOf("听力")
        }
    }

    /**
     * Back is routed to the exit confirmation instead of closing the exam directly.
     */
    override fun onBackPressed() {
        showExitDialog()
    }

    override fun onStop() {
        super.onStop()
        // In pause mode, leaving the foreground stops the timer and audio and queues the pause
        // dialog, the same path as the pause button.
        if (pauseOnStop) {
            countdownTimer?.run { subscription?.dispose(); listenFragment?.pausePlayback(); showPauseDialog() }
        }
        // Set true in initData and onRestart, and cleared here.
        OfflineCache.isExamRunning = false
    }

    override fun onRestart() {
        super.onRestart()
        OfflineCache.isExamRunning = true
    }

    /**
     * On success the full response JSON, paper name and exam type are passed to ExamResultActivity
     * and this screen finishes; "0003" shows the login-expired prompt.
     */
    override fun onSubmitResult(data: ResponseData) {
        when(data.rtCode) {
            "0000" -> {
                ToastUtils.f("提交试卷成功!")
                startActivity(Intent(this, ExamResultActivity::class.java).apply {
                    putExtra("contentStr", data.toJson())
                    putExtra("titleStr", paperName)
                    putExtra("examType", examType)
                })
                finish()
            }
            "0003" -> showLoginExpired()
            else -> ToastUtils.f(data.rtNote)
        }
    }

    /**
     * 提交试卷等待耗时响应
     */
    fun submitPaper(answerList: ArrayList<HashMap<String, Any>>?, score: Float) {
        // Closes the answer sheet and stops listening audio before the request, so nothing keeps
        // playing while the submission is pending.
        answerSheetPopup?.dismiss()
        listenFragment?.player?.stop()
        val data = ResponseData(null)
        data.setInList(answerList)
        val token: String = MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", "")
        data.setInPojo("token", token)
        data.setInPojo("paperId", paperId)
        data.setInPojo("examType", examType)
        data.setInPojo("score", score)
        // Time is the countdown's elapsed seconds, or null when the timer was never created.
        data.setInPojo("time", countdownTimer?.elapsedSeconds)
        presenter.checkViewAttached()
        presenter.rootView?.showLoading("正在提交试卷...", LoadStatus.OPERATE)
        val requestBody = data.toRequestBody()
        val disposable = RetrofitManager.service.submitExam(requestBody)
            .compose(SchedulerUtils.ioToMain())
            .subscribe(PaperSubmitConsumer(presenter), PaperSubmitErrorConsumer(presenter))
        presenter.addSubscription(disposable)
    }

    /**
     * 答案提交确认对话框
     *
     * @param isClick [true] - 手动点击提交
     * [false] - 考试时间结束
     */
    fun confirmSubmit(isClick: Boolean) {
        // Builds the submission from answerList: header entries are skipped, and each chosen
        // question contributes its questionId plus either its fill-in text (moduleType 6) or its
        // chosen sub-option. Its score counts only when rightIden is 0. Unchosen fill-in questions
        // are sent with empty content and rightIden 1, while other unchosen questions are left
        // out. For example, one right answer worth 2, one wrong answer and one unanswered choice
        // question give two entries, score 2 and gotFullScore false.
        var score = 0f
        val answerList = ArrayList<HashMap<String, Any>>()
        // Stays true only while every question entry is chosen; it selects the wording of the
        // manual confirm dialog.
        var gotFullScore = true
        for (itemMap in this.answerList) {
            if (itemMap.getTypedValue("type", 0) == 1) continue
            if (itemMap.getTypedValue("isChoose", false)) {
                val resultItemMap = HashMap<String, Any>()
                resultItemMap["questionId"] = itemMap.getTypedValue("questionId", "")
                if (itemMap.getTypedValue("moduleType", -1) == 6)
                    resultItemMap["content"] = itemMap.getTypedValue("userAnswer", "")
                else
                //已选择的子选项
                    resultItemMap["answerSubId"] = itemMap.getTypedValue("answerSubId", "")

                // A missing rightIden defaults to 1, so such an answer adds no score.
                val iden = itemMap.getTypedValue("rightIden", 1)
                resultItemMap["rightIden"] = iden
                answerList.add(resultItemMap)
                if (iden == 0) score += itemMap.getTypedValue("score", 0f)
            } else {
                if (itemMap.getTypedValue("moduleType", -1) == 6) { //语言运用-填空未完成
                    (HashMap<String, Any>()).apply {
                        put("questionId", itemMap.getTypedValue("questionId", ""))
                        put("content", "")
                        put("rightIden", 1)
                        answerList.add(this)
                    }
                }
                gotFullScore = false
            }
        }
        // A manual submit asks for confirmation first. A timeout shows a single-button notice
        // whose confirm submits.
        if (isClick) {
            showCommonDialog(
                if (gotFullScore) "确定要提交试卷吗？" else "您还没做完试卷，可能导致成绩不理想，确定要提交试卷吗？",
                "继续考试", "提交试卷", { _, _ -> submitPaper(answerList, score) })
        } else {
            val dialogTag = "submit"
            supportFragmentManager.run {
                (findFragmentByTag(dialogTag) as? SingleShowToastDialog)?.apply { beginTransaction().remove(this).commit() }
                SingleShowToastDialog.newInstance(false, "", "考试时间结束，系统将主动提交考卷!", "我知道了").run {
                    onConfirm = {
                        submitPaper(answerList, score)
                    }
                    show(supportFragmentManager, dialogTag)
                }
            }
        }
    }

    /**
     * 获取退出考试确认对话框
     */
    fun showExitDialog() {
        // The exit dialog's buttons are handled by ExitClickListener with this activity.
        showCommonDialog(
                "考试还未结束，确定要放弃考试返回上一页吗？", "继续考试", "退出", ExitClickListener(this), true
        )
    }

    fun showPauseDialog() {
        // The dialog is built once and reused; its callbacks restart the countdown and resume
        // audio only if the listening page had paused it.
        if (exitDialog == null) {
            exitDialog = ExitTipsDialog(this, false, "当前考试已暂停，但樱花斩APP处于后台运行则有可能无法继续当前考试进度。", "继续考试", "直接退出")
            exitDialog?.onContinue = { //continue
                countdownTimer?.start()
                listenFragment?.paused?.takeIf { it }?.run {
                    listenFragment?.player?.resume()
                    listenFragment?.paused = false
                }
            }
            exitDialog?.onExit = { //exit
                finish()
            }
        }
        // The isShowing check keeps a second pause request from reopening an already visible
        // dialog.
        if (exitDialog?.isShowing == false) exitDialog?.show() // 显示对话框
    }

    /**
     * The countdown dialog runs for duration and then hands action to dispatchTimerAction.
     */
    fun showCountdownDialog(msg: String, tip: String, duration: Long, action: Int) {
        CountdownDialog(this, false, msg, tip, duration).run {
            onFinish = { dispatchTimerAction(this@ExamMainActivity, action) }
            show()
        }
    }

    /**
     * 显示提交试卷按钮并调整底部布局，使 【答题卡】按钮长度缩小
     */
    fun showSubmitButton() {
        // Runs once: after the submit button is visible, later calls do nothing. Each button takes
        // half the width left after three 20dp gaps, e.g. a 1080px screen with 60px gaps gives
        // (1080 - 180) / 2 = 450px each.
        if (!tv_submit.isVisible()) {
            val width: Int = (ScreenSize.screenWidth() -
                    resources.getDimensionPixelSize(R.dimen.value_20_dp) * 3) / 2
            setWidth(ll_answer_sheet, width)
            setWidth(tv_submit, width)
            setVisible(tv_submit, true)
            setBottomBarVisible(true)
        }
    }

    /**
     * 判断底部操作栏是否显示
     *
     * @param isVisible true - 显示；false-隐藏
     */
    fun setBottomBarVisible(isVisible: Boolean) {
        // Showing slides the bar up from its own height to 0 over 300ms, and only when it is not
        // VISIBLE. The hide animation leaves it VISIBLE, so a show request during a hide is
        // ignored.
        if (isVisible) {
            if (ll_bottom.visibility != View.VISIBLE) {
                ObjectAnimator.ofFloat(ll_bottom, "translationY", ll_bottom.height.toFloat(), 0f)
                        .run {
                            duration = 300
                            interpolator = DecelerateInterpolator()
                            ll_bottom.visibility = View.VISIBLE
                            start()
                        }
            }
        } else if (ll_bottom.visibility != View.GONE && ll_bottom.tag != true) {
            // The tag marks a hide animation as started; further hide calls are skipped while it
            // is true.
            ll_bottom.tag = true
            ObjectAnimator.ofFloat(ll_bottom, "translationY", 0f, ll_bottom.height.toFloat())
                    .run {
                        duration = 300
                        interpolator = DecelerateInterpolator()
                        ll_bottom.visibility = View.VISIBLE
                        start()
                        addListener(HideViewAnimatorListener(ll_bottom))
                    }
        }
    }

    /**
     * Detaches the presenter, zeroes the timer display and disposes its subscription, and closes a
     * visible pause dialog so no tick or window outlives the activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
        countdownTimer?.run {
            if (subscription != null) {
                minuteView?.text = "00"
                secondView?.text = "00"
                subscription?.dispose()
                subscription = null
            }
        }
        exitDialog?.takeIf { it.isShowing }?.run { exitDialog?.dismiss() }
    }

    /**
     * While audio plays, the animation view and fl_audio_show are shown and the iv_audio_playing
     * button is hidden. When it stops, only the animation view is hidden.
     */
    fun setAudioPlaying(isPlaying: Boolean) {
        when {
            isPlaying -> {
                if (!lottie_layer_name.e()) {
                    lottie_layer_name.h()
                    // Loads the "anim_load_voice_girl.json" asset with a CompositionListener bound
                    // to this activity.
                    com.airbnb.lottie.c_2.b(this, "anim_load_voice_girl.json").b(CompositionListener(this))
                }
                setVisible(lottie_layer_name, true)
                iv_audio_playing?.run { setVisible(this, false) }
                setVisible(fl_audio_show, true)
            }
            else -> {
                if (lottie_layer_name.e()) {
                    lottie_layer_name.a()
                    lottie_layer_name.h()
                }
                setVisible(lottie_layer_name, false)
            }
        }
    }

    companion object {
        /**
         * Action 0 creates the exam countdown on first use, from the minute and second views, the
         * summed totalSeconds, the listening delay and an ExamListenCallback, and starts it; later
         * calls restart the same instance. Action 1 toggles playback on the listening page, if
         * there is one.
         */
        fun dispatchTimerAction(activity: ExamMainActivity, action: Int) {
            when (action) {
                0 -> {
                    if (activity.countdownTimer == null) {
                        activity.countdownTimer = MinuteSecondCountdown(
                                activity.rtv_minute, activity.rtv_second,
                                activity.totalSeconds, activity.listenLimit, ExamListenCallback(activity))
                    }
                    activity.countdownTimer?.start()
                }
                1 -> activity.listenFragment?.togglePlayback()
            }
        }
    }
}
