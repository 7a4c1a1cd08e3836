/*
 * Runs one level of a question-bank challenge. The level's question groups are fetched using the
 * lexicon and level ids from the intent, flattened into a queue and shown one question at a time.
 * Checking a selected option sends a per-question result, records the pick in submittedAnswers,
 * and updates the streak text, explanation sheet and sound. It then removes the question from the
 * queue so the submit button turns into a continue button. When the shown count reaches
 * totalCount, the button offers the final submission, which sends every recorded answer with the
 * elapsed time and opens the award popup from the reply. The button text, canContinue and the
 * queue together decide what the next submit click does, so they must change in step.
 */
package com.zenbemex.sakura.ui.question.activity

import android.animation.ValueAnimator
import android.text.TextUtils
import android.view.View
import android.view.animation.AnticipateOvershootInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import anim.ProgressAnimationListener
import app.api.ApiServiceHolder
import app.rx.ThreadSwitcher
import app.presenter3.ExamSubmitPresenter
import app.presenter3.RetryConsumer
import app.callback2.ListenerDispatcher
import app.course.dialog.CancelClickListener
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.base.MyApplication
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.base.lifecycle.SoundPlayLifecycleObserver
import com.zenbemex.sakura.ui.exam.adapter.QuestionsAnswerOptionAdapter
import com.zenbemex.sakura.ui.vocabulary.popupWind.PassThroughAwardPopupWind
import com.zenbemex.sakura.view.LinearItemDecoration
import com.zenbemex.sakura.view.customView.CustomQuestionParaphraseView
import com.zenbemex.sakura.view.customView.RTextView
import com.yy.mobile.rollingtextview.RollingTextView
import app.event.EmptyPresenter
import app.callback5.StateListener
import app.countdown.SecondTicker
import device.ClipboardUtils
import device.ScreenUtils
import ui.dialog2.CommonDialog
import app.dispatch.PresenterCallback2
import app.event2.SettingEvent
import app.login.OfflineCache
import app.login.SizeHolder
import app.login.UserSessionStore
import app.login.ViewAnimations
import app.listeners.DialogClickListener
import jsonpath.ResponseData
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.sufficientlysecure.htmltextview.HtmlTextView
import app.ui.OnIntClickListener
import app.ui.PageRoute
import app.util.buildSignedBody
import app.util.dpToPx
import app.util.getTypedValue
import app.view2.isVisible
import app.view2.setViewWidth
import app.rx.SchedulerUtils
import app.view2.setVisible
import app.view2.showLoginExpired
import java.util.ArrayList
import java.util.Locale
import kotlin.math.abs
import kotlin.math.max

/**
 * 题库闯关
 */
@PageRoute
class QuestionBankBreakThroughActivity2 : BaseWhiteStatusActivity(),
    StateListener, View.OnClickListener {

    companion object {
        @JvmField
        val DEFAULT_STATE = 0
    }

    /**
     * Bottom-sheet behaviour of the explanation view. It is assigned in initView and read by
     * showQuestion, so initView must run before any question is shown.
     */
    private lateinit var behavior: BottomSheetBehavior<View>

    /**
     * Handles both the level fetch and the answer submissions. It is attached to this activity in
     * init and detached in onDestroy.
     */
    private val presenter: ExamSubmitPresenter by lazy {
        ExamSubmitPresenter()
    }

    private val eventHelper: EmptyPresenter by lazy {
        EmptyPresenter()
    }
    /**
     * Set by submitBreakThrough. Once it is true, onPause no longer opens the award popup.
     */
    private var submitting = false
    /**
     * Created when the first question is shown and reused for later questions, which only swap in
     * the new option list.
     */
    var optionAdapter: QuestionsAnswerOptionAdapter? = null

    //所选词库id
    private var lexiconId = ""
    //具体关卡id
    private var levelId = ""

    /**
     * Created and started only after questions load. Until then the calls on it in onResume,
     * onStop and onDestroy do nothing.
     */
    private var timer: SecondTicker? = null
    /**
     * Stays null when the key_play_sound preference is off, so every playSound call is skipped.
     */
    private var soundObserver: SoundPlayLifecycleObserver? = null

    //题目分组
    private var groups: List<Map<String, Any>>? = null

    //已完成回答题目
    private var answeredCount = 0
    //当前的题目进度
    private var currentIndex = 0
    //提交答案参数集合
    private val submittedAnswers = ArrayList<Map<String, Any>>()
    //题目数量
    private var totalCount = 0
    //连对次数
    private var streak = 0
    //题目队列
    private val questionQueue = ArrayList<Map<String, Any>>()

    /**
     * True after a question has been checked and the level is not finished. The next submit click
     * then shows the next question instead of checking an answer. showQuestion resets it to false.
     */
    private var canContinue = false

    /**
     * Ticker reading taken when the current question is shown. It is subtracted from the reading
     * at check time to get that question's time.
     */
    private var startTime2 = 0

    /**
     * Both presenters are bound during construction, before any lifecycle callback, so their
     * responses can reach this activity's overrides.
     */
    init {
        presenter.attachView(this)
        eventHelper.attachView(this)
    }

    override fun bindRetryClick() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<RTextView>(R.id.rtv_question_id).setOnClickListener(this)
        findViewById<RTextView>(R.id.rtv_submit).setOnClickListener(this)
        // Submit starts disabled.
        findViewById<RTextView>(R.id.rtv_submit).isEnabled = false
    }

    override fun initData() {
        intent?.let {
            //所选词库id
            lexiconId = it.getStringExtra("lexiconId") ?: ""
            //具体关卡id
            levelId = it.getStringExtra("levelId") ?: ""
        }
        // Both ids are sent with every request, so the activity closes when either one is missing.
        if (TextUtils.isEmpty(lexiconId) || TextUtils.isEmpty(levelId)) {
            ToastUtils.f("加载错误，请重新进入!")
            finish()
            return
        }
        MMKV.defaultMMKV().run {
            // Sound defaults to on when the preference has never been written.
            if (this.decodeBool("key_play_sound", true)) {
                soundObserver = SoundPlayLifecycleObserver(this@QuestionBankBreakThroughActivity2)
                lifecycle.addObserver(soundObserver!!)
            }
        }
        //当前在练习页面
        OfflineCache.isInPractice = true
    }

    override fun initView() {
        findViewById<RTextView>(R.id.rtv_submit).let {
            // The submit button is two thirds of the screen width, for example 720 px on a 1080 px
            // screen.
            it.setViewWidth(ScreenUtils.getScreenWidth() * 2 / 3)
        }
        findViewById<RollingTextView>(R.id.tv_sakura_coin_count).f(
            "${UserSessionStore.getValue("balance", 0L).toLong()}",
            false
        )
        // BottomSheetBehavior.from throws unless v_result is a direct child of a
        // CoordinatorLayout.
        behavior = BottomSheetBehavior.from(findViewById<View>(R.id.v_result))
        findViewById<CustomQuestionParaphraseView>(R.id.v_result)?.apply {
            //设置查看
            this.setBehavior(behavior)
        }
    }

    override fun initListener() {
        // The request body holds the lexicon, the level and the stored login token, and
        // buildSignedBody signs it before sending.
        val paramsMap = ResponseData(null)
        paramsMap.setInPojo("lexiconId", lexiconId)
        paramsMap.setInPojo("levelId", levelId)
        paramsMap.setInPojo(
            "token",
            MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", "")
        )
        // Success goes to onPlay (after the status view shows the content); the response is
        // handled only while a view is attached.
        presenter.run {
            this.checkViewAttached()
            rootView?.showStatusMessage("加载数据中...", LoadStatus.LAYOUT)
            addDisposable(
                ApiServiceHolder.service.selectQuestionsByLevelId(buildSignedBody(paramsMap))
                    .compose(SchedulerUtils.ioToMain())
                    .subscribe(RetryConsumer(this, 0), PresenterCallback2(this))
            )
        }
    }

    override fun onPlay(data: ResponseData) {
        // rtCode 0000 means success and 0003 an expired login. Any other code shows the server's
        // note.
        when (data.rtCode) {
            "0000" -> {//成功
                groups = data.getOutList() as List<Map<String, Any>>?
                if (groups!!.size == 0) {
                    ToastUtils.f("暂无题目，请稍后再试!")
                    finish()
                } else {
                    // totalCount counts a group with a blank groupId as one question, and a group
                    // with an id as the size of its questions list. For example, [single, group of
                    // 3] gives 4. A group whose questions value is not a list adds nothing.
                    groups?.forEach { group ->
                        //分组id
                        val groupId = getTypedValue(group, "groupId", "")
                        if (groupId.isBlank()) {
                            totalCount++
                        } else {
                            //问题列表
                            val list = group["questions"]
                            if (list is List<*>) {
                                totalCount += list.size
                            }
                        }
                    }
                    //设置总进度
                    findViewById<ProgressBar>(R.id.pb_progress).max = 20 * totalCount
                    // Reset before showQuestion(true), which loads group 0 and counts the first
                    // question as 1.
                    answeredCount = 0
                    currentIndex = 0
                    //加载题目数据
                    showQuestion(true)
                    // The ticker is created and started only once questions exist.
                    if (timer == null)
                        timer = SecondTicker()
                    timer?.start()
                }
            }
            "0003" -> {//登陆过期
                showLoginExpired()
            }
            else -> {//失败
                ToastUtils.f(data.rtNote)
                statusView?.d()
            }
        }
    }

    /**
     * On success the button is locked as finished and the result popup opens. Any other code
     * except 0003 re-enables the button with the text 重新提交, which onSubmitClick treats as a
     * request to resubmit.
     */
    override fun onResume2(data: ResponseData) {
        when (data.rtCode) {
            "0000" -> {//成功
                findViewById<RTextView>(R.id.rtv_submit).isEnabled = false
                findViewById<RTextView>(R.id.rtv_submit).text = "挑战完毕"
                // Always passed as not-success. When the reply has no pojo map, showResultPopup
                // shows a toast and closes the activity.
                showResultPopup(false, data.getOutPojoMap())
                // passIden defaults to 1 when absent. Only 0 plays the success sound; any other
                // value, or null, plays the failure sound.
                val passIden = data.getOutFieldAs("passIden", 1)
                if (passIden == null || passIden != 0)
                    soundObserver?.playSound("break_through_fail_sound")
                else
                    soundObserver?.playSound("break_through_success_sound")
            }
            "0003" -> {//登陆过期
                showLoginExpired()
            }
            else -> {//失败
                ToastUtils.f(data.rtNote)
                findViewById<RTextView>(R.id.rtv_submit).isEnabled = true
                findViewById<RTextView>(R.id.rtv_submit).text = "重新提交"
            }
        }
    }

    /**
     * Opens the award popup for a successful reply with a non-empty awardName, but not after
     * submitBreakThrough has run. Codes other than 0000 and 0003 are ignored.
     */
    override fun onPause(data: ResponseData) {
        when (data.rtCode) {
            "0000" -> {//成功
                if (!submitting && data.getOutFieldAs("awardName", "").isNotEmpty()) {
                    showResultPopup(true, data.getOutPojoMap())
                }
            }

            "0003" -> {//登陆过期
                showLoginExpired()
            }

        }
    }

    //显示答题结果数据
    private fun updateStreakResult(isRight: Boolean) {
        // streak is positive during a run of right answers and negative during a run of wrong
        // ones. Switching sides restarts it at 1 or -1 and clears the text. From 0, a right answer
        // gives 1 and a wrong one gives -1, with the text left as it was.
        if (isRight) {
            if (streak < 0) {
                streak = 1
                findViewById<TextView>(R.id.tv_result).text = ""
            } else {
                // Text appears from the second answer in a row. For example, streak going from 2
                // to 3 shows 连对3题.
                streak++
                if (streak >= 2) {
                    findViewById<TextView>(R.id.tv_result).text = String.format(
                        Locale.CHINESE,
                        "连对%d题！(^∇^)",
                        streak
                    )
                }
            }
        } else {
            if (streak > 0) {
                streak = -1
                findViewById<TextView>(R.id.tv_result).text = ""
            } else {
                // The count is stored as a negative number, so abs gives the number shown: -3
                // shows 连错3题.
                streak--
                if (streak <= -2) {
                    findViewById<TextView>(R.id.tv_result).text = String.format(
                        Locale.CHINESE,
                        "连错%d题...(X﹏X)",
                        abs(streak)
                    )
                }
            }
        }
    }

    //显示答案介绍
    private fun updateParaphrase(isRight: Boolean) {
        // Reads questionQueue[0], so it must run before onSubmitClick removes the checked
        // question.
        findViewById<CustomQuestionParaphraseView>(R.id.v_result)?.run {
            this.setQuestionParse(hashMapOf<String, Any?>().apply {
                put("isRight", isRight)
                val grammars = questionQueue[0]["grammars"]
                put("grammars", grammars)
                val paraphrasePath = questionQueue[0]["paraphrasePath"]
                put("paraphrasePath", paraphrasePath)
                val paraphrase = questionQueue[0]["paraphrase"]
                put("paraphrase", paraphrase)
            })
        }
    }

    /**
     * With isNew, the group at currentIndex is loaded as is. Otherwise the next group is loaded
     * only when the queue is empty. Each call that finds a question counts it in answeredCount and
     * animates the progress. If no group is left, the call returns after resetting the button,
     * leaving the queue empty.
     */
    private fun showQuestion(isNew: Boolean) {
        findViewById<RTextView>(R.id.rtv_submit).run {
            //重置可以提交
            isEnabled = false
            //初始提交
            text = "检查"
            //初始颜色
            setSolidColor(MyApplication.instance.resources.getColor(R.color.theme_color))
        }
        //是否请求新题
        if (isNew) {
            //加载题目分组
            loadNextGroup()
        } else {
            if (questionQueue.isEmpty()) {
                //取下一组
                currentIndex++
                loadNextGroup()
            }
        }
        canContinue = false
        // An empty queue here means no group remains. Callers detect this through
        // questionQueue.isEmpty().
        if (questionQueue.isEmpty()) return
        findViewById<CustomQuestionParaphraseView>(R.id.v_result).setVisible(false)
        // Collapses the explanation sheet left open by the previous check.
        if (behavior.state == BottomSheetBehavior.STATE_EXPANDED)
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        //从组中取出第一道题
        val question = questionQueue[0]
        //答案
        val data = (question["answers"] ?: ArrayList<Map<String, Any>>()) as MutableList<Map<String, Any>>
        //题目
        findViewById<HtmlTextView>(R.id.tv_question).run {
            this.setHtml(getTypedValue(question, "content", ""))
        }
        val questionId = getTypedValue(question, "questionId", "")
        // The id chip is shown only when the question has an id. Its text is what onClick copies.
        if (questionId.isNotEmpty()) {
            findViewById<RTextView>(R.id.rtv_question_id).run {
                text = questionId
                findViewById<RTextView>(R.id.rtv_question_id).setVisible(true)
            }
        } else findViewById<RTextView>(R.id.rtv_question_id).setVisible(false)

        // The first call builds the adapter, layout manager and spacing decoration. Later calls
        // only swap the option data, so the decoration is added once.
        optionAdapter.let {
            if (it == null) {
                optionAdapter = QuestionsAnswerOptionAdapter(data).also { it2 ->
                    it2.setOnItemClickListener(ListenerDispatcher(this))
                }
                findViewById<RecyclerView>(R.id.rcv_options).run {
                    layoutManager = LinearLayoutManager(this@QuestionBankBreakThroughActivity2)
                    setHasFixedSize(true)
                    //添加间距
                    this.addItemDecoration(
                        LinearItemDecoration(
                            dpToPx(16)
                        ).apply {
                            includeTopEdge = true
                            includeBottomEdge = true
                        }
                    )
                    adapter = optionAdapter
                }
            } else it.u(data)
        }
        // Clearing the selection and review mode leaves the new options unanswered. onSubmitClick
        // reads a selectedPosition of -1 as nothing chosen.
        optionAdapter?.selectedPosition = -1
        optionAdapter.let {
            if (it?.reviewMode == true) {
                it.setReviewMode(false)
                it.notifyDataSetChanged()
            }
            it?.selectedPosition = -1
            it?.notifyDataSetChanged()
        }
        // Counts questions shown, not questions checked. onSubmitClick compares it with totalCount
        // to tell when the last question has been reached.
        answeredCount++
        //设置动画刷新
        val animator: ValueAnimator = ValueAnimator.ofInt(
            findViewById<ProgressBar>(R.id.pb_progress).progress,
            answeredCount * 20
        ).apply {
            // Animates from the current progress to answeredCount * 20, for example from 40 to 60
            // on the third question, over 800 ms with an overshoot.
            interpolator = AnticipateOvershootInterpolator()
            duration = 800
            addUpdateListener(ProgressAnimationListener(this@QuestionBankBreakThroughActivity2))
        }
        animator.start()
        // Ticker reading at display time, used as the start of this question's timing.
        startTime2 = timer?.resetValue?.toInt() ?: 0
        ViewAnimations.animateViews(
            this,
            isNew,
            findViewById<HtmlTextView>(R.id.tv_question),
            findViewById<RecyclerView>(R.id.rcv_options),
            third_view = findViewById<RTextView>(R.id.rtv_question_id)
        )
    }

    /**
     * Appends the group at currentIndex to the queue. A group with a blank groupId is itself one
     * question and hides the group panel. Otherwise the group text and image are shown and all of
     * the group's questions are queued. Does nothing once past the last group.
     */
    private fun loadNextGroup() {
        if (currentIndex >= (groups?.size ?: 0)) return
        val group = groups?.get(currentIndex) ?: return
        val groupId = getTypedValue(group, "groupId", "")
        if (groupId.isBlank()) {
            //单题，隐藏题组内容
            findViewById<LinearLayout>(R.id.ll_combination_questions).setVisible(false)
            questionQueue.add(group)
        } else {
            findViewById<LinearLayout>(R.id.ll_combination_questions).setVisible(true)
            val content = getTypedValue(group, "groupContent", "")
            val path = getTypedValue(group, "path", "")
            findViewById<HtmlTextView>(R.id.htv_combination_content).run {
                this.setVisible(content.isNotBlank())
                this.setHtml(content)
            }
            if (path.isNotBlank()) {
                findViewById<ImageView>(R.id.iv_content).run {
                    setVisible(true)
                    val cornersDp = dpToPx(5)
                    val options = RequestOptions.bitmapTransform(
                        RoundedCorners(
                            cornersDp
                        )
                    )
                    // Corners are rounded by 5 dp, and the placeholder image is shown while
                    // loading and on error.
                    Glide.with(this@QuestionBankBreakThroughActivity2).load(path).placeholder(R.mipmap.default_img_bg)
                        .error(R.mipmap.default_img_bg).centerCrop().apply(options).into(this)

                }
            } else findViewById<ImageView>(R.id.iv_content).setVisible(false)
            //题组内的题目加入队列
            val questions = group["questions"]
            // Questions are queued in list order; a non-list value adds none.
            if (questions is List<*>) {
                questionQueue.addAll(questions as Collection<Map<String, Any>>)
            }
        }
    }

    /**
     * 提交闯关
     */
    @Throws(Exception::class)
    private fun submitBreakThrough() {
        // Set first, so that later award replies in onPause are no longer shown.
        submitting = true
        // The ticker is reset before its resetValue is read for the time field.
        timer?.reset()
        val reply = ResponseData(null)
        //用户token
        reply.setInPojo("token", MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", ""))
        //当前词库Id
        reply.setInPojo("lexiconId", lexiconId)
        //当前关卡id
        reply.setInPojo("levelId", levelId)
        //答题用时
        reply.setInPojo("time", timer?.resetValue ?: 0L)
        // Holds every answer recorded by onSubmitClick, in the order the answers were checked.
        reply.setInList(submittedAnswers)
        presenter.submitAnswers(reply)
        // Stays disabled until the reply arrives. onResume2 re-enables it only on failure.
        findViewById<RTextView>(R.id.rtv_submit).isEnabled = false
    }

    /**
     * 显示结果弹框
     * @param isSuccess 是否是闯关成功
     * @param awardData 奖励相关数据
     */
    private fun showResultPopup(isSuccess: Boolean, awardData: Map<*, *>?) {
        // A missing award map closes the activity with a toast when isSuccess is false. When
        // isSuccess is true and the map is missing, nothing happens.
        if (awardData == null) {
            if (!isSuccess) {
                ToastUtils.f("挑战完成")
                finish()
            }
        } else {
            PassThroughAwardPopupWind(this, isSuccess, awardData as Map<String, Any?>, object : OnIntClickListener {
                override fun onClick(flag: Int) {
                    when (flag) {
                        // Flag 1 continues: if canContinue is set, it moves on as a submit click
                        // would, then refreshes the coin count. Any other flag closes the
                        // activity.
                        1 -> {
                            //是否可以继续下一题
                            if (canContinue) {
                                onSubmitClick()
                            }
                            findViewById<RollingTextView>(R.id.tv_sakura_coin_count)?.run {
                                this.setText(
                                    "${UserSessionStore.getValue("balance", 0L).toLong()}"
                                )
                            }
                        }
                        else -> finish()
                    }
                }
            }).apply {
                showCenter(findViewById<RTextView>(R.id.rtv_submit))
            }
        }
    }

    /**
     * 提交点击事件
     */
    private fun onSubmitClick() {
        // Acts in three ways depending on state. With canContinue set, it advances. With the text
        // 重新提交 or 答题完毕,提交, it sends the final submission. Otherwise it checks the selected option.
        if (canContinue) {
            showQuestion(false)
            // An empty queue after advancing means no group was left, so the level is submitted.
            if (questionQueue.isEmpty()) {
                submitBreakThrough()
                return
            }
        } else {
            if (findViewById<RTextView>(R.id.rtv_submit).text.toString() == "重新提交") {
                submitBreakThrough()
                return
            }
            if (findViewById<RTextView>(R.id.rtv_submit).text.toString() == "答题完毕,提交") {
                submitBreakThrough()
                return
            }
            //选中的选项位置
            val position = optionAdapter?.selectedPosition
            // -1 means no option has been chosen.
            if (position == -1) {
                ToastUtils.f("请选择答案!")
                return
            }
            if (position != -1 && questionQueue.isNotEmpty()) {
                val question = questionQueue[0]
                //答案
                val anss = (question["answers"] ?: ArrayList<Map<String, Any>>()) as MutableList<Map<String, Any>>
                // Uses the chosen option's position as its index in the question's answers list.
                val answer = anss[optionAdapter?.selectedPosition ?: 0]
                //答案对错标识
                val rightIden = getTypedValue(answer, "rightIden", "1")
                val paramsMap = ResponseData(null)
                //用户token
                paramsMap.setInPojo(
                    "token",
                    MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", "")
                )
                val questionId = getTypedValue(question, "questionId", "")
                paramsMap.setInPojo("questionId", questionId)
                paramsMap.setInPojo("answerSubId", getTypedValue(answer, "id", ""))
                paramsMap.setInPojo("rightIden", rightIden)
                paramsMap.setInPojo("lexiconId", lexiconId)
                //答题用时
                val time = timer?.resetValue?.toInt() ?: 0
                // This question's time is the ticker difference since display, at least 1.
                // Readings of 12 then 15 give 3; equal readings give 1.
                paramsMap.setInPojo("time", max(time - startTime2, 1))
                //提交答案
                presenter.saveResult(paramsMap)
                // User info is refreshed whenever the shown count is a multiple of four:
                // answeredCount 4, 8, 12.
                if (answeredCount != 0 && answeredCount % 4 == 0) {
                    MyApplication.appViewModel.fetchUserInfo()
                }
            }
            // A second pass over the same chosen option stores it locally for the final submission
            // and shows the verdict.
            if (optionAdapter?.selectedPosition != -1 && questionQueue.isNotEmpty()) {
                val question = questionQueue[0]
                //禁用提交按钮
                findViewById<RTextView>(R.id.rtv_submit).isEnabled = false
                val anss = (question["answers"] ?: ArrayList<Map<String, Any>>()) as MutableList<Map<String, Any>>
                val answer = anss[optionAdapter?.selectedPosition ?: 0]
                //答案存储
                val paramsMap2 = hashMapOf<String, Any>()
                val questionId = getTypedValue(question, "questionId", "")
                paramsMap2["questionId"] = questionId
                paramsMap2["answerSubId"] = getTypedValue(answer, "id", "")
                paramsMap2["rightIden"] = getTypedValue(answer, "rightIden", "1")
                submittedAnswers.add(paramsMap2)
                // 1 is the wrong case, matching the rightIden default.
                if ("1" == getTypedValue(answer, "rightIden", "1")) {
                    findViewById<RTextView>(R.id.rtv_submit).setSolidColor(
                        MyApplication.instance.resources.getColor(R.color.answer_error_bg_color)
                    )
                    //更新连对数据状态
                    updateStreakResult(false)
                    //更新题目解析数据
                    updateParaphrase(false)
                    //播放声音
                    soundObserver?.playSound("wrong_sound")
                } else {
                    findViewById<RTextView>(R.id.rtv_submit).setSolidColor(
                        MyApplication.instance.resources.getColor(R.color.theme_color)
                    )
                    //更新连对数据状态
                    updateStreakResult(true)
                    //更新题目解析数据
                    updateParaphrase(true)
                    //播放声音
                    soundObserver?.playSound("right_sound")
                }
                //更新答案解析等显示
                optionAdapter?.setReviewMode(true)
            }
            // The checked question leaves the queue after updateParaphrase has read it.
            questionQueue.removeAt(0)
            // Trace with totalCount 3 as [single, group of 2]: after q1 the queue is empty but 1 <
            // 3, so the button shows 继续. After q2, q3 is still queued, so it shows 继续 again. After
            // q3, answeredCount is 3 and the button becomes 答题完毕,提交, with canContinue left false.
            if (questionQueue.isEmpty()) {
                //所有题都做完
                if (answeredCount >= totalCount) {
                    //可以进行答案提交
                    findViewById<RTextView>(R.id.rtv_submit).text = "答题完毕,提交"
                    findViewById<RTextView>(R.id.rtv_submit).isEnabled = true
                } else {
                    canContinue = true
                    findViewById<RTextView>(R.id.rtv_submit).text = "继续"
                    findViewById<RTextView>(R.id.rtv_submit).isEnabled = true
                }
            } else {
                canContinue = true
                findViewById<RTextView>(R.id.rtv_submit).text = "继续"
                findViewById<RTextView>(R.id.rtv_submit).isEnabled = true
            }
        }
    }

    /**
     * 事件通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(event: SettingEvent?) {
        if (event == null) {
            return
        }
        // Type 8 refreshes the coin count from the stored balance; other types are ignored.
        when (event.type) {
            //更新余额
            8 -> findViewById<RollingTextView>(R.id.tv_sakura_coin_count)?.run {
                this.f(
                    "${UserSessionStore.getValue("balance", 0L).toLong()}",
                    true
                )
            }
        }
    }

    /**
     * 获取activity布局资源
     *
     * @return resId
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_question_bank_break_through
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenters are detached first, then the ticker and the explanation audio are
        // stopped.
        presenter.detachView()
        eventHelper.detachView()
        timer?.stop()
        //停止播放
        findViewById<CustomQuestionParaphraseView>(R.id.v_result)?.stopAudio()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rtv_question_id -> {
                //避免重复点击
                val currentTimes = System.currentTimeMillis()
                // SizeHolder.size holds the last click time, kept outside this activity. Clicks
                // within 800 ms of it are ignored but still move it forward, so a run of rapid
                // taps stays ignored.
                val diffTime = currentTimes - SizeHolder.size
                val click = diffTime >= 800
                SizeHolder.size = currentTimes
                if (click) {
                    val text = findViewById<RTextView>(R.id.rtv_question_id).text
                    if (findViewById<RTextView>(R.id.rtv_question_id).isVisible()) {
                        if (text.isNotEmpty()) {
                            ClipboardUtils.copyText(text.toString())
                            ToastUtils.g("题目编号(${text})已复制!")
                        }
                    }

                }
            }

            R.id.rtv_submit -> {
                onSubmitClick()
            }
            //返回按钮
            R.id.iv_back -> {
                // Leaving asks for confirmation. 继续闯关 uses CancelClickListener, and 确定返回 uses the
                // DialogClickListener built for this activity.
                DialogClickListener(this).run {
                    CommonDialog.Builder(this@QuestionBankBreakThroughActivity2).apply {
                        setTitle(null)
                        setMessage("闯关还未结束，确定放弃闯关返回上一页吗？")
                        cancelText = "继续闯关"
                        cancelListener = (
                            CancelClickListener
                        )
                        confirmText = "确定返回"
                        confirmListener = (this@run)
                    }.create().show()
                }
            }

        }
    }

    override fun onResume() {
        super.onResume()
        // The ticker resumes with the screen; it is null until questions load.
        timer?.start()
        //当前在练习页面
        OfflineCache.isInPractice = true
    }

    override fun onStop() {
        super.onStop()
        // While the screen is hidden, the ticker is reset and the practice flag is cleared.
        // onResume starts the ticker again and sets the flag back.
        timer?.reset()
        OfflineCache.isInPractice = false
        findViewById<CustomQuestionParaphraseView>(R.id.v_result)?.pauseAudio()
    }
}
