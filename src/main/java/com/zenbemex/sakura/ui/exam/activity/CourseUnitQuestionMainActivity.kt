/*
 * Runs a timed multiple-choice quiz for one course level. initListener requests the question list,
 * onCompleted counts the questions and shows the first one, and each submit click posts the chosen
 * answer, records it and reveals the explanation. The next click then moves on to the following
 * question. Questions come from questionGroups, where each entry is either a single question or a
 * group whose sub-questions are queued together in pendingQuestions; index 0 of that queue is the
 * current question until it is submitted. The submit button is also the continue and final-submit
 * control, and isWaitingNext and its label decide which role it plays. When no questions remain,
 * submitAnswers stops the SecondTicker and shows a result popup built from answerRecords.
 */
package com.zenbemex.sakura.ui.exam.activity

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.RetrofitManager
import app.callback5.ProgressListener
import app.countdown.SecondTicker
import app.course.dialog.CancelClickListener
import app.dispatch.AnswerSubmitConsumer
import app.dispatch.ResultConsumer3 as QuestionListConsumer
import app.dispatch.PresenterCallback as QuestionListErrorConsumer
import app.event.EmptyPresenter
import app.exam.ui.ExamResultPopup as ExamResultPopupWind
import app.listeners.DialogActionListener
import app.login.OfflineCache
import app.login.SizeHolder
import app.login.ViewAnimations
import app.presenter3.PaperPresenter
import app.callback2.ListenerDispatcher
import app.rx.SchedulerUtils
import app.system.ClipboardUtils
import app.system.ScreenUtils
import app.util.buildSignedBody
import app.util.dpToPx
import app.util.getTypedValue
import app.view2.AppUtils
import app.view2.isVisible
import app.view2.setViewWidth
import app.view2.setVisible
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
import com.zenbemex.sakura.ui.exam.adapter.CourseUnitAnswerOptionAdapter
import com.zenbemex.sakura.ui.vocabulary.popupWind.PassThroughAwardPopupWind
import com.zenbemex.sakura.view.LinearItemDecoration
import com.zenbemex.sakura.view.customView.CustomQuestionParaphraseView
import com.zenbemex.sakura.view.customView.RTextView
import exam.handlers.CourseUnitQuestionClickListener
import jsonpath.ResponseData
import org.sufficientlysecure.htmltextview.HtmlTextView
import ui.dialog2.CommonDialog

/**
 * Implements ProgressListener, whose onPrepared and onCompleted receive server responses here, and
 * handles clicks on the back, question id and submit views itself.
 */
class CourseUnitQuestionMainActivity : BaseWhiteStatusActivity(),ProgressListener,
   View.OnClickListener {
    private var courseId: String? = null
    private var levelId: String? = null
    private var bookId: String? = null
    private var title: String? = null
    private var answeredCount = 0 //当前作答的第几道题,默认从0开始
    private var questionIndex = 0 //加载的真实题目
    private var totalCount = 0 //总题数
    /**
     * One map per submitted answer with questionId, answerSubId and rightIden; submitAnswers
     * counts the correct ones from it.
     */
    private val answerRecords = ArrayList<Map<String, Any?>>()
    /**
     * Queue of questions from the current entry of questionGroups; index 0 is removed once
     * submitted, and prepareQuestions refills the queue only after it empties.
     */
    private val pendingQuestions = ArrayList<Map<String, Any?>>()
    /**
     * Raw server list. An entry with a blank groupId is itself a question; otherwise its
     * "questions" list holds sub-questions that share its groupContent and path.
     */
    private var questionGroups: List<Map<String, Any?>>? = null
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>
    /**
     * True after an answer is submitted and before the next question is shown, so the next submit
     * click advances instead of submitting again.
     */
    var isWaitingNext = false
    var answerAdapter: CourseUnitAnswerOptionAdapter? = null
    private var timer: SecondTicker? = null
    private var soundObserver: SoundPlayLifecycleObserver? = null
    /**
     * Ticker value captured when the current question was shown; subtracting it from the current
     * value gives the seconds spent on that question.
     */
    private var timeOffset = 0
    /**
     * Views found by id are kept here so repeated lookups skip findViewById; ids that resolve to
     * null are not stored and are looked up again next time.
     */
    private val viewCache = mutableMapOf<Int, View>()


    private val subscriptions by lazy { EmptyPresenter() }
    private val presenter :PaperPresenter by lazy { PaperPresenter() }


    /**
     * Attaches both presenters during construction, before initListener issues its request.
     */
    init {
        presenter.attachView(this)
        subscriptions.attachView(this)
        //记录课程体验次数,最多累计到5次
        var experienceTimes = MMKV.defaultMMKV().decodeInt("key_course_experience_times", 0)
        // The experience counter stops at 5: a stored 4 becomes 5, while a stored 5 is left
        // unchanged.
        if (experienceTimes < 5) {
            experienceTimes++
            MMKV.defaultMMKV().encode("key_course_experience_times", experienceTimes)
        }
    }


    /**
     * Builds the request from the ids read in initData plus the stored login token, which is an
     * empty string when none is stored, and shows a layout loading state. The disposable is
     * registered with the presenter, which onDestroy detaches.
     */
    override fun initListener() {
        val params = ResponseData(null)
        params.setInPojo("bookId", bookId)
        params.setInPojo("courseId", courseId)
        params.setInPojo("levelId", levelId)
        val token: String = MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", "")
        params.setInPojo("token", token)
        presenter.checkViewAttached()
        presenter.rootView?.showLoading("请求中...", LoadStatus.LAYOUT)
        // Runs on the io scheduler and delivers on the main thread via ioToMain; the success and
        // error consumers both receive the presenter.
        val disposable = RetrofitManager.service.selectQuestionsByCourseLevelId(buildSignedBody(params))
            .compose(SchedulerUtils.ioToMain())
            .subscribe(QuestionListConsumer(presenter), QuestionListErrorConsumer(presenter))
        presenter.addSubscription(disposable)
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Missing extras become empty strings; only courseId and levelId are required, so an empty
     * bookId still loads.
     */
    override fun initData() {
        intent?.let {
            courseId = it.getStringExtra("courseId").orEmpty()
            levelId = it.getStringExtra("levelId").orEmpty()
            bookId = it.getStringExtra("bookId").orEmpty()
            title =it.getStringExtra("name").orEmpty()
        }
        if (TextUtils.isEmpty(courseId) || TextUtils.isEmpty(levelId)) {
            ToastUtils.f("加载错误，请重新进入!")
            finish()
            return
        }
        toggleLoadingDialog(false)
        // The sound observer exists only when the key_play_sound setting is true (the default), so
        // later playSound calls go through a null-safe call and stay silent otherwise.
        if (MMKV.defaultMMKV().decodeBool("key_play_sound", true)) {
            soundObserver = SoundPlayLifecycleObserver(this)
            lifecycle.addObserver(soundObserver!!)
        }
        // Marks the question page active; onResume sets the flag again and onStop clears it.
        OfflineCache.isQuestionPageActive = true
    }

    override fun initView() {
        // Fixes the submit button at two thirds of the screen width, e.g. 720 px on a 1080 px
        // screen.
        findViewCached<RTextView>(R.id.rtv_submit)!!.setViewWidth(ScreenUtils.getScreenWidth() * 2 / 3)

        findViewCached<TextView>(R.id.tv_title)!!.text = title
        findViewCached<RTextView>(R.id.rtv_question_id)!!.setOnClickListener(this)
        findViewCached<ImageView>(R.id.iv_back)!!.setOnClickListener(this)
        findViewCached<RTextView>(R.id.rtv_submit)!!.setOnClickListener(this)
        findViewCached<RTextView>(R.id.rtv_submit)!!.isEnabled = false

        val paraphraseView = findViewCached<CustomQuestionParaphraseView>(R.id.v_result)
        // The explanation view is driven as a bottom sheet; showQuestion collapses it, if
        // expanded, before the next question appears.
        bottomSheetBehavior = BottomSheetBehavior.from(paraphraseView!!)
        paraphraseView.setBehavior(bottomSheetBehavior)
    }

    /**
     * Back press asks for confirmation instead of leaving at once.
     */
    override fun onBackPressed() {
        showExitDialog()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rtv_submit -> onSubmitClicked()
            R.id.iv_back -> showExitDialog()

            //增加防抖逻辑，防止误触
            R.id.rtv_question_id -> {
                val currentTime = System.currentTimeMillis()
                // SizeHolder.size holds the time of the previous tap and is updated on every tap,
                // even an ignored one. Taps at 0, 500 and 1400 ms give gaps of 500 (ignored) and
                // 900 (accepted).
                val elapsedTime = currentTime - SizeHolder.size
                SizeHolder.size = currentTime
                if (elapsedTime >= 800) {
                    // Copies only when the id view is visible and holds text, which showQuestion
                    // arranges only for questions that have a questionId.
                    findViewCached<RTextView>(R.id.rtv_question_id)!!.takeIf { it.isVisible() }?.let {
                        val questionId = it.text.toString()
                        if (questionId.isNotEmpty()) {
                            ClipboardUtils.copyText(questionId)
                            ToastUtils.g("题目编号($questionId)已复制!")
                        }
                    }
                }
            }

        }
    }


    /**
     * Code 0000 with a non-empty awardName shows the award popup anchored on the submit button,
     * and code 0003 shows the login-expired prompt. Other codes are ignored.
     */
    override fun onPrepared(data: ResponseData) {
        if (data.rtCode == "0000") {
            val passCode = data.outPojoWithDef("awardName", "")
            if (passCode.isNotEmpty()) {
                val award = data.outPojoMap
                if (award != null) {
                    PassThroughAwardPopupWind(this, true, award as Map<String, Any?>, CourseUnitQuestionClickListener(this)).showCenter(
                        findViewCached<RTextView>(R.id.rtv_submit)
                    )
                }
            }
        } else if (data.rtCode == "0003") {
            AppUtils.showLoginExpired(this,false,null)
        }
    }


    /**
     * Handles the question list. Code 0000 with entries starts the quiz and an empty list closes
     * the page. Code 0003 shows the login-expired prompt, and any other code shows the server
     * note.
     */
    override fun onCompleted(data: ResponseData) {
        if (data.rtCode == "0000") {
            questionGroups = data.outListSafe
            if (questionGroups!!.isEmpty()) {
                ToastUtils.f("暂无题目，请稍后再试!")
                finish()
            } else {
                questionGroups?.let {
                    // totalCount counts real questions, not entries: a group adds its sub-question
                    // count and a single question adds one, so [single, group of 3] gives 4.
                    it.forEach {
                        val groupId = getTypedValue(it, "groupId", "")
                        if (groupId.isNotBlank()) {
                            @Suppress("UNCHECKED_CAST")
                            val list = it["questions"] as? List<Map<String, Any?>>
                            totalCount += list?.size ?: 0
                        } else {
                            totalCount++
                        }
                    }
                }


                // Resets progress before showing the first question; showQuestion(true) loads
                // entry 0 and raises answeredCount to 1.
                answeredCount = 0
                questionIndex = DEFAULT_INDEX
                showQuestion(true)

                // The ticker is created once and reused; its running value feeds both the
                // per-question times and the total in submitAnswers.
                if (timer == null) {
                    timer = SecondTicker()
                }
                timer?.start()
            }

        } else if (data.rtCode == "0003") {
            AppUtils.showLoginExpired(this,false,null)
        } else {
            ToastUtils.f(data.rtNote)
            statusView?.d()
        }

    }


    override fun getLayoutId(): Int {
        return R.layout.activity_course_unit_question_main
    }


    /**
     * Returns null both when no view has the id and when the found view is not of type T, so
     * callers that use !! throw in either case.
     */
    fun <T : View> findViewCached(id: Int): T? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        @Suppress("UNCHECKED_CAST")
        return view as? T
    }

    /**
     * 展示待答题目中的第一题
     */
    fun showQuestion(firstQuestion: Boolean) {
        // Resets the submit button to its disabled, green "提交" state before any question content
        // changes.
        updateSubmitEnabled(false)
        findViewCached<RTextView>(R.id.rtv_submit)!!.text = "提交"
        findViewCached<RTextView>(R.id.rtv_submit)!!
            .setSolidColor(MyApplication.getAppContext().resources.getColor(R.color.c_00c059))

        //首次初始化时加载第一组题目
        if (firstQuestion){
            prepareQuestions()
        }
        //当前组作答完后，加载下一组题目
        else if (pendingQuestions.isEmpty()){
            // Advances questionIndex only when the queue is empty, so the sub-questions of one
            // group are shown one by one from the same entry.
            questionIndex++
            prepareQuestions()
        }

        isWaitingNext = false
        // When prepareQuestions has run past the last entry, the queue stays empty and nothing is
        // shown; onSubmitClicked then calls submitAnswers.
        if (pendingQuestions.isEmpty()) return

        //获取第一题的作答内容
        val paraphraseView = findViewCached<CustomQuestionParaphraseView>(R.id.v_result)
        paraphraseView!!.setVisible(false)
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
        val currentQuestion = pendingQuestions[0]
        @Suppress("UNCHECKED_CAST")
        val answers = (currentQuestion["answers"] ?: arrayListOf<Any?>()) as MutableList<Any?>
        findViewCached<HtmlTextView>(R.id.tv_question)!!.setHtml(getTypedValue(currentQuestion,"content",""))
        val questionId: String = getTypedValue(currentQuestion,"questionId","")
        if (questionId.isNotEmpty()) {
            findViewCached<RTextView>(R.id.rtv_question_id)!!.text = questionId
            findViewCached<RTextView>(R.id.rtv_question_id)!!.setVisible(true)
        } else {
            findViewCached<RTextView>(R.id.rtv_question_id)!!.setVisible(false)
        }

        // The adapter and RecyclerView setup happen once; later questions only pass the new
        // answers to the existing adapter.
        if (answerAdapter == null) {
            answerAdapter = CourseUnitAnswerOptionAdapter(answers as MutableList<Map<String, Any>>).apply {
                f_3 = ListenerDispatcher(this@CourseUnitQuestionMainActivity)
            }
            findViewCached<RecyclerView>(R.id.rcv_options)!!.layoutManager = LinearLayoutManager(this)
            findViewCached<RecyclerView>(R.id.rcv_options)!!.setHasFixedSize(true)
            findViewCached<RecyclerView>(R.id.rcv_options)!!.addItemDecoration(
                LinearItemDecoration(dpToPx(16)).apply {
                    includeTopEdge = true
                    includeBottomEdge = true
                }
            )
            findViewCached<RecyclerView>(R.id.rcv_options)!!.adapter = answerAdapter
        } else {
            answerAdapter?.t(answers)
        }

        answerAdapter?.selectPosition(-1)
        // Clears the revealed-answer mode and the selection, so the new options show neither the
        // previous correct answer nor a selection.
        answerAdapter?.apply {
            if (showAnswer) {
                showAnswer = false
                notifyDataSetChanged()
            }
            selectPosition(-1)
            notifyDataSetChanged()
        }

        // answeredCount counts the questions shown so far, including this one. timeOffset records
        // the ticker value now so the submit can compute the seconds spent here.
        answeredCount++
        timeOffset = timer?.resetValue?.toInt() ?: 0

        ViewAnimations.animateViews(
            context = this,
            show = firstQuestion,
            first_view = findViewCached<HtmlTextView>(R.id.tv_question),
            second_view = findViewCached<RecyclerView>(R.id.rcv_options),
            third_view = findViewCached<RTextView>(R.id.rtv_question_id)
        )
    }


    /**
     * Appends the questions of entry questionIndex to pendingQuestions and switches the shared
     * group area on or off. It does nothing when questionGroups is null or the index is past the
     * end.
     */
    fun prepareQuestions() {
        questionGroups?.let { groups ->
            if (questionIndex >= groups.size) return

            val currentGroup = groups[questionIndex]
            currentGroup?.let { group ->
                val groupId = getTypedValue(group,"groupId","")
                // A blank groupId means the entry is itself the question, so the whole map is
                // queued and the group header is hidden.
                if (groupId.isNullOrBlank()) {
                    // 普通单题
                    findViewCached<LinearLayout>(R.id.ll_combination_questions)!!.setVisible(false)
                    pendingQuestions.add(group)
                } else {
                    // 组合题
                    findViewCached<LinearLayout>(R.id.ll_combination_questions)!!.setVisible(true)
                    val groupContent =  getTypedValue(group,"groupContent","")
                    val groupPath = getTypedValue(group,"path","")

                    // The group text is hidden when blank but still set, so the text of an earlier
                    // group is replaced.
                    findViewCached<HtmlTextView>(R.id.htv_combination_content)!!.setVisible(groupContent.isNotBlank())
                    findViewCached<HtmlTextView>(R.id.htv_combination_content)!!.setHtml(groupContent)
                    //组合题图片

                    if (groupPath.isNotBlank()) {
                        findViewCached<ImageView>(R.id.iv_content)!!.setVisible(true)
                        val dp5 = dpToPx(5)
                        // Loads the group image center-cropped with corners rounded by 5 dp,
                        // showing the same default image while loading and on failure.
                        findViewCached<ImageView>(R.id.iv_content)?.let { imageView ->
                            val options = RequestOptions.bitmapTransform(RoundedCorners(dp5))
                            Glide.with(this)
                                .load(groupPath)
                                .placeholder(R.mipmap.ic_question_combination_default)
                                .error(R.mipmap.ic_question_combination_default)
                                .centerCrop()
                                .apply(options)
                                .into(imageView)
                        }
                    } else {
                        findViewCached<ImageView>(R.id.iv_content)!!.setVisible(false)
                    }
                    @Suppress("UNCHECKED_CAST")
                    val subQuestions = group["questions"] as? List<Map<String, Any?>>
                    // A group without a "questions" list adds nothing, leaving the queue empty so
                    // showQuestion shows no question.
                    subQuestions?.let {
                        pendingQuestions.addAll(it)
                    }
                }
            }
        }
    }

    /**
     * The button is enabled only when the caller reports a selection and the adapter also has one
     * selected; with no adapter the position counts as -1 and the button stays disabled.
     */
    fun updateSubmitEnabled(hasSelection: Boolean) {
        findViewCached<RTextView>(R.id.rtv_submit)!!.isEnabled =
            hasSelection && (answerAdapter?.selectedPosition ?: -1) != -1
    }

    /**
     * 提交答案后显示答案解析
     */
    fun showParaphrase(isRight: Boolean) {
        // Reads pendingQuestions[0], so it must be called before the submitted question is removed
        // from the queue, as onSubmitClicked does.
        findViewCached<CustomQuestionParaphraseView>(R.id.v_result)?.setQuestionParse(
            HashMap<String, Any?>().apply {
                put("isRight", isRight)
                put("grammars", pendingQuestions[0]["grammars"])
                put("paraphrasePath", pendingQuestions[0]["paraphrasePath"])
                put("paraphrase", pendingQuestions[0]["paraphrase"])
            }
        )
    }

    /**
     * The same button serves three roles chosen by state. While isWaitingNext it shows the next
     * question, with a final label it submits the results, and otherwise it checks the selected
     * option.
     */
    fun onSubmitClicked() {
        if (isWaitingNext) {
            // 继续按钮-展示下一题
            showQuestion(false)
            // If showQuestion could not load another question, the queue stays empty, so the quiz
            // ends and the results are submitted here.
            if (pendingQuestions.isEmpty()) submitAnswers()
            return
        }

        // 重新提交按钮
        if (findViewCached<RTextView>(R.id.rtv_submit)!!.text.toString() == "重新提交") {
            submitAnswers()
            return
        }

        // 答题完成按钮
        if (findViewCached<RTextView>(R.id.rtv_submit)!!.text.toString() == "答题完毕,提交") {
            submitAnswers()
            return
        }

        // 检查是否选择答案
        if (answerAdapter?.selectedPosition == -1) {
            ToastUtils.f("请选择答案!")
            return
        }

        if (pendingQuestions.isNotEmpty() || answerAdapter?.selectedPosition != -1) {
            val currentQuestion = pendingQuestions[0]
            @Suppress("UNCHECKED_CAST")
            val answers = (currentQuestion["answers"] ?: arrayListOf<Any?>()) as MutableList<Any?>
            @Suppress("UNCHECKED_CAST")
            val answer = answers[answerAdapter?.selectedPosition ?: 0] as Map<String, Any?>

            // 提交答案到服务器
            val param: ResponseData = ResponseData(null)
            // rightIden defaults to "1" when missing; this screen treats "0" as correct and any
            // other value as wrong.
            val rightIden         = getTypedValue(answer,"rightIden","1")
            val token: String = MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", "")
            param.setInPojo("token", token)
            param.setInPojo("questionId", getTypedValue(currentQuestion,"questionId",""))
            param.setInPojo("answerSubId", getTypedValue(answer,"id",""))
            param.setInPojo("rightIden", rightIden)
            param.setInPojo("bookId", bookId)
            // The time sent is the seconds since this question was shown, floored at 1. With
            // timeOffset 12 and a ticker at 20 the value is 8, and a difference of 0 or less
            // becomes 1.
            param.setInPojo(
                "time",
                (((timer?.resetValue?.toInt() ?: 0) - timeOffset).takeIf { it > 0 } ?: 1)
            )
            presenter.checkViewAttached()
            val disposable = RetrofitManager.service.saveQuestionLog(buildSignedBody(param))
                .compose(SchedulerUtils.ioToMain())
                .subscribe(AnswerSubmitConsumer(presenter))
            presenter.addSubscription(disposable)
        }
        // 更新提交按钮状态
        if (pendingQuestions.isNotEmpty() || answerAdapter?.selectedPosition != -1) {
            val currentQuestion = pendingQuestions[0]
            // 禁用提交按钮
            findViewCached<RTextView>(R.id.rtv_submit)!!.isEnabled = false

            @Suppress("UNCHECKED_CAST")
            val answers = (currentQuestion["answers"] ?: arrayListOf<Any?>()) as MutableList<Any?>
            @Suppress("UNCHECKED_CAST")
            val answer = answers[answerAdapter?.selectedPosition ?: 0] as Map<String, Any?>

            // 记录答案
            val record = hashMapOf<String, Any?>(
                "questionId" to  getTypedValue<String>(currentQuestion,"questionId",""),
                "answerSubId" to  getTypedValue(answer,"id",""),
                "rightIden" to getTypedValue(answer,"rightIden","1")
            )
            // The record is kept locally as well as posted, so the result popup can count correct
            // answers without another request.
            answerRecords.add(record)

            // 更新提交按钮颜色和显示答案解析
            if ("1" == getTypedValue(answer,"rightIden","1")) {
                findViewCached<RTextView>(R.id.rtv_submit)!!
                    .setSolidColor(MyApplication.getAppContext().resources.getColor(R.color.c_fa6261))
                showParaphrase(false)
                soundObserver?.playSound("wrong_sound")
            } else {
                findViewCached<RTextView>(R.id.rtv_submit)!!
                    .setSolidColor(MyApplication.getAppContext().resources.getColor(R.color.c_00c059))
                showParaphrase(true)
                soundObserver?.playSound("right_sound")
            }
            // 显示答案
            if (answerAdapter != null && !answerAdapter!!.showAnswer){
                answerAdapter!!.showAnswer = true
                answerAdapter!!.notifyDataSetChanged()
            }
        }

        // 移除当前问题
        pendingQuestions.removeAt(0)

        // 如果当前分组题目已提交完毕
        if (pendingQuestions.isEmpty()) {
            // Completion is judged by counts: once answeredCount reaches totalCount the button
            // becomes the final submit, e.g. on the 4th shown question of 4.
            if (answeredCount >= totalCount) {
                findViewCached<RTextView>(R.id.rtv_submit)!!.text = "答题完毕,提交"
                findViewCached<RTextView>(R.id.rtv_submit)!!.isEnabled = true
            } else {
                // 还有更多题目，显示"继续"按钮
                isWaitingNext = true
                findViewCached<RTextView>(R.id.rtv_submit)!!.text = "继续"
                findViewCached<RTextView>(R.id.rtv_submit)!!.isEnabled = true
            }
        } else {
            // 当前组题目未提交完，继续显示"继续"按钮
            isWaitingNext = true
            findViewCached<RTextView>(R.id.rtv_submit)!!.text = "继续"
            findViewCached<RTextView>(R.id.rtv_submit)!!.isEnabled = true
        }
    }


    /**
     * 停止计时并弹出答题结果
     */
    fun submitAnswers() {
        // Reads the ticker before stopping it so the popup gets the elapsed time; closing the
        // popup finishes the activity.
        val timeUsed = timer?.resetValue ?: 0L
        timer?.stop()

        var correctCount = 0
        // Counts records whose rightIden is "0"; records "0", "1", "0" give 2 correct out of
        // totalCount.
        answerRecords.forEach { record ->
            if (getTypedValue(record,"rightIden","1") == "0") correctCount++
        }

        //答题结果弹窗
        ExamResultPopupWind(
            context           = this,
            title             = title,
            totalCount        = totalCount,
            correctCount      = correctCount,
            usedTime          = timeUsed.toInt(),
            callback          = { finish() }
        ).showCenter(findViewCached<RTextView>(R.id.rtv_submit))
    }


    /**
     * The dialog cannot be dismissed by tapping outside. "继续答题" closes it via CancelClickListener,
     * and "确定返回" passes the action to DialogActionListener for this activity.
     */
    fun showExitDialog() {
        CommonDialog.Builder(this).apply {
            setTitle(null)
            setMessage("答题还未结束，确定放弃返回上一页吗？")
            cancelable = false
            cancelText = "继续答题"
            cancelListener = CancelClickListener
            confirmText = "确定返回"
            confirmListener = DialogActionListener(this@CourseUnitQuestionMainActivity)
            create().show()
        }
    }


    /**
     * Restarts the ticker when the page returns, paired with the reset in onStop.
     */
    override fun onResume() {
        super.onResume()
        timer?.start()
        OfflineCache.isQuestionPageActive = true
    }

    /**
     * Resets the ticker and pauses explanation audio while the page is not visible.
     */
    override fun onStop() {
        super.onStop()
        timer?.reset()
        OfflineCache.isQuestionPageActive = false
        findViewCached<CustomQuestionParaphraseView>(R.id.v_result)?.pauseAudio()
    }

    /**
     * Detaches both presenters and stops the ticker and the explanation audio.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
        subscriptions.detachView()
        timer?.stop()
        findViewCached<CustomQuestionParaphraseView>(R.id.v_result)?.stopAudio()
    }
}
