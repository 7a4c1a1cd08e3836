/*
 * Shows the details of one wrong-word log entry and lets the user remove it from the wrong-word
 * book. initData reads logId and the list position from the intent, and initListener sends a
 * signed detail request with that logId and the stored token. Responses go to consumers built with
 * the presenter, and the two ItemHintListener callbacks act on a response's rtCode: onHintShown
 * renders the word, its answer options and its details, and onHintHidden confirms a removal. The
 * presenter is attached during construction and detached in onDestroy, which also stops any audio.
 */
package com.zenbemex.sakura.ui.user.activity

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.audio.AudioPlayer2.Config as PlayerConfig
import app.api.RetrofitManager
import app.audio.AudioPlayer2.PlayIcon
import app.audio.AudioPlayer2.PlayStyle
import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.course.adapter.WrongLogAnswerOptionAdapter
import com.zenbemex.sakura.view.LinearItemDecoration
import com.zenbemex.sakura.view.customView.RTextView
import app.util.buildSignedBody
import app.util.dpToPx
import app.dispatch.ResultDispatcher as WrongWordDetailConsumer
import consumer.WrongWordRemoveConsumer
import consumer.WrongWordRemoveErrorConsumer
import view.callback.ItemHintListener
import screen.ScreenUtils as DisplayUtils
import app.event2.WordWrongLogDeleteEvent
import jsonpath.ResponseData
import app.event.SyllablesPresenter
import presenter.WrongWordDetailErrorConsumer
import app.rx.SchedulerUtils
import app.view2.AppUtils
import app.view2.ViewUtils
import app.audio.AudioPlayer2

/**
 * 错词本 单词详情页
 */
class MyWrongWordDetailActivity : BaseWhiteStatusActivity(), ItemHintListener, View.OnClickListener {

    /**
     * Created lazily, but the init block forces it right away, so it exists from construction on.
     */
    private val presenterLazy: Lazy<SyllablesPresenter> = lazy { SyllablesPresenter() }

    private fun getPresenter() = presenterLazy.value

    override fun getLayoutId(): Int {
        return R.layout.activity_fill_blank_detail
    }

    /**
     * Runs during construction, before any lifecycle callback, so the presenter already has this
     * activity attached when initListener and onClick use it.
     */
    init {
        getPresenter().apply {
            attachView(this@MyWrongWordDetailActivity)
        }
    }

    /**
     * Defaults to 0 when the intent has no extra; the same value is sent in both the detail
     * request and the remove request.
     */
    private var logId: Int = 0
    /**
     * -1 means no source position, and in that case onHintHidden posts no delete event.
     */
    private var position: Int = -1  // 外部列表 当前点击项索引
    private var textLayout : View? = null  // 文本项容器
    private var voiceLayout : View? = null // 语音项容器
    /**
     * A null or empty path selects the text block in onHintShown; otherwise the voice block is
     * shown and this path is what the play button plays.
     */
    private var voicePath: String? = null    // 语音路径
    private var voiceIcon: ImageView? = null
    private var audioPlayer: AudioPlayer2? = null
    override fun initData() {
        intent?.let {
            logId = it.getIntExtra("logId",0)
            position = it.getIntExtra("position", -1)
        }
    }

    override fun initView() {
        findViewById<RTextView>(R.id.rtv_remove).let {
            ViewUtils.setWidth(it, DisplayUtils.getScreenWidth() * 2 / 3)
            it.setOnClickListener(this)
        }

        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
    }

    /**
     * Builds the body from logId and the token stored under "userToken" in the "userLoginInfoFile"
     * MMKV file, with "" if none is stored. It shows a full-layout loading state, runs the request
     * through ioToMain and registers the disposable with the presenter.
     */
    override fun initListener() {
        getPresenter().apply {
            val data = ResponseData(null).apply {
                setInPojo("logId", logId)
                setInPojo("token", MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", ""))
            }
            checkViewAttached()
            rootView?.showLoading(null, LoadStatus.LAYOUT)
            val disposable = RetrofitManager.service.selectErrorWordByLogId(buildSignedBody(data))
                .compose(SchedulerUtils.ioToMain())
                .subscribe(WrongWordDetailConsumer(this), WrongWordDetailErrorConsumer(this))
            addSubscription(disposable)
        }
    }

    /**
     * "0000" is success, "0003" means the token expired and sends the user to log in again, and
     * any other code shows rtNote as a toast.
     */
    override fun onHintShown(data: ResponseData) {
        when (data.rtCode) {
            "0000" -> {
                // 判断显示语音容器/文本容器
                voicePath = data.getOutFieldAs("voicePath", "")
                val word: String = data.getOutFieldAs("word","")
                // The container is emptied first, so a repeated response replaces the block
                // instead of stacking a second one. For example, voicePath "" shows the text block
                // with the word, and a non-empty path shows the voice block, whose play icon is
                // handled by onClick.
                findViewById<LinearLayout>(R.id.ll_parent).also{ llParent ->
                    llParent.removeAllViews()
                    if (TextUtils.isEmpty(voicePath)){
                        textLayout = View.inflate(this, R.layout.layout_fill_blank_detail_text, null)
                        textLayout?.findViewById<TextView>(R.id.tv_title)?.text = word
                        llParent.addView(textLayout)
                    }else{
                        voiceLayout = View.inflate(this, R.layout.layout_fill_blank_detail_voice, null)
                        voiceIcon = voiceLayout?.findViewById(R.id.iv_voice_play)
                        val voiceAnim = voiceLayout?.findViewById<LottieAnimationView>(R.id.lav_voice)
                        llParent.addView(voiceLayout)
                        voiceIcon?.setOnClickListener(this)
                    }
                }

                // Options are bound only when "answers" is a List, and each element is handed to
                // the adapter as a field map; anything else leaves the list without an adapter.
                val answers = data.getOutPojo("answers")
                if (answers is List<*>) {
                    findViewById<RecyclerView>(R.id.rcv_options)?.layoutManager = LinearLayoutManager(this)
                    // Spacing of 12dp between option rows.
                    findViewById<RecyclerView>(R.id.rcv_options)?.addItemDecoration(LinearItemDecoration(dpToPx(12)))
                    val optionAdapter = WrongLogAnswerOptionAdapter(answers as MutableList<Map<String, Any?>>)
                    findViewById<RecyclerView>(R.id.rcv_options)?.adapter = optionAdapter
                }

                //详情
                val paraphrase: String = data.getOutFieldAs("paraphrase", "")
                val example:String = data.getOutFieldAs("example", "")
                // When both are blank, the whole detail section is hidden. When only one is blank,
                // only that part's title and content are hidden; for example, paraphrase "x" with
                // example "" keeps the section visible but hides the example title and content.
                if(paraphrase.isBlank() && example.isBlank()){
                    ViewUtils.setVisible(findViewById<LinearLayout>(R.id.ll_word_detail),false)
                }else{
                    ViewUtils.setVisible(findViewById<LinearLayout>(R.id.ll_word_detail),true)
                    if (!paraphrase.isBlank()){
                        findViewById<TextView>(R.id.tv_paraphrase_content).text = paraphrase
                    }else{
                        ViewUtils.setVisible(findViewById<RTextView>(R.id.rtv_paraphrase_title),false)
                        ViewUtils.setVisible(findViewById<TextView>(R.id.tv_paraphrase_content),false)
                    }
                    if (!example.isBlank()){
                        findViewById<TextView>(R.id.tv_example_content).text = example
                    }else{
                        ViewUtils.setVisible(findViewById<RTextView>(R.id.rtv_example_title),false)
                        ViewUtils.setVisible(findViewById<TextView>(R.id.tv_example_content),false)
                    }
                }
            }

            "0003" -> {
                // token已过期，重新登录
                AppUtils.showLoginExpired(this)
            }

            else -> {
                ToastUtils.f(data.rtNote)
            }
        }
    }

    /**
     * On success, shows a toast, posts the delete event and closes the screen; the other codes are
     * handled as in onHintShown.
     */
    override fun onHintHidden(data: ResponseData) {
        when (data.rtCode) {
            "0000" -> {
                ToastUtils.f("移除成功")
                if (position != -1){
                    // Carries the position received in the intent, so the event is only sent when
                    // the entry came from a known list index.
                    WordWrongLogDeleteEvent(0, position).post()
                }
                finish()
            }

            "0003" -> {
                // token已过期，重新登录
                AppUtils.showLoginExpired(this)
            }

            else -> {
                ToastUtils.f(data.rtNote)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                finish()
            }
            // Same body as the detail request, sent to the delete endpoint with an operation-style
            // loading message.
            R.id.rtv_remove -> {
                getPresenter().apply {
                    val data = ResponseData(null).apply {
                        setInPojo("logId", logId)
                        setInPojo("token", MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", ""))
                    }
                    checkViewAttached()
                    rootView?.showLoading("删除中...", LoadStatus.OPERATE)
                    val disposable = RetrofitManager.service.delErrorWord(buildSignedBody(data))
                        .compose(SchedulerUtils.ioToMain())
                        .subscribe(WrongWordRemoveConsumer(this), WrongWordRemoveErrorConsumer(this))
                    addSubscription(disposable)
                }

            }
            // The player is built on the first tap and reused after that. A tap while audio is
            // playing stops it and starts voicePath again, so repeated taps restart playback
            // instead of layering it.
            R.id.iv_voice_play -> {
                if (audioPlayer == null){
                    audioPlayer = AudioPlayer2().apply {
                        playStyle = PlayStyle.SIDE_AND_HAND
                        iconType = PlayIcon.SIDE
                        config = PlayerConfig.PART
                    }
                }
                if (audioPlayer != null && audioPlayer!!.isPlaying) {
                    audioPlayer!!.stop()
                    audioPlayer?.play(voicePath, -1, false)
                } else {
                    audioPlayer?.play(voicePath, -1, false)
                }
            }


        }

    }

    /**
     * Detaches the presenter, then stops and drops the player so no audio continues after the
     * screen is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        getPresenter().detachView()
        audioPlayer?.stop()
        audioPlayer = null
    }

}
