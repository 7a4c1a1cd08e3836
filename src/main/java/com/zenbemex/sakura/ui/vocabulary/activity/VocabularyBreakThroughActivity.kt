/*
 * Runs a timed vocabulary level challenge: it loads a level's questions, shows them one at a time
 * as a text or audio prompt with selectable options, logs each checked answer to the server, then
 * submits all answers together and shows an award popup. initData checks the intent extras, and
 * initListener then requests the question list. The question-list handler stores questions, starts
 * the timer and calls showQuestion, which draws the question at currentPosition. onClick drives
 * each question's check-then-continue cycle, using nextMode and the submit button's text as its
 * state and adding one entry to answerRecords per checked question; submitAnswers later sends that
 * list. Every response handler branches on the response code, and "0003" always opens the
 * login-expired prompt.
 */
package com.zenbemex.sakura.ui.vocabulary.activity

import android.animation.ValueAnimator
import android.text.TextUtils
import android.view.View
import android.view.animation.AnticipateOvershootInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.course.dialog.CancelClickListener
import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.ToastUtils
import com.classic.common.MultipleStatusView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.base.MyApplication
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.base.lifecycle.SoundPlayLifecycleObserver
import com.zenbemex.sakura.ui.vocabulary.adapter.VocabularyAnswerOptionAdapter
import com.zenbemex.sakura.ui.vocabulary.popupWind.PassThroughAwardPopupWind
import com.zenbemex.sakura.view.LinearItemDecoration
import com.zenbemex.sakura.view.customView.RTextView
import com.yy.mobile.rollingtextview.RollingTextView
import app.ui.OnIntClickListener
import app.ui.PageRoute
import app.dispatch.ResultDispatcher2 as AnswerResultConsumer
import app.dispatch.PresenterCallback
import app.dispatch.ResultConsumer2
import app.dispatch.ResultDispatcher
import app.listener3.PlayerEventListener as YYPlayerCallback
import ui.dialog2.CommonDialog
import app.event.ResultDispatcher as ResultDispatcher2
import app.event.ViewUpdateDispatcher
import jsonpath.ResponseData
import app.event2.SettingEvent
import app.util.buildSignedBody
import app.util.dpToPx
import app.util.getTypedValue
import app.listeners.DialogActionListener
import app.api.RetrofitManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.listener2.ListItemListener
import app.login.MediaPlayerHelper as AudioPlayer2
import presenter2.DetailPresenter
import screen.ScreenUtils
import ha.ClickDispatcher
import share.TextStyleHelper
import app.callback2.ListenerDispatcher
import app.rx.ThreadSwitcher as RxHelper
import app.countdown.SecondTicker
import app.login.OfflineCache
import app.login.UserSessionStore
import app.login.ViewAnimations
import app.view2.AppUtils
import app.view2.isVisible
import app.view2.setViewWidth
import app.view2.setVisible
import vocabulary.EmptyClickListener
import vocabulary.PlayCompleteCallback
import vocabulary.PlayErrorCallback
import app.vocabulary.ProgressAnimatorListener
import java.util.Objects

/**
 * Hosts the challenge screen and acts as the presenter's view, receiving the server response
 * callbacks, the player callbacks and clicks from the submit button, back arrow and audio icon.
 */
@PageRoute
class VocabularyBreakThroughActivity : BaseWhiteStatusActivity(),
    YYPlayerCallback, View.OnClickListener {

    /**
     * Backs findViewCached, keyed by view id; a lookup that returns null is not stored, so it is
     * retried on the next call.
     */
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Created on the first showQuestion and reused after that; its selectedPosition is -1 while no
     * option is chosen, which onClick and updateSubmitButton both test.
     */
    var answerAdapter: VocabularyAnswerOptionAdapter? = null

    /**
     * 单词列表
     */
    private var questions: List<Map<String, Any>>? = null

    /**
     * 当前题目索引
     */
    private var currentPosition: Int = DEFAULT_INDEX

    /**
     * Both are read from the intent in initData, and the activity finishes there if either is
     * empty; both are sent with the question-list and final-submission requests.
     */
    private var lexiconId: String? = null
    private var levelId: String? = null

    /**
     * Inflated once in initView; showQuestion puts exactly one of them into ll_parent, depending
     * on whether the question has a voice path.
     */
    private lateinit var textQuestionView: View
    private lateinit var audioQuestionView: View

    /**
     * tvContent gets the word only for text questions; ivAudioPlayer plays voicePath through
     * onClick.
     */
    private lateinit var tvContent: TextView
    private lateinit var ivAudioPlayer: ImageView

    /**
     * true表示当前展示的为下一题  点击下一题时直接展示
     * false 表示展示当前题目 保留当前状态
     */
    private var nextMode: Boolean = false

    /**
     * bottomSheetBehavior
     */
    lateinit var behavior: BottomSheetBehavior<View>

    /**
     * 语音player
     */
    private var audioPlayer: AudioPlayer2? = null

    /**
     * 当前语音题 语音路径
     */
    private var voicePath: String = ""

    /**
     * 是否已提交挑战结果
     */
    private var isSubmitted: Boolean = false

    /**
     * 计时器
     */
    private var timer: SecondTicker? = null

    /**
     * Created only when the "key_play_sound" setting is true, which is the default; every
     * playSound call uses ?., so sounds are skipped when it is null.
     */
    private var soundObserver: SoundPlayLifecycleObserver? = null

    /**
     * 开始页面的时间 每提交一道题 则减去该时间 单位s
     */
    private var elapsedTime: Int = 0

    /**
     * Later code looks these views up again by id through findViewCached, so these first lookups
     * fill the cache.
     */
    override fun initView() {
        statusView = findViewCached<MultipleStatusView>(R.id.layoutStatusView)
        textQuestionView = View.inflate(this, R.layout.layout_question_text, null)
        audioQuestionView = View.inflate(this, R.layout.layout_question_audio, null)
        tvContent = textQuestionView.findViewById(R.id.tv_content)
        ivAudioPlayer = audioQuestionView.findViewById(R.id.iv_audio_player)
        val mAnimationView = audioQuestionView.findViewById<LottieAnimationView>(R.id.iv_audio_anim)
        val rtvSubmit = findViewCached<RTextView>(R.id.rtv_submit)
        // Width is computed as two thirds of the screen in integer math; for example, a 1080 px
        // screen gives 720 px.
        rtvSubmit.setViewWidth(ScreenUtils.getScreenWidth() * 2 / 3)
        val rollingTextView = findViewCached<RollingTextView>(R.id.tv_sakura_coin_count)
        rollingTextView.f(UserSessionStore.getValue("balance", 0L).toString(), false)
        rtvSubmit.setOnClickListener(this)
        // Stays disabled until an option is picked; updateSubmitButton(true) enables it only when
        // a selection exists.
        rtvSubmit.isEnabled = false
        findViewCached<ImageView>(R.id.iv_back).setOnClickListener(this)
        ivAudioPlayer.setOnClickListener(this)
        findViewCached<FrameLayout>(R.id.fl_submit).setOnClickListener(EmptyClickListener)
        val targetView: View = findViewCached(R.id.v_result)
        behavior = BottomSheetBehavior.from(targetView)
        behavior.apply {
            this.state = BottomSheetBehavior.STATE_COLLAPSED
            this.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    when(newState){
                        BottomSheetBehavior.STATE_EXPANDED -> {
                            val iv_slider = findViewCached<ImageView>(R.id.iv_slider)
                            iv_slider.isSelected = true
                            // showAnswerFeedback does not fetch the detail for a correct answer,
                            // so it is fetched here on the first expansion only; the text must
                            // match the string set in showAnswerFeedback exactly. Indexing
                            // answerRecords by currentPosition depends on onClick adding exactly
                            // one record per checked question, in order.
                            if(findViewCached<TextView>(R.id.tv_detail).text == "(*°▽°*)正解！" && !findViewCached<LinearLayout>(R.id.ll_word_detail).isVisible()){
                                loadWordDetail(answerRecords[currentPosition].getTypedValue("wordId", ""))
                            }
                        }
                        BottomSheetBehavior.STATE_COLLAPSED -> {
                            val iv_slider = findViewCached<ImageView>(R.id.iv_slider)
                            iv_slider.isSelected = false
                        }
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {

                }
            })
        }
        val ivSlide = findViewCached<ImageView>(R.id.iv_slider)
        ivSlide.setOnClickListener(ClickDispatcher(this))

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_vocabulary_break_through
    }

    /**
     * Reads the ids before any request is sent. initListener uses them, so an empty id must stop
     * the screen here.
     */
    override fun initData() {
        intent?.let {
            lexiconId = it.getStringExtra("lexiconId")
            levelId = it.getStringExtra("levelId")
        }
        if(TextUtils.isEmpty(lexiconId) || TextUtils.isEmpty(levelId)){
            ToastUtils.f("加载错误，请重新进入!")
            finish()
            return
        }
        // The default of true means sounds play unless the user turned them off.
        if (MMKV.defaultMMKV().decodeBool("key_play_sound", true)){
            soundObserver = SoundPlayLifecycleObserver(this@VocabularyBreakThroughActivity)
            lifecycle.addObserver(soundObserver!!)
        }
        // This is set during setup and on each resume, and cleared in onStop.
        OfflineCache.isActive = true
    }

    private val presenterLazy by lazy { DetailPresenter() }

    fun getPresenter(): DetailPresenter = presenterLazy

    /**
     * Builds the question-list request from lexiconId, levelId and the stored user token, signs
     * it, shows a full-layout loading state and hands the subscription to the presenter through
     * addDisposable.
     */
    override fun initListener() {
        val requestParams = ResponseData(null).apply {
            setInPojo("lexiconId", lexiconId)
            setInPojo("levelId", levelId)
            setInPojo("token", MMKV.mmkvWithID("userLoginInfoFile").getString("userToken", ""))
        }
        with(getPresenter()){
            checkViewAttached()
            rootView?.showLoading("加载数据中...", LoadStatus.LAYOUT)
            val currentModel = model
            val body = requestParams.buildSignedBody()
            // Throws NullPointerException when the presenter has no model, so the request is never
            // sent in that case.
            Objects.requireNonNull(currentModel)
            val disposable = RxHelper.ioToMain(
                RetrofitManager.service.selectWordsByLevelId(body),
                "RetrofitManager.service.…chedulerUtils.ioToMain())"
            ).subscribe(
                ResultConsumer2(this),
                ViewUpdateDispatcher(this)
            )
            addDisposable(disposable)
        }
    }

    /**
     * Requests paraphrase and example for one word, and shows no loading state, unlike the other
     * requests. It is called right away for a wrong answer and when the sheet expands after a
     * correct one.
     */
    fun loadWordDetail(wordId: String?){
        val requestParams = ResponseData(null).apply {
            setInPojo("token", MMKV.mmkvWithID("userLoginInfoFile").getString("userToken", ""))
            setInPojo("wordId", wordId)
        }
        with(getPresenter()){
            checkViewAttached()
            val currentModel = model
            val body = requestParams.buildSignedBody()
            Objects.requireNonNull(currentModel)
            val disposable = RxHelper.ioToMain(
                RetrofitManager.service.selectWordDetail(body),
                "RetrofitManager.service.…chedulerUtils.ioToMain())"
            ).subscribe(ResultDispatcher(this))
            addDisposable(disposable)
        }
    }

    /**
     * Resets all per-question UI and draws the question at currentPosition. needAnimator is true
     * for the first question (from the question-list handler) and false when advancing.
     */
    fun showQuestion(needAnimator: Boolean){
        updateSubmitButton(false)
        val rtvSubmit = findViewCached<RTextView>(R.id.rtv_submit)
        rtvSubmit.text = "检查"
        rtvSubmit.setSolidColor(MyApplication.getAppContext().resources.getColor(R.color.answer_right_ref))
        nextMode = false
        val pbProgress = findViewCached<ProgressBar>(R.id.pb_progress)
        // The question-list handler sets the bar's max to questions.size * 20, so with 5 questions
        // the max is 100 and index 2 animates to 60, one equal step per question.
        ValueAnimator.ofInt(pbProgress.progress,(currentPosition + 1) * 20).apply {
            interpolator = AnticipateOvershootInterpolator()
            duration = 800
            addUpdateListener(ProgressAnimatorListener(this@VocabularyBreakThroughActivity))
            start()
        }

        findViewCached<AppBarLayout>(R.id.profile_app_bar_layout).setExpanded(true)
        findViewCached<View>(R.id.v_result).setVisible(false)
        findViewCached<LinearLayout>(R.id.ll_word_detail).setVisible(false)
        (behavior)?.takeIf {
            it.state == BottomSheetBehavior.STATE_EXPANDED
        }?.state = BottomSheetBehavior.STATE_COLLAPSED
        val map: Map<String,Any>? = questions?.get(currentPosition)

        // A question without "answers" gets an empty list, so the adapter shows no options.
        val answersData = map?.get("answers") ?: ArrayList<Map<String,Any>>()
        val datas = answersData as MutableList<Map<String,Any>>
        // An existing adapter only gets the new list through t; the RecyclerView layout manager,
        // decoration and adapter are set up only the first time, so decorations are not added
        // twice.
        answerAdapter?.apply {
            this@apply.t(datas)
        } ?: VocabularyAnswerOptionAdapter(datas).apply {
            this.f_3 = ListenerDispatcher(this@VocabularyBreakThroughActivity)
            findViewCached<RecyclerView>(R.id.rcv_options).layoutManager =
                LinearLayoutManager(this@VocabularyBreakThroughActivity)
            findViewCached<RecyclerView>(R.id.rcv_options).setHasFixedSize(true)
            findViewCached<RecyclerView>(R.id.rcv_options).addItemDecoration(
                LinearItemDecoration(16.dpToPx()).apply {
                    includeTopEdge = true
                    includeBottomEdge = true
                }
            )
            findViewCached<RecyclerView>(R.id.rcv_options).adapter = this
            answerAdapter = this
        }
        // Clears the selection and the submitted flag so highlights and click locks from the
        // previous question do not carry over.
        answerAdapter?.selectedPosition = -1
        answerAdapter?.let {
            //清除背景
            if(it.submitted){
                it.submitted = false
                it.notifyDataSetChanged()
            }
            it.selectedPosition = -1
            it.notifyDataSetChanged()
        }
        voicePath = map?.getTypedValue("voicePath","") ?: ""
        val content: String = (map?.getTypedValue("word","") ?: "")
        val parentLayout = findViewCached<LinearLayout>(R.id.ll_parent)
        parentLayout.removeAllViews()
        // An empty voicePath means a text question showing the word; otherwise the audio view is
        // shown and tvContent is left untouched.
        if(TextUtils.isEmpty(voicePath)){
            tvContent.text = content
            parentLayout.addView(textQuestionView)
        }else{
            parentLayout.addView(audioQuestionView)
        }
        //记录本题开始时的计时
        elapsedTime = timer?.resetValue?.toInt() ?: 0

        ViewAnimations.animateViews(this, needAnimator, parentLayout, findViewCached<RecyclerView>(R.id.rcv_options))

    }

    /**
     * Sends every entry in answerRecords with lexiconId, levelId and the timer value. Setting
     * isSubmitted first makes onFinish return early from then on.
     */
    fun submitAnswers() {
        isSubmitted = true
        // The timer is reset before resetValue is read into the "time" field.
        timer?.reset()
        val requestParams = ResponseData(null).apply {
            setInPojo("token", MMKV.mmkvWithID("userLoginInfoFile").getString("userToken", ""))
            setInPojo("lexiconId", lexiconId)
            setInPojo("levelId", levelId)
            setInPojo("time",timer?.resetValue ?: 0L)
            setInList(answerRecords)
        }
        with(getPresenter()){
            checkViewAttached()
            rootView?.showLoading("答题完毕,正在保存挑战结果...")
            val currentModel = model
            val body = requestParams.buildSignedBody()
            Objects.requireNonNull(currentModel)
            val disposable = RxHelper.ioToMain(
                RetrofitManager.service.saveWordExam(body),
                "RetrofitManager.service.…chedulerUtils.ioToMain())"
            ).subscribe(
                ResultDispatcher2(this),
                ViewUpdateDispatcher(this)
            )
            addDisposable(disposable)
        }
        // Stays disabled until the submission handler either ends the challenge or re-enables the
        // button with "重新提交", which onClick routes back here.
        findViewCached<RTextView>(R.id.rtv_submit).isEnabled = false
    }

    /**
     * 检查按钮可用
     * true 表示在检查阶段判断是否可以检查
     * false 表示在继续阶段判断是否可用 恢复可用
     */
    fun updateSubmitButton(isSubmit: Boolean){
        // With true, the button is enabled only when an adapter exists and its selectedPosition is
        // not -1; with false, it is always disabled.
        findViewCached<RTextView>(R.id.rtv_submit).isEnabled = if(isSubmit) (answerAdapter?.selectedPosition ?: -1) != -1 else false
    }

    /**
     * Styles the result sheet as right (answer_right_ref colors, 100 dp peek) or wrong
     * (theme_main_ref colors, 150 dp peek). A wrong answer loads the word detail immediately; a
     * correct one leaves it to the sheet-expand callback in initView, which matches on the
     * tv_detail text set here.
     */
    fun showAnswerFeedback(isCorrect: Boolean,wordId: String?){
        if(isCorrect){
            findViewCached<ImageView>(R.id.iv_slider).setImageResource(R.drawable.answer_right_slider_ref)
            findViewCached<LinearLayout>(R.id.ll_content).setBackgroundResource(R.drawable.answer_right_sheet_bg_ref)
            findViewCached<TextView>(R.id.tv_detail).text = "(*°▽°*)正解！"
            TextStyleHelper.applyTextColor(R.color.answer_right_ref, findViewCached<TextView>(R.id.tv_detail))
            findViewCached<RTextView>(R.id.rtv_paraphrase_title).apply {
                this.setBorderColor(MyApplication.getAppContext().resources.getColor(R.color.answer_right_ref))
                this.setTextColor(MyApplication.getAppContext().resources.getColor(R.color.answer_right_ref))
            }
            findViewCached<RTextView>(R.id.rtv_example_title).apply {
                this.setBorderColor(MyApplication.getAppContext().resources.getColor(R.color.answer_right_ref))
                this.setTextColor(MyApplication.getAppContext().resources.getColor(R.color.answer_right_ref))
            }
            behavior.peekHeight = 100.dpToPx()
        }else{
            loadWordDetail(wordId)
            findViewCached<TextView>(R.id.tv_detail).text = "(T﹏T)上拉查看完整释义~"
            TextStyleHelper.applyTextColor(R.color.theme_main_ref, findViewCached<TextView>(R.id.tv_detail))
            findViewCached<ImageView>(R.id.iv_slider).setImageResource(R.drawable.answer_wrong_slider_ref)
            findViewCached<LinearLayout>(R.id.ll_content).setBackgroundResource(R.drawable.answer_wrong_sheet_bg_ref)
            findViewCached<RTextView>(R.id.rtv_paraphrase_title).apply {
                this.setBorderColor(MyApplication.getAppContext().resources.getColor(R.color.theme_main_ref))
                this.setTextColor(MyApplication.getAppContext().resources.getColor(R.color.theme_main_ref))
            }
            findViewCached<RTextView>(R.id.rtv_example_title).apply {
                this.setBorderColor(MyApplication.getAppContext().resources.getColor(R.color.theme_main_ref))
                this.setTextColor(MyApplication.getAppContext().resources.getColor(R.color.theme_main_ref))
            }
            behavior.peekHeight = 150.dpToPx()
        }
        findViewCached<View>(R.id.v_result).setVisible(true)
        // The view is looked up as nullable, so a layout without iv_right_tag is skipped.
        findViewCached<ImageView?>(R.id.iv_right_tag)?.setVisible(isCorrect)
    }

    /**
     * With null awardData, a challenge that did not pass shows a toast and finishes, and one that
     * passed does nothing. Otherwise it shows the popup anchored to the submit button. Click type
     * 1 redraws the balance from UserSessionStore, and any other type finishes the activity.
     */
    fun showAwardPopup(isLevelPass: Boolean, awardData: Map<*,*>?){
        if (awardData == null) {
            if(!isLevelPass) {
                ToastUtils.f("挑战完成")
                finish()
            }
            return
        }
        //这里跳转到奖励弹窗
        (
            PassThroughAwardPopupWind(
                this@VocabularyBreakThroughActivity,
                isLevelPass,
                awardData as Map<String, Any?>,
                object : OnIntClickListener{
                    override fun onClick(type: Int) {
                        if(type == 1){
                            //刷新余额
                            findViewCached<RollingTextView?>(R.id.tv_sakura_coin_count)?.let {
                                retView ->
                                retView.setText(UserSessionStore.getValue("balance", 0L).toString())
                            }

                        }else{
                            finish()
                        }
                    }
                }
            )).showCenter(
            findViewCached<RTextView>(R.id.rtv_submit),
            false
        )
    }

    /**
     * Handles the response carrying the question list. On success it stores the list, sizes the
     * progress bar, shows the first question and starts the timer. An empty list finishes the
     * screen with a toast.
     */
    override fun onStart(data: ResponseData) {
        when(data.getRtCode()){
            "0000" -> {
                questions = data.getOutListSafe()
                if(questions!!.size == 0){
                    ToastUtils.f("暂无题目，请稍后再试!")
                    finish()
                    return
                }
                findViewCached<ProgressBar>(R.id.pb_progress).max = questions!!.size * 20
                currentPosition = DEFAULT_INDEX
                showQuestion(true)
                // The timer is created only once; onResume and onStop later start and reset this
                // same instance.
                if(timer == null){
                    timer = SecondTicker()
                }
                timer?.start()
            }
            "0003" -> {
                AppUtils.showLoginExpired(this@VocabularyBreakThroughActivity)
            }
            else -> {
                ToastUtils.f(data.getRtNote())
            }
        }
    }

    /**
     * Handles the word-detail response. Showing ll_word_detail also stops the sheet-expand
     * callback in initView from requesting the detail again.
     */
    override fun onStop3(data: ResponseData) {
        when(data.getRtCode()){
            "0000" -> {
                val paraphrase: String = data.getOutFieldAs("paraphrase","")
                val example: String = data.getOutFieldAs("example","")
                findViewCached<TextView>(R.id.tv_paraphrase_content).text = paraphrase
                findViewCached<TextView>(R.id.tv_example_content).text = example
                findViewCached<LinearLayout>(R.id.ll_word_detail).setVisible(true)
            }
            "0003" -> {
                AppUtils.showLoginExpired(this@VocabularyBreakThroughActivity)
            }
            else -> {
                ToastUtils.f(data.getRtNote())
            }
        }
    }

    /**
     * Handles the final-submission response. On success it ends the challenge and shows the popup
     * with isLevelPass false; any other code except "0003" re-enables the button as "重新提交" so the
     * user can resubmit.
     */
    override fun onPause(data: ResponseData) {
        when(data.getRtCode()){
            "0000" -> {
                val rtvSubmit = findViewCached<RTextView>(R.id.rtv_submit)
                rtvSubmit.isEnabled = false
                rtvSubmit.text = "挑战完毕"
                showAwardPopup(false, data.getOutPojoMap())
                // passIden 0 plays the success sound. Any other value, including a missing field
                // (default 1), plays the fail sound.
                val passIden: Int? = data.getOutFieldAs("passIden",1)
                if(passIden != 0){
                    soundObserver?.playSound("break_through_fail_sound")
                }else{
                    soundObserver?.playSound("break_through_success_sound")
                }

            }
            "0003" -> {
                AppUtils.showLoginExpired(this@VocabularyBreakThroughActivity)
            }
            else -> {
                //提交失败
                ToastUtils.f(data.getRtNote())
                val rtvSubmit = findViewCached<RTextView>(R.id.rtv_submit)
                rtvSubmit.isEnabled = true
                rtvSubmit.text = "重新提交"
            }
        }
    }

    /**
     * Only "0000" and "0003" are handled here; other codes are ignored without a toast, unlike the
     * other handlers.
     */
    override fun onFinish(data: ResponseData) {
        when(data.getRtCode()){
            "0000" -> {
                //挑战结果未提交且有奖励时展示奖励弹窗
                if(isSubmitted){
                    return
                }
                val awardName: String = data.getOutFieldAs("awardName","")
                // An empty awardName means no popup. A present one opens the popup with
                // isLevelPass true.
                if(awardName.isNotEmpty()) {
                    showAwardPopup(true, data.getOutPojoMap())
                }
            }
            "0003" -> {
                AppUtils.showLoginExpired(this@VocabularyBreakThroughActivity)
            }
        }
    }

    /**
     * Only type 8 is handled; it redraws the coin balance with animation, and a null event does
     * nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(event: SettingEvent?) {
        when (event?.type) {
            8 -> {
                findViewCached<RollingTextView?>(R.id.tv_sakura_coin_count)?.f(
                    UserSessionStore.getValue("balance", 0).toString(),
                    true
                )
            }
        }
    }

    companion object{
        /**
         * The starting question index, applied again whenever the question list arrives.
         */
        const val DEFAULT_INDEX = 0
    }

    /**
     * Detaches the view from the presenter attached in init and stops the timer.
     */
    override fun onDestroy() {
        super.onDestroy()
        getPresenter().detachView()
        timer?.stop()
    }

    /**
     * Handles audio playback, the check/continue/submit button and the back arrow.
     */
    override fun onClick(view: View?) {
        when(view?.id){
            R.id.iv_audio_player -> {
                //播放语音
                if(audioPlayer == null){
                    audioPlayer = AudioPlayer2().apply {
                        this.completionListener = PlayCompleteCallback
                        this.errorCallback = PlayErrorCallback
                        this.preparedCallback = null
                    }
                }
                // A clip that is still playing is stopped first, so a tap always restarts it from
                // the beginning.
                if(audioPlayer?.isPlaying == true){
                    audioPlayer?.stop()
                    audioPlayer?.play(voicePath, -1, false)
                }else{
                    audioPlayer?.play(voicePath, -1, false)
                }

            }
            R.id.rtv_submit -> {
                // In nextMode the click only advances to the next question; feedback for the
                // current one has already been shown.
                if(nextMode){
                    //检查 -> 下一题
                    currentPosition += 1
                    if(audioPlayer?.isPlaying == true){
                        //切换题目的时候，如果音频正在播放则停止
                        audioPlayer?.stop()
                    }
                    showQuestion(false)
                }else{
                    //检查 当前状态
                    val rtvSubmit = findViewCached<RTextView>(R.id.rtv_submit)
                    // The button text works as a state: "重新提交" after a failed submission and
                    // "答题完毕,提交" after the last question is checked both lead to submitAnswers.
                    // These literals must match the ones set elsewhere.
                    if(rtvSubmit.text.toString() == "重新提交"){
                        submitAnswers()
                        return
                    }
                    if(rtvSubmit.text.toString() == "答题完毕,提交"){
                        submitAnswers()
                        return
                    }
                    if(answerAdapter?.selectedPosition == -1){
                        ToastUtils.f("请选择答案!")
                        return
                    }
                    if(answerAdapter?.selectedPosition != -1){
                        /**
                         * 记录挑战成绩
                         */
                        questions?.get(currentPosition)?.let {
                            data ->
                            val option: Map<String, Any> =
                                ((data["answers"] ?: ArrayList<Map<String,Any>>()) as MutableList<Map<String,Any>>)[answerAdapter?.selectedPosition ?: 0]
                            // "1" marks a wrong answer (see the feedback branch below), and a
                            // missing field defaults to "1", so it counts as wrong.
                            val isCorrect: String = option.getTypedValue("answerIden", "1")
                            val requestParams = ResponseData(null).apply {
                                setInPojo("token", MMKV.mmkvWithID("userLoginInfoFile").getString("userToken", ""))
                                setInPojo("wordId", data.getTypedValue("wordId", ""))
                                setInPojo("answerSubId", option.getTypedValue("answerSubId", ""))
                                setInPojo("rightIden", isCorrect)
                                //使用 timer 总时间 减去上次页面所基于的时间 如(27 - 17 = 10)
                                val computeTime = (timer?.resetValue?.toInt() ?: 0) - elapsedTime
                                setInPojo("time",if(computeTime <= 0) 1 else computeTime)
                            }
                            with(getPresenter()){
                                checkViewAttached()
                                val currentModel = model
                                val body = requestParams.buildSignedBody()
                                Objects.requireNonNull(currentModel)
                                val disposable = RxHelper.ioToMain(
                                    RetrofitManager.service.saveWordLog(body),
                                    "RetrofitManager.service.…chedulerUtils.ioToMain())"
                                ).subscribe(AnswerResultConsumer(this))
                                addDisposable(disposable)
                            }

                            //每隔4题刷新一次用户数据
                            if(currentPosition != 0 && currentPosition % 4 == 0){
                                MyApplication.getInstance().fetchUserInfo()
                            }
                        }
                    }

                    if(answerAdapter?.selectedPosition != -1){
                        //展示答题结果
                        questions?.get(currentPosition)?.let {
                            rtvSubmit.isEnabled = false
                            val option: Map<String, Any> =
                                ((it["answers"] ?: ArrayList<Map<String,Any>>()) as MutableList<Map<String,Any>>)[answerAdapter?.selectedPosition ?: 0]
                            // The record takes wordId from the chosen option, while the log
                            // request above takes it from the question.
                            val wordId: String = option.getTypedValue("wordId","")
                            answerRecords.add(hashMapOf<String, Any>(
                                "wordId" to wordId,
                                "answerSubId" to option.getTypedValue("answerSubId",""),
                                "rightIden" to option.getTypedValue("answerIden","1")
                            ))
                            // Wrong answers color the button theme_main_ref and right ones
                            // answer_right_ref, matching the sheet colors set in
                            // showAnswerFeedback.
                            if("1" == option.getTypedValue("answerIden","1")){
                                rtvSubmit.setSolidColor(MyApplication.getAppContext().resources.getColor(R.color.theme_main_ref))
                                showAnswerFeedback(false,wordId)
                                soundObserver?.playSound("wrong_sound")
                            }else{
                                rtvSubmit.setSolidColor(MyApplication.getAppContext().resources.getColor(R.color.answer_right_ref))
                                showAnswerFeedback(true,wordId)
                                soundObserver?.playSound("right_sound")
                            }
                            answerAdapter?.run {
                                if(!this.submitted){
                                    //每个选项只能提交一次 提交后禁止点击
                                    this.submitted = true
                                    this.notifyDataSetChanged()
                                }
                            }
                        }
                    }

                    // With 5 questions, index 4 gives 5 >= 5, so the button shows the final text
                    // and nextMode stays false; the next click then reaches the text check and
                    // submits.
                    if(currentPosition + 1 >= (questions?.size ?: 0)){
                        //最后一题
                        rtvSubmit.text = "答题完毕,提交"
                        rtvSubmit.isEnabled = true
                    }else{
                        nextMode = true
                        rtvSubmit.text = "继续"
                        rtvSubmit.isEnabled = true
                    }
                }

            }
            // Asks before leaving; what confirming does is up to DialogActionListener.
            R.id.iv_back -> {
                CommonDialog.Builder(this@VocabularyBreakThroughActivity)
                    .apply {
                        titleText = null // No title
                        messageText = "闯关还未结束，确定放弃闯关返回上一页吗？"
                        cancelText = "继续闯关"
                        cancelListener = CancelClickListener
                        confirmText  = "确定返回"
                        confirmListener = DialogActionListener(this@VocabularyBreakThroughActivity)
                    }.create()
                    .show()
            }
        }
    }

    /**
     * Releases the player, so a return to the screen builds a new one, and resets the timer, which
     * onResume starts again.
     */
    override fun onStop() {
        super.onStop()
        audioPlayer?.let {
            it.stop()
            audioPlayer = null
        }
        timer?.reset()
        OfflineCache.isActive = false
    }

    override fun onResume() {
        super.onResume()
        timer?.start()
        OfflineCache.isActive = true
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : View?> findViewCached(id: Int): T {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as T
    }

    /**
     * 记录答题成绩列表
     */
    private val answerRecords = ArrayList<Map<String,Any>>()

    /**
     * Runs during construction, before any lifecycle callback. It comes after every property in
     * declaration order, so the presenterLazy delegate already exists; placed above it,
     * getPresenter would find the delegate uninitialized.
     */
    init {
        getPresenter().attachView(this)
    }

}
