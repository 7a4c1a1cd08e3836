/*
 * Runs a timed question-bank challenge for one block. It loads question groups from the server,
 * flattens each group into a queue of single questions, and walks the user through them one at a
 * time with a check-then-continue button. onPlay receives the group list, counts the questions and
 * shows the first one. showNextQuestion refills the queue through prepareCombinationGroup whenever
 * it runs dry, and onSubmitClick grades the head of the queue, saves it through the presenter,
 * records it in answerRecords and removes it. After the last question, submitAnswers sends every
 * record; onResume2 handles that final reply, while onPause handles replies that may carry an
 * award, ignored once the final submission has begun.
 */
package com.zenbemex.sakura.ui.exam.activity

import android.animation.ValueAnimator
import android.graphics.Color
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.animation.AnticipateOvershootInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.viewholder.BaseViewHolder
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

import app.listeners.DialogClickListener as ExitConfirmListener

import app.api.RetrofitManager

import app.callback2.ListenerDispatcher

import app.login.AdRouter
import app.login.OfflineCache
import app.login.SizeHolder
import app.login.UserSessionStore
import app.login.ViewAnimations

import app.callback5.StateListener

import app.countdown.SecondTicker

import ui.dialog2.CommonDialog
import ui.dialog2.EditDialog

import app.dispatch.ResultConsumer2
import app.dispatch.ResultConsumer3

import app.event2.SettingEvent

import app.presenter3.ExamSubmitPresenter

import app.view2.AppUtils
import app.view2.isVisible
import app.view2.setViewWidth
import app.view2.visible

import anim.ProgressAnimationListener as ProgressUpdateListener
import exam.handlers.QuestionAnswerCallback
import exam.handlers.QuestionBankCoinClickListener

import html.HtmlBuilder

import java.util.Locale

import app.util.ColorUtils as ColorHelper
import app.util.dpToPx
import app.util.getTypedValue as optValue
import app.util.buildSignedBody as toJsonBody

import app.course.dialog.CancelClickListener as ContinueListener

import jsonpath.ResponseData

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.sufficientlysecure.htmltextview.HtmlTextView

import app.exam.ui.ExamResultPopup as BreakThroughResultPopup

import app.ui.PageRoute

import app.rx.SchedulerUtils

import app.span.ShadowSpan

import app.event.EmptyPresenter

import utils.ClipboardUtils as ClipboardHelper
import z2.ScreenUtils

/**
 * Handles its own clicks for the back, question-id and submit views through onClick.
 */
@PageRoute
class QuestionBankBreakThroughActivity : BaseWhiteStatusActivity(), StateListener,
    View.OnClickListener {

    /**
     * Read from the intent in initData; an empty lexiconId or blockId finishes the page before any
     * request. Both go into the load and final-submit requests, and lexiconId also goes into each
     * per-question save.
     */
    private var lexiconId: String? = null
    private var blockId: String? = null
    /**
     * Only passed on to the result popup.
     */
    private var blockName: String? = null

    /**
     * Each entry is the resultMap built in onSubmitClick: questionId, rightIden ("0" right, "1"
     * wrong) and either answerSubId or content plus userAnswer. onResume2 counts the "0" entries
     * as the score.
     */
    private var answerRecords = ArrayList<Map<String, Any>>() // 存放答题结果

    /**
     * 当前题组中还未作答的题目队列, questionQueue[0] 是正在展示的题目
     */
    var questionQueue = ArrayList<Map<String, Any>>()

    /**
     * 已经展示过的题目数量, 用于计算进度条
     */
    private var correctQuestionNum = 0

    /**
     * 当前题组在 questionGroups 中的下标
     */
    var currentIndex = 0

    /**
     * 题目总数, 有 groupId 的题组按其中 questions 的数量计算
     */
    private var totalQuestionNum = 0

    /**
     * 存储连续答对或者答错的状态的, 大于0 的说明是连对, 小于0的说明是连错的
     */
    private var correctNums = 0

    /**
     * Set in onPlay and indexed everywhere with currentIndex; prepareCombinationGroup replaces the
     * "questions" entry of a gap-filling group with its split blanks.
     */
    var questionGroups: List<Map<String, Any>>? = null //  题库分组的信息

    /**
     * Bound to v_result in initView; showNextQuestion collapses it before drawing a new question.
     */
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<View> // 底部的解析layout的状态

    /**
     * Created on first use by the init block, which attaches this activity as its view;
     * initListener loads through it, and onSubmitClick and submitAnswers send through it.
     */
    private val presenter by lazy { ExamSubmitPresenter() }

    private val service by lazy { EmptyPresenter() }

    /**
     * True after an answer has been checked, so the next submit click moves on instead of grading;
     * showNextQuestion clears it, and showCombinationAnswers reads it to decide how the current
     * blank is drawn.
     */
    var isShowAnswer: Boolean = false

    /**
     * Built for the first non-gap-filling question and reused afterwards; a selectedPosition of -1
     * means no option is chosen.
     */
    var adapter: QuestionsAnswerOptionAdapter? = null

    /**
     * Tagged with the groupId it was inflated for, so the same group is not inflated twice;
     * showNextQuestion removes it when a plain question follows.
     */
    private var groupRoot: View? = null  //  动态添加的填空题的layout

    private var submitResource = false //  整体结果已经提交后, 不再弹出单题的奖励弹框

    /**
     * Created and started in onPlay; its resetValue is read as elapsed time both per question and
     * for the whole run.
     */
    private var countDownHelper: SecondTicker? = null

    /**
     * Holds resetValue at the moment the current question appeared; onSubmitClick subtracts it to
     * get the time spent on this question.
     */
    private var timeMinus = INIT_COUNT

    /**
     * Only created when the sound preference is on, so every playSound call goes through ?. and is
     * skipped otherwise.
     */
    private var soundLifecycleObserver: SoundPlayLifecycleObserver? = null

    /**
     * Maps view ids to views already found by findViewCached.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Runs at construction, before any lifecycle callback, so presenter replies can reach this
     * activity from the first request on.
     */
    init {
        presenter.attachView(this)
        service.attachView(this)
    }

    /**
     * Looks a view up once and then serves it from viewCache. A missing view returns null and is
     * not cached, so it is looked up again next time. The cast to T is unchecked, so asking for
     * the wrong type fails where the result is used, not here.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findViewCached(id: Int): T? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as T?
    }

    /**
     * Handles the question-list reply. "0000" counts the questions, sizes the progress bar, shows
     * the first question and starts the ticker; "0003" shows the login-expired prompt; any other
     * code toasts the note and switches the status view.
     */
    override fun onPlay(response: ResponseData) {
        when (response.getRtCode()) {
            "0000" -> {
                // An empty list finishes the page; a null list throws at the !! instead.
                questionGroups = response.getOutList() as List<Map<String, Any>>?
                if (questionGroups!!.size == 0) {
                    ToastUtils.f("暂无题目，请稍后再试!")
                    finish() //暂无题目
                    return
                }
                // A group with a blank groupId is one plain question, and any other group adds the
                // size of its questions list. For example, a plain item, a group of three and
                // another plain item give 5, so the progress bar max becomes 100.
                questionGroups?.forEach {
                    if (it.optValue("groupId", "").isNotBlank()) {
                        (it["questions"] as? List<*>)?.let { list ->
                            totalQuestionNum += list.size
                        }
                    } else {
                        totalQuestionNum++
                    }
                }
                val progressBar = findViewCached<ProgressBar>(R.id.pb_progress)
                // Each shown question adds 20 to the progress, so the bar fills exactly at the
                // last one.
                progressBar!!.max = totalQuestionNum * 20
                correctQuestionNum = 0
                currentIndex = 0
                showNextQuestion(true)

                // The ticker is created once and reused; onResume and onStop also start and reset
                // it.
                if (countDownHelper == null) {
                    countDownHelper = SecondTicker()
                }
                countDownHelper?.start()
            }
            "0003" -> {
                AppUtils.showLoginExpired(this, false, null, 3)
            }
            else -> {
                ToastUtils.f(response.getRtNote())
                statusView?.d()// 显示错误
            }
        }
    }

    /**
     * Routes the back, question-id and submit views to onClick, and starts with submit disabled.
     */
    override fun bindRetryClick() {
        findViewCached<ImageView>(R.id.iv_back)!!.setOnClickListener(this)
        findViewCached<RTextView>(R.id.rtv_question_id)!!.setOnClickListener(this)
        findViewCached<RTextView>(R.id.rtv_submit)!!.setOnClickListener(this)
        findViewCached<RTextView>(R.id.rtv_submit)!!.isEnabled = false
    }

    /**
     * Starts the question load. It builds the request from lexiconId, blockId and the stored
     * token, shows the loading layout, subscribes with IO work delivered on the main thread, and
     * registers the disposable with the presenter.
     */
    override fun initListener() {
        //加载数据
        val inPojoMap = ResponseData(null)
        inPojoMap.setInPojo("lexiconId", lexiconId)
        inPojoMap.setInPojo("blockId", blockId)
        // The token comes from the MMKV store "userLoginInfoFile", defaulting to an empty string
        // when absent.
        val token = MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", "")
        inPojoMap.setInPojo("token", token)
        val presenter = presenter
        presenter.checkViewAttached()
        presenter.rootView?.showLoading("加载数据中...", LoadStatus.LAYOUT)
        val requestBody = inPojoMap.toJsonBody()
        val disposable = RetrofitManager.service.selectQuestionsByBlockId(requestBody)
            .compose(SchedulerUtils.ioToMain())
            // ResultConsumer3 kind 7 hands the reply to onPlay; ResultConsumer2 kind 7 shows an error.
            .subscribe(ResultConsumer3(presenter), ResultConsumer2(presenter))
        presenter.addSubscription(disposable)
    }

    /**
     * Resets the submit button and refills the queue from the next group when it is empty, then
     * renders the head of the queue by its groupType. Type 6 draws the gap-filling layout, type 1
     * draws nothing, and any other value draws the stem and options. Finally it moves the progress
     * bar up by 20 and marks the question's start time. When firstGet is false and the queue still
     * holds questions, the group does not advance, so the next question of the same group is
     * shown.
     */
    private fun showNextQuestion(firstGet: Boolean) {
        setSubmitEnabled(false)
        findViewCached<RTextView>(R.id.rtv_submit)!!.setText("检查")
        findViewCached<RTextView>(R.id.rtv_submit)!!.setSolidColor(MyApplication.appContext.resources.getColor(R.color.colorPrimary))
        // 当下一题的时候, 需要先去处理题组
        if (firstGet) {
            prepareCombinationGroup()
        } else {
            // 当题目队列为空, 说明这个题组已经做完, 需要获取下一个题组
            if (questionQueue.isEmpty()) {
                // Moving past the last group leaves the queue empty, and the return below skips
                // all drawing; onSubmitClick then submits.
                currentIndex++
                prepareCombinationGroup()
            }
        }
        isShowAnswer = false
        if (questionQueue.isEmpty()) return
        findViewCached<CustomQuestionParaphraseView>(R.id.v_result)!!.visible(false)
        // Hides the explanation sheet left from the previous question.
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
        val question = questionQueue[0]
        val groupType = question.optValue("groupType", 0)
        when (groupType) {
            1 -> {
            }
            6 -> {
                findViewCached<RTextView>(R.id.rtv_submit)!!.text =
                    "检查" + question.optValue("no", "") //填空题展示检查加上题号
                // 填空题的内容和作答展示
                showCombinationAnswers()
            }
            else -> {
                // A question without answers gets an empty option list.
                @Suppress("UNCHECKED_CAST")
                val answer = (question["answers"] ?: arrayListOf<Any>()) as MutableList<Any>
                val questionTitle = question.optValue("content", "")
                findViewCached<HtmlTextView>(R.id.tv_question)!!.setHtml(questionTitle)
                val qid = question.optValue("questionId", "")
                if (qid.isNotEmpty()) {
                    findViewCached<RTextView>(R.id.rtv_question_id)!!.text = qid
                    findViewCached<RTextView>(R.id.rtv_question_id)!!.visible(true)
                } else {
                    findViewCached<RTextView>(R.id.rtv_question_id)!!.visible(false)
                }
                val currentAdapter = adapter
                // The RecyclerView is set up only once, with 16dp spacing that includes the top
                // and bottom edges; later questions hand their options to the existing adapter.
                if (currentAdapter == null) {
                    val newAdapter = QuestionsAnswerOptionAdapter(answer as MutableList<Map<String, Any>>)
                    adapter = newAdapter
                    newAdapter.setOnItemClickListener(ListenerDispatcher(this))
                    findViewCached<RecyclerView>(R.id.rcv_options)!!.layoutManager =
                        LinearLayoutManager(this)
                    findViewCached<RecyclerView>(R.id.rcv_options)!!.setHasFixedSize(true)
                    findViewCached<RecyclerView>(R.id.rcv_options)!!.addItemDecoration(
                        LinearItemDecoration(16.dpToPx()).also {
                            it.includeTopEdge = true
                            it.includeBottomEdge = true
                        })
                    findViewCached<RecyclerView>(R.id.rcv_options)!!.adapter = adapter
                } else {
                    currentAdapter.t(answer)
                }

                // 还原状态
                adapter?.selectedPosition = -1
                // Leaves review mode and clears the selection so the new options start unmarked;
                // onSubmitClick checks selectedPosition against -1.
                adapter?.also {
                    if (it.reviewMode) {
                        it.setReviewMode(false)
                        it.notifyDataSetChanged()
                    }
                    it.selectedPosition = -1
                    it.notifyDataSetChanged()
                }
                // 把填空题的UI去掉
                if (groupRoot != null) {
                    findViewCached<FrameLayout>(R.id.fl_question_content)!!.removeView(groupRoot)
                    groupRoot = null
                    findViewCached<LinearLayout>(R.id.ll_normal_content)!!.visible(true)
                }
                // 普通的展示动画
                ViewAnimations.animateViews(
                    this,
                    show = firstGet,
                    first_view = findViewCached<HtmlTextView>(R.id.tv_question)!!,
                    second_view = findViewCached<RecyclerView>(R.id.rcv_options)!!,
                    third_view = findViewCached<RTextView>(R.id.rtv_question_id)!!
                )
            }

        }
        // Pre-increment: the first shown question targets 20 and the third targets 60.
        // AnticipateOvershootInterpolator dips back before rising and overshoots the target over
        // the 800 ms.
        val p = (++correctQuestionNum) * 20
        val progressBar = findViewCached<ProgressBar>(R.id.pb_progress)
        val anim = ValueAnimator.ofInt(progressBar!!.progress, p)
        anim.interpolator = AnticipateOvershootInterpolator()
        anim.duration = 800L
        anim.addUpdateListener(ProgressUpdateListener(this))
        anim.start()
        // 记录本题开始时的计时
        timeMinus = (countDownHelper?.resetValue?.toInt() ?: 0)

    }

    /**
     * 把当前题组的题目放入作答队列, 并展示题组的公共内容
     */
    private fun prepareCombinationGroup() {
        // Past the last group nothing is added, leaving the queue empty. The queue is expected to
        // be empty here, since a gap-filling group copies the whole queue as its own question
        // list.
        if (currentIndex >= (questionGroups?.size ?: 0)) return
        val question = questionGroups?.get(currentIndex) ?: return
        // A blank groupId marks a standalone question, which hides the group passage area and is
        // queued as is.
        if (question.optValue("groupId", "").isBlank()) {
            // 普通题目, 单独作答
            findViewCached<LinearLayout>(R.id.ll_combination_questions)!!.visible(false)
            questionQueue.add(question)
        } else {
            val questions = question["questions"]
            when (question.optValue("groupType", 0)) {
                1 -> {
                }
                // Each blank becomes its own queue entry: a copy of the item with index set to its
                // position, groupType forced to 6, and the first element of answers moved to
                // answer. A group of three blanks queues entries with index 0, 1 and 2.
                6 -> { // 在这里把填空题组拆成多个题目
                    if (questions is List<*> && !questions.isEmpty()) {
                        questions.forEachIndexed { index, q ->
                            @Suppress("UNCHECKED_CAST")
                            val item = q as Map<String, Any>
                            val newQuestion = HashMap<String, Any>(item)
                            newQuestion["index"] = index
                            newQuestion["groupType"] = 6
                            // 取第一个答案作为这个空的答案
                            val answers = item["answers"]
                            if (answers is List<*> && !answers.isEmpty()) {
                                answers[0]?.let { newQuestion["answer"] = it }
                            }
                            newQuestion.remove("answers")
                            questionQueue.add(newQuestion)
                        }
                        // The group's questions list is replaced by a copy of the queue whose
                        // entries are the same maps now queued, so a change made to a queued entry
                        // also shows in showCombinationAnswers. The cast requires the parsed group
                        // map to be a HashMap.
                        @Suppress("UNCHECKED_CAST")
                        (question as HashMap<String, Any>)["questions"] = ArrayList(questionQueue)
                    }
                    val groupId = question.optValue("groupId", "")
                    // A layout already tagged with this groupId is kept, and the header is not
                    // rebuilt.
                    if (groupRoot != null) {
                        if (groupRoot!!.getTag().toString() == groupId) {
                            return
                        }
                        findViewCached<FrameLayout>(R.id.fl_question_content)!!.removeView(groupRoot)
                        groupRoot = null
                    }
                    // A freshly inflated gap-filling layout replaces the normal question area.
                    groupRoot = View.inflate(this, R.layout.layout_gap_filling_question, null)
                    groupRoot!!.setTag(groupId)
                    findViewCached<LinearLayout>(R.id.ll_normal_content)!!.visible(false)
                    findViewCached<FrameLayout>(R.id.fl_question_content)!!.addView(groupRoot)
                    val viewHolder = BaseViewHolder(groupRoot!!)
                    val mutableMap = questionGroups!![currentIndex]
                    // The header shows the group's no field (or "问题" when it is missing) with a
                    // shadow span, then two spaces, then the group content rendered from HTML.
                    viewHolder.getViewOrNull<TextView>(R.id.tv_index_i)?.let {
                        it.text = ""
                        val spanUtils = SpanUtils.with(it)
                        spanUtils.append(mutableMap.optValue("no", "问题"))
                        spanUtils.o = 2
                        spanUtils.setFontSize(10, true)
                        spanUtils.setSpans(
                            ShadowSpan(
                                ColorHelper.getColor(R.color.pink),
                                ColorHelper.getColor(R.color.red),
                                AppUtils.getDimen(MyApplication.appContext, R.dimen.tv_bottom_margin)
                            )
                        )
                        spanUtils.create()
                        it.append("  ")
                        it.append(HtmlBuilder().fromHtml(mutableMap.optValue("content", "")))
                    }
                    viewHolder.setVisible(R.id.ll_question_content, true)
                    // The group's id field, not questionId, fills the id chip in the gap-filling
                    // layout.
                    val no = mutableMap.optValue("id", "")
                    viewHolder.getViewOrNull<RTextView>(R.id.rtv_question_id)?.let {
                        if (no.isNotEmpty()) {
                            it.text = no
                            it.visible(true)
                        } else {
                            it.visible(false)
                        }
                    }
                }
                else -> {
                    // Any other grouped type shows the shared passage and optional image above its
                    // questions, then queues all of them in order.
                    findViewCached<LinearLayout>(R.id.ll_combination_questions)!!.visible(true)
                    val contents = question.optValue("groupContent", "") // 获取到的是题组的文章
                    val imageUrl = question.optValue("path", "")
                    findViewCached<HtmlTextView>(R.id.htv_combination_content)!!.visible(!contents.isBlank())
                    findViewCached<HtmlTextView>(R.id.htv_combination_content)!!.setHtml(contents)
                    // A non-blank path is loaded with Glide, center-cropped with 5dp rounded
                    // corners, using the default picture as placeholder and on error; a blank path
                    // hides the image.
                    if (!imageUrl.isBlank()) {
                        findViewCached<ImageView>(R.id.iv_content)!!.visible(true)
                        val radius = 5.dpToPx()
                        val imageView = findViewCached<ImageView>(R.id.iv_content)
                        if (imageView != null) {
                            val options = RequestOptions.bitmapTransform(RoundedCorners(radius))
                            Glide.with(this)
                                .load(imageUrl)
                                .placeholder(R.mipmap.default_pic)
                                .error(R.mipmap.default_pic)
                                .centerCrop()
                                .apply(options)
                                .into(imageView)
                        }
                    } else {
                        findViewCached<ImageView>(R.id.iv_content)!!.visible(false)
                    }
                    // A questions value that is not a list adds nothing, so the queue stays empty.
                    if (questions is List<*>) {
                        @Suppress("UNCHECKED_CAST")
                        questionQueue.addAll(questions as Collection<Map<String, Any>>)
                    }
                }
            }
        }
    }

    /**
     * 收集答案, 并提交答案
     */
    private fun submitAnswers() {
        // 发送答案结果
        submitResource = true
        // submitResource, set just above, stops onPause from showing award popups from here on.
        countDownHelper?.reset()
        val outPojoMap = ResponseData(null)
        outPojoMap.setInPojo("token", MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", ""))
        outPojoMap.setInPojo("lexiconId", lexiconId)
        outPojoMap.setInPojo("blockId", blockId)
        // The total time comes from the ticker, or 0 when there is none.
        outPojoMap.setInPojo("time", countDownHelper?.resetValue ?: 0L)
        // All answer records go as the list part of the request.
        outPojoMap.setInList(answerRecords)
        presenter.submitAnswers(outPojoMap)
        // Disabled to block a second submission; onResume2 enables it again only on failure.
        findViewCached<RTextView>(R.id.rtv_submit)!!.isEnabled = false
    }

    /**
     * Public toggle for the submit button; showNextQuestion uses it to disable checking at the
     * start of each question.
     */
    fun setSubmitEnabled(enabled: Boolean) {
        findViewCached<RTextView>(R.id.rtv_submit)!!.isEnabled = enabled
    }

    /**
     * 设置记录提交结果的文案效果
     */
    private fun updateStreakResult(correct: Boolean) {
        // correctNums is positive during a right streak and negative during a wrong one. A right
        // answer after a wrong streak resets it to 1 and clears the text; otherwise it counts up
        // and shows the streak from 2. For example, -3 then a right answer gives 1 with no text,
        // and another right answer gives 2 and "连对2题". From 0, the first answer only moves it to 1
        // or -1.
        if (correct) {
            if (correctNums < 0) {
                correctNums = 1
                findViewCached<TextView>(R.id.tv_result)!!.text = ""
                return
            }
            correctNums++
            if (correctNums >= 2) {
                findViewCached<TextView>(R.id.tv_result)!!.text =
                    String.format(Locale.CHINESE, "连对%d题！(^∇^)", correctNums)
            }
        } else {
            if (correctNums > 0) {
                correctNums = -1
                findViewCached<TextView>(R.id.tv_result)!!.text = ""
                return
            }
            correctNums--
            if (correctNums <= -2) {
                // Math.abs turns the negative count into the number shown, so -3 shows as 3.
                findViewCached<TextView>(R.id.tv_result)!!.text =
                    String.format(Locale.CHINESE, "连错%d题...(X\uFE4FX)", Math.abs(correctNums))
            }
        }
    }

    /**
     * 整体提交答题结果的回调
     */
    override fun onResume2(response: ResponseData) {
        // On "0000" the button is locked with the finished label and the sound follows passIden,
        // where only 0 plays the success sound. The ticker is stopped after its time is read, and
        // the popup gets the number of records with rightIden "0". Codes other than "0000" and
        // "0003" set the label to "重新提交", which onSubmitClick treats as a retry.
        when (response.getRtCode()) {
            "0000" -> {
                findViewCached<RTextView>(R.id.rtv_submit)!!.isEnabled = false
                findViewCached<RTextView>(R.id.rtv_submit)!!.text = "挑战完毕"
                val passIden: Int? = response.getOutFieldAs("passIden", 1)
                if (passIden == null || passIden != 0) {
                    soundLifecycleObserver?.playSound("break_through_fail_sound")
                } else {
                    soundLifecycleObserver?.playSound("break_through_success_sound")
                }
                // Read before the ticker is stopped.
                val costTime = countDownHelper?.resetValue ?: 0L
                countDownHelper?.stop()
                var rightQuestionNum = 0
                answerRecords.forEach {
                    if (it.optValue("rightIden", "1") == "0") {
                        rightQuestionNum++
                    }
                }
                // 弹出挑战结果
                showResultPopup(rightQuestionNum, costTime)
            }
            "0003" -> {
                AppUtils.showLoginExpired(this, false, null, 3)
            }
            else -> {
                ToastUtils.f(response.getRtNote())
                findViewCached<RTextView>(R.id.rtv_submit)!!.isEnabled = true
                findViewCached<RTextView>(R.id.rtv_submit)!!.text = "重新提交"
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_break_through

    /**
     * Sizes the submit button to two thirds of the screen width (1080 px gives 720), shows the
     * stored balance with animation off, and ties the bottom sheet to v_result.
     */
    override fun initView() {
        findViewCached<RTextView>(R.id.rtv_submit)!!.setViewWidth(ScreenUtils.getScreenWidth() * 2 / 3)
        findViewCached<RollingTextView>(R.id.tv_sakura_coin_count)!!
            .setText((UserSessionStore.getValue("balance", 0L) as Number).toLong().toString(), false)
        // Must run before showNextQuestion, which reads bottomSheetBehavior.state; the lateinit
        // field would throw otherwise.
        bottomSheetBehavior = BottomSheetBehavior.from(findViewCached<View>(R.id.v_result)!!)
        findViewCached<CustomQuestionParaphraseView>(R.id.v_result)?.setBehavior(bottomSheetBehavior)
    }

    /**
     * Missing extras become empty strings, and an empty lexiconId or blockId closes the page.
     */
    override fun initData() {
        getIntent()?.let {
            lexiconId = it.getStringExtra("lexiconId") ?: ""
            blockId = it.getStringExtra("blockId") ?: ""
            blockName = it.getStringExtra("blockName") ?: ""
        }
        if (TextUtils.isEmpty(lexiconId) || TextUtils.isEmpty(blockId)) {
            ToastUtils.f("加载错误，请重新进入!")
            finish()
            return
        }
        // key_play_sound defaults to true, so sounds are on unless turned off.
        if (MMKV.defaultMMKV().decodeBool("key_play_sound", true)) {
            soundLifecycleObserver = SoundPlayLifecycleObserver(this)
            lifecycle.addObserver(soundLifecycleObserver!!)
        }
        // The practice flag is set here and in onResume, and cleared in onStop.
        OfflineCache.isInPractice = true
    }

    /**
     * Resets the ticker and pauses explanation audio when the page leaves the screen; onResume
     * starts the ticker again.
     */
    override fun onStop() {
        super.onStop()
        countDownHelper?.reset()
        // Turned off when the page stops and on again in onResume.
        OfflineCache.isInPractice = false
        findViewCached<CustomQuestionParaphraseView>(R.id.v_result)?.pauseAudio()
    }

    /**
     * Detaches both presenters, stops the ticker and stops the explanation audio.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
        service.detachView()
        countDownHelper?.stop()
        findViewCached<CustomQuestionParaphraseView>(R.id.v_result)?.stopAudio()
    }

    /**
     * Restarts the ticker; before onPlay has created it, this does nothing.
     */
    override fun onResume() {
        super.onResume()
        countDownHelper?.start()
        OfflineCache.isInPractice = true
    }

    /**
     * 如果当前弹出的是答案， 则点击后会进入下一题，如果当前提交的是答案，则点击后会弹出答案。
     */
    fun onSubmitClick() {
        // In the continue state the next question is shown. If showNextQuestion ran out of groups,
        // the queue is still empty, so the run is submitted right away.
        if (isShowAnswer) {
            showNextQuestion(false)
            // 如果最后一个问题完成, 则直接提交
            if (questionQueue.isEmpty()) {
                submitAnswers()
            }
        } else {
            // The button text doubles as state: "重新提交" after a failed final submit and "答题完毕,提交"
            // after the last answer both go straight to submitAnswers.
            val submitText = findViewCached<RTextView>(R.id.rtv_submit)!!.text.toString()
            // 如果已经提交但是失败的的重连
            if (submitText == "重新提交") {
                submitAnswers()
                return
            } else if (submitText == "答题完毕,提交") {
                submitAnswers()
                return
            }
            // Without a selection nothing is graded. A null adapter makes this comparison false,
            // so grading goes on.
            if (adapter?.selectedPosition == -1) {
                ToastUtils.f("请选择答案!")
                return
            }
            val notSelected = adapter?.selectedPosition == -1
            // Saves this single answer. Gap-filling compares userAnswer with content, giving "0"
            // when they are equal and "1" otherwise; choice questions take rightIden from the
            // selected option.
            if (!notSelected && questionQueue.isNotEmpty()) {
                val question = questionQueue[0]
                val outPojoMap = ResponseData(null)
                val answerResult: String
                // 是否是填空题
                val isGapFillingQuestion = question.optValue("groupType", 0) == 6
                if (isGapFillingQuestion) {
                    @Suppress("UNCHECKED_CAST")
                    val answer = question["answer"] as Map<String, Any>
                    outPojoMap.setInPojo("content", answer.optValue("content", ""))
                    if (answer.optValue("userAnswer", "") == answer.optValue("content", "")) {
                        answerResult = "0"
                    } else {
                        answerResult = "1"
                    }
                } else {
                    @Suppress("UNCHECKED_CAST")
                    val options = (question["answers"] ?: arrayListOf<Any>()) as MutableList<Any>
                    @Suppress("UNCHECKED_CAST")
                    val selectOption = options[adapter?.selectedPosition ?: 0] as Map<String, Any>
                    answerResult = selectOption.optValue("rightIden", "1")
                    outPojoMap.setInPojo("answerSubId", selectOption.optValue("id", ""))
                }
                outPojoMap.setInPojo("token", MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", ""))
                outPojoMap.setInPojo("questionId", question.optValue("questionId", ""))
                outPojoMap.setInPojo("rightIden", answerResult)
                outPojoMap.setInPojo("lexiconId", lexiconId)
                // 本题用时
                val time = (countDownHelper?.resetValue?.toInt() ?: 0) - timeMinus
                // The time is the current mark minus the start mark, with a floor of 1: start 30
                // and now 42 give 12, and equal marks send 1.
                outPojoMap.setInPojo("time", if (time <= 0) 1 else time)
                presenter.saveResult(outPojoMap)
                // correctQuestionNum counts shown questions, so user info is refreshed after the
                // 4th, 8th, 12th question and so on.
                val answeredNum = correctQuestionNum
                if (answeredNum != 0 && answeredNum % 4 == 0) {
                    MyApplication.instance.fetchUserInfo()
                }
            }
            // 显示答案
            if (adapter?.selectedPosition != -1 && questionQueue.isNotEmpty()) {
                val question = questionQueue[0]
                findViewCached<RTextView>(R.id.rtv_submit)!!.isEnabled = false
                val qid = question.optValue("questionId", "")
                val resultMap = HashMap<String, String>() //用于记录答案结果
                resultMap["questionId"] = qid
                val answerResult: String
                // 是否是填空题
                val isGapFillingQuestion = question.optValue("groupType", 0) == 6
                if (isGapFillingQuestion) {
                    @Suppress("UNCHECKED_CAST")
                    val answer = question["answer"] as Map<String, Any>
                    if (answer.optValue("userAnswer", "") != answer.optValue("content", "")) {
                        answerResult = "1"
                    } else {
                        answerResult = "0"
                    }
                    resultMap["content"] = answer.optValue("content", "")
                    resultMap["userAnswer"] = answer.optValue("userAnswer", "")
                } else {
                    @Suppress("UNCHECKED_CAST")
                    val options = (question["answers"] ?: arrayListOf<Any>()) as MutableList<Any>
                    @Suppress("UNCHECKED_CAST")
                    val selectOption = options[adapter?.selectedPosition ?: 0] as Map<String, Any>
                    resultMap["answerSubId"] = selectOption.optValue("id", "")
                    answerResult = selectOption.optValue("rightIden", "1")
                }
                resultMap["rightIden"] = answerResult
                // 记录每一个答案的结果
                answerRecords.add(resultMap)
                if ("1" == answerResult) {   //错误
                    findViewCached<RTextView>(R.id.rtv_submit)!!.setSolidColor(MyApplication.appContext.resources.getColor(R.color.red))
                    updateStreakResult(false)
                    showParseResult(false)
                    soundLifecycleObserver?.playSound("wrong_sound")
                } else {
                    findViewCached<RTextView>(R.id.rtv_submit)!!.setSolidColor(MyApplication.appContext.resources.getColor(R.color.colorPrimary))
                    updateStreakResult(true)
                    showParseResult(true)
                    soundLifecycleObserver?.playSound("right_sound")
                }
                adapter?.setReviewMode(true)
            }
            // The graded question leaves the queue here, so the head is now the next one.
            questionQueue.removeAt(0)
            // 队列为空时, 根据是否全部答完设置按钮的状态
            if (questionQueue.isEmpty()) {
                // Once every counted question has been shown, the button takes the submit label
                // and isShowAnswer stays false, so the next click submits through the text check.
                // Otherwise it becomes "继续" and the next click shows the next question.
                if (correctQuestionNum >= totalQuestionNum) {
                    findViewCached<RTextView>(R.id.rtv_submit)!!.text = "答题完毕,提交" //改为提交
                    findViewCached<RTextView>(R.id.rtv_submit)!!.isEnabled = true
                } else {
                    isShowAnswer = true
                    findViewCached<RTextView>(R.id.rtv_submit)!!.text = "继续"
                    findViewCached<RTextView>(R.id.rtv_submit)!!.isEnabled = true
                }
            } else {
                isShowAnswer = true
                findViewCached<RTextView>(R.id.rtv_submit)!!.text = "继续"
                findViewCached<RTextView>(R.id.rtv_submit)!!.isEnabled = true
            }
        }
    }

    /**
     * 绘制填空题的内容和每个空的作答情况
     */
    fun showCombinationAnswers() {
        if (groupRoot == null && questionQueue.isEmpty()) {
            return
        }
        val viewHolder = BaseViewHolder(groupRoot!!)
        // contents holds the text pieces and questions the split blank entries. Piece i is
        // followed by blank i, so questions needs at least as many entries as contents.
        val mutableMap = questionGroups!![currentIndex]
        @Suppress("UNCHECKED_CAST")
        val contents = mutableMap["contents"] as List<String>
        @Suppress("UNCHECKED_CAST")
        val questions = mutableMap["questions"] as ArrayList<HashMap<String, Any>>
        // index is the blank being answered now; blanks before it are done and blanks after it are
        // pending.
        val index = questionQueue[0].optValue("index", 0)
        // The text is rebuilt from scratch on each call; LinkMovementMethod lets the clickable
        // spans receive taps.
        viewHolder.getViewOrNull<TextView>(R.id.forceAnswerWebView)?.let {
            it.text = ""
            it.movementMethod = LinkMovementMethod.getInstance()
            contents.forEachIndexed { i, s ->
                it.append(HtmlBuilder().fromHtml(s))
                val contentAnswer = questions[i].optValue("content", "")
                it.append(SpanUtils().apply {
                    append(contentAnswer)
                    n = true
                    setFontSize(AdRouter.dimenPx(R.dimen.dp_18), false)
                    m = true
                    d = AdRouter.colorRes(R.color.white)
                }.create())
                // 得到用户答案
                val userAnswer = (questions[i]["answer"] as Map<*, *>).optValue("userAnswer", "")
                // 得到系统答案
                val correctAnswer = (questions[i]["answer"] as Map<*, *>).optValue("content", "")
                var blankText: CharSequence = "（填写答案）"
                // A finished blank shows the user's answer, plus the correct answer in brackets
                // when they differ.
                if (i < index) {
                    // 已经填过的答案
                    if (userAnswer == correctAnswer) {
                        it.append(SpanUtils().apply {
                            append(userAnswer)
                            n = true
                            setFontSize(AdRouter.dimenPx(R.dimen.dp_18), false)
                            m = true
                            d = AdRouter.colorRes(R.color.colorBlack)
                        }.create())
                    } else {
                        // 答错时, 加上正确答案
                        it.append(SpanUtils().apply {
                            append(userAnswer)
                            n = true
                            setFontSize(AdRouter.dimenPx(R.dimen.dp_18), false)
                            m = true
                            d = AdRouter.colorRes(R.color.red_600)
                            append("（正确答案：$correctAnswer）")
                            n = true
                            setFontSize(AdRouter.dimenPx(R.dimen.dp_18), false)
                            m = true
                            d = AdRouter.colorRes(R.color.colorBlack)
                        }.create())
                    }
                    // The user's answer is appended again as a clickable span. Clicks open the
                    // dialog only for the blank being answered, so a finished one opens nothing.
                    val str = (questions[i]["answer"] as Map<*, *>).optValue("userAnswer", "（填写答案）")
                    it.append(SpanUtils().apply {
                        append(str)
                        n = true
                        setFontSize(AdRouter.dimenPx(R.dimen.dp_18), false)
                        m = true
                        d = if (index == currentIndex) {
                            AdRouter.colorRes(R.color.tritan)
                        } else {
                            Color.parseColor("#80ff2f90")
                        }
                        setClickSpan(object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                val groupIndex = currentIndex
                                if (i == index) {
                                    showFillDialog(groupIndex, i, contentAnswer, str)
                                }
                            }
                        })
                    }.create())
                } else if (i == index) {
                    // 当前正在作答的空
                    if (isShowAnswer) {
                        // After checking, the current blank shows its result like a finished one.
                        // Before checking, it shows the typed answer or the placeholder and opens
                        // the fill dialog on tap.
                        if (userAnswer == correctAnswer) {
                            it.append(SpanUtils().apply {
                                append(userAnswer)
                                n = true
                                setFontSize(AdRouter.dimenPx(R.dimen.dp_18), false)
                                m = true
                                d = AdRouter.colorRes(R.color.colorBlack)
                            }.create())
                        } else {
                            // 答错时, 加上正确答案
                            it.append(SpanUtils().apply {
                                append(userAnswer)
                                n = true
                                setFontSize(AdRouter.dimenPx(R.dimen.dp_18), false)
                                m = true
                                d = AdRouter.colorRes(R.color.red_600)
                                append("（正确答案：$correctAnswer）")
                                n = true
                                setFontSize(AdRouter.dimenPx(R.dimen.dp_18), false)
                                m = true
                                d = AdRouter.colorRes(R.color.colorBlack)
                            }.create())
                        }
                    } else {
                        //答案为空时, 默认显示填写答案
                        if (userAnswer.isNotEmpty()) {
                            blankText = userAnswer
                        }
                        it.append(SpanUtils().apply {
                            b()
                            x = 0
                            b = blankText
                            n = true
                            setFontSize(AdRouter.dimenPx(R.dimen.dp_18), false)
                            m = true
                            d = AdRouter.colorRes(R.color.tritan)
                            setClickSpan(object : ClickableSpan() {
                                override fun onClick(widget: View) {
                                    val groupIndex = currentIndex
                                    if (i == index) {
                                        showFillDialog(
                                            groupIndex,
                                            i,
                                            contentAnswer,
                                            if (userAnswer.isEmpty()) "（填写答案）" else userAnswer
                                        )
                                    }
                                }
                            })
                        }.create())
                    }
                } else {
                    // Pending blanks show the typed answer or the placeholder and have no click
                    // handler.
                    if (userAnswer.isNotEmpty()) {
                        blankText = userAnswer
                    }
                    it.append(SpanUtils().apply {
                        b()
                        x = 0
                        b = blankText
                        n = true
                        setFontSize(AdRouter.dimenPx(R.dimen.dp_18), false)
                        m = true
                        d = Color.parseColor("#80ff2f90")
                    }.create())
                }
            }
        }
    }

    /**
     * Fills the explanation view from the head of the queue, so it must run before onSubmitClick
     * removes that question.
     */
    private fun showParseResult(rightIden: Boolean) {
        findViewCached<CustomQuestionParaphraseView>(R.id.v_result)?.setQuestionParse(hashMapOf(
            "isRight" to rightIden,
            "grammars" to questionQueue[0]["grammars"],
            "paraphrasePath" to questionQueue[0]["paraphrasePath"],
            "paraphrase" to questionQueue[0]["paraphrase"],
        ))
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Asks for confirmation: "继续闯关" keeps the run going, and "确定返回" goes to the exit
            // listener.
            R.id.iv_back -> {
                //弹框确认是否放弃闯关
                val exitListener = ExitConfirmListener(this)
                val builder = CommonDialog.Builder(this)
                builder.setTitle(null)
                builder.setMessage("闯关还未结束，确定放弃闯关返回上一页吗？")
                builder.cancelText = "继续闯关"
                builder.cancelListener = ContinueListener
                builder.confirmText = "确定返回"
                builder.confirmListener = exitListener
                builder.create().show()
            }
            R.id.rtv_question_id -> {
                // Debounced through SizeHolder.size, which is updated on every click, even ignored
                // ones. Clicks at 1000, 1500 and 2100 ms are 500 and 600 ms apart, so only the
                // first one copies.
                val current = System.currentTimeMillis()
                val lastClick = SizeHolder.size // 上次点击时间
                val canClick = (current - lastClick) >= 800L
                SizeHolder.size = current // 更新上次点击时间
                if (canClick) {
                    val tv = findViewCached<RTextView>(R.id.rtv_question_id)!!
                    // Copies the visible id to the clipboard and toasts it; an empty id does
                    // nothing.
                    if (tv.isVisible()) {
                        val idText = tv.text.toString()
                        if (idText.isEmpty()) return
                        ClipboardHelper.copy(idText)
                        ToastUtils.g("题目编号(${idText})已复制!")
                    }
                }
            }
            R.id.rtv_submit -> onSubmitClick()
        }
    }

    /**
     * Opens a non-cancelable input dialog for one blank, limited to 100 characters. It is
     * prefilled with the current answer, or left empty when that is the placeholder, and
     * QuestionAnswerCallback receives the blank index and the previous text.
     */
    private fun showFillDialog(quesIndex: Int, index: Int, title: String, content: String) {
        val builder = EditDialog.EditDialogBuilder(this)
        builder.setButtonTexts("填入", title)
        builder.setMaxLength(100)
        builder.setHint("输入答案内容")
        builder.setText(if (content == "（填写答案）") "" else content)
        builder.listener = QuestionAnswerCallback(this, index, content)
        builder.title = "确定"
        builder.cancelable = false
        val dialog = builder.create()
        dialog?.showWithDelay(builder)
    }

    /**
     * Runs on the main thread. Event type 8 refreshes the coin balance from UserSessionStore with
     * animation on; other types and null are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(event: SettingEvent?) {
        when (event?.type) {
            8 -> {
                findViewCached<RollingTextView>(R.id.tv_sakura_coin_count)
                    ?.setText(
                        (UserSessionStore.getValue("balance", 0L) as Number).toLong().toString(),
                        true
                    )
            }

            else -> {}
        }
    }

    /**
     * On "0000" with a non-empty awardName and an outPojoMap, shows the award popup over the
     * submit button, unless the final submission has begun. "0003" shows the login-expired prompt,
     * and other codes are ignored.
     */
    override fun onPause(response: ResponseData) {
        when (response.getRtCode()) {
            "0000" -> {
                //答题提交成功
                if (submitResource) return
                val awardName = response.getOutFieldAs("awardName", "")
                if (awardName.isNotEmpty()) {
                    val outPojoMap = response.outPojoMap
                    if (outPojoMap != null) {
                        //弹出获得樱花币的弹出框
                        PassThroughAwardPopupWind(
                            this,
                            true,
                            outPojoMap as Map<String, Any?>,
                            QuestionBankCoinClickListener(this)
                        ).showCenter(findViewCached<RTextView>(R.id.rtv_submit))
                    }
                }
            }
            "0003" -> {
                AppUtils.showLoginExpired(this, false, null, 3)
            }
        }
    }

    /**
     * Shows the block name, total count, right count and the elapsed time as an Int; the popup's
     * callback finishes the activity.
     */
    private fun showResultPopup(rightQuestionNum: Int, costTime: Long) {
        val resultPopup = BreakThroughResultPopup(
            this,
            blockName,
            totalQuestionNum,
            rightQuestionNum,
            costTime.toInt()
        ) { finish() }
        resultPopup.showCenter(findViewCached<RTextView>(R.id.rtv_submit))
    }

    companion object {
        /**
         * Starting value of timeMinus before the first question marks its own start.
         */
        const val INIT_COUNT = 0
    }
}
