/*
 * Runs one listening exercise from a course book. It reads a question group from its JSON
 * arguments, lists the group text and its questions in a RecyclerView, plays the group audio and
 * grades the answers on submit. initView parses the arguments and binds the views before
 * shouldLoadOnResume builds questionList, creates or refreshes the adapter and schedules
 * ListenBookRefreshAction. playAudio updates the status label through the player's prepared and
 * completion callbacks, and a Handler posts timer tasks one second later. The submit button takes
 * two presses: the first grades the answers and colors the button by the result, and the second
 * hands the answers to the host through OnSubmitListener.
 */
package com.zenbemex.sakura.ui.exam.fragment

import android.content.Context
import android.os.Handler
import android.view.View
import android.widget.TextView

import androidx.collection.ArrayMap
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.util.clearCallbacks
import app.util.getTypedValue
import app.util.runDelayed
import app.util.showCenteredToast

import app.login.MediaPlayerHelper
import app.login.SizeHolder
import app.login.AdRouter as TimeFormatter

import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.g_2
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseFragment
import com.zenbemex.sakura.base.MyApplication
import com.zenbemex.sakura.base.lifecycle.SoundPlayLifecycleObserver
import com.zenbemex.sakura.ui.exam.adapter.ListenBookStudyRcvAdapter
import com.zenbemex.sakura.utils.java.StickyItemDecoration
import com.zenbemex.sakura.view.customView.RTextView

import exam.listener.ListenBookAnswerListener
import exam.listener.ListenBookRefreshAction
import exam.listener.ListenBookTimerTask
import exam.listener.ListenBookTimerTask2

import java.util.Locale

import jsonpath.JsonUtils

import sakura.ui.click.RecyclerClickHandler

import z2.f0_2
import z2.y_2

import app.view2.setVisible
import app.view2.updateWidth

class CourseBookListenFragment : BaseFragment(), View.OnClickListener {
    lateinit var dataMap: Map<String, Any>
    lateinit var groupPath: String

    /**
     * Implemented by the host activity, which onAttach picks up. It receives the answer maps on
     * the second submit press.
     */
    interface OnSubmitListener {
        fun onAnswersSubmit(answerList: ArrayList<Map<String, Any>>)
    }

    var submitListener: OnSubmitListener? = null

    /**
     * Read from the "index" argument. In this class it only chooses the refresh delay in
     * shouldLoadOnResume.
     */
    var index = 0
    /**
     * Chooses the submit button's label after grading.
     */
    var isLastItem = false

    override fun shouldLoadOnResume(): Boolean {
        // A path without "http" is treated as relative and gets a fixed host prefixed. A path that
        // already contains it is kept as it is.
        val path = dataMap.getTypedValue("groupPath", "")
        groupPath = if (!path.contains("http")) "https://media.example$path" else path
        // The first list item is the group's text, followed by its questions
        val item = hashMapOf<String, Any>("type" to 0, "content" to dataMap.getTypedValue("groupContent", ""))
        questionList.add(item)
        val questionsRaw = dataMap["questions"]

        // questionCount is set only when "questions" is a non-empty list. Otherwise it keeps its
        // earlier value, which is 0 on a fresh fragment, and the submit check then passes with no
        // answers.
        if (questionsRaw is List<*> && questionsRaw.isNotEmpty()) {
            val validList = questionsRaw as List<Map<String, Any>>
            questionList.addAll(validList)
            questionCount = validList.size
        }
        // The adapter and RecyclerView setup run only once. Later calls pass the list to the
        // existing adapter instead.
        if (adapter == null) {
            adapter = ListenBookStudyRcvAdapter(questionList).apply {
                a(R.id.rb_1, R.id.rb_2)
                h_2 = RecyclerClickHandler(this@CourseBookListenFragment)
                listener = ListenBookAnswerListener(this@CourseBookListenFragment)
            }

            rcv?.layoutManager = LinearLayoutManager(context)
            rcv?.addItemDecoration(StickyItemDecoration(0))
            rcv?.adapter = adapter
        } else {
            adapter!!.t(questionList)
        }
        // Delay before the refresh action is 3000 ms for the first group. After that it is 4000 ms
        // for more than one question and 2000 ms for a single one, so index 2 with 3 questions
        // waits 4000 ms.
        runDelayed(
            if (index == 0) 3000L else if (questionCount > 1) 4000L else 2000L,
            action = ListenBookRefreshAction(this@CourseBookListenFragment)
        )
        return true
    }

    var duration = 0L
    var durationText = ""

    val questionList = ArrayList<Map<String, Any>>()
    /**
     * Answers keyed by Int. Submit compares its size with questionCount, and its values are what
     * the host receives.
     */
    val answerMap = ArrayMap<Int, Map<String, Any>>()
    var adapter: ListenBookStudyRcvAdapter? = null
    var rcv: RecyclerView? = null
    var replayButton: RTextView? = null
    var submitButton: RTextView? = null
    var statusText: TextView? = null
    var questionCount = 0
    var player: MediaPlayerHelper? = null
    var handler: Handler? = null
    var playFinished = false
    /**
     * Becomes true after the first graded submit press, which switches the submit button into
     * forwarding mode.
     */
    var answered = false
    var soundObserver: SoundPlayLifecycleObserver? = null

    override fun initView() {
        arguments?.let {
            val jsonPath = it.getString("mapDataStr", "{}")
            // A missing "mapDataStr" falls back to "{}", so dataMap is still set. Without any
            // arguments dataMap stays uninitialized, and shouldLoadOnResume would throw on first
            // access.
            dataMap = JsonUtils.parseMap(jsonPath) as Map<String, Any>
            index = it.getInt("index", DEFAULT_INDEX)
            isLastItem = it.getBoolean("isLastItem", false)
        }
        // The sound observer exists only when the "key_play_sound" preference is on, which it is
        // by default. With the preference off, the right and wrong sounds are skipped through the
        // null-safe calls.
        if (MMKV.defaultMMKV().decodeBool("key_play_sound", true)) {
            activity?.let {
                soundObserver = SoundPlayLifecycleObserver(it)
                lifecycle.addObserver(soundObserver!!)
            }
        }
        rcv = getRootView().findViewById(R.id.rcv)
        replayButton = getRootView().findViewById(R.id.btn_replay)
        submitButton = getRootView().findViewById(R.id.btn_submit)
        statusText = getRootView().findViewById(R.id.tv_status)

        this.submitButton?.updateWidth(y_2.d() * 2 / 3)

        this.submitButton?.setOnClickListener(this)
        // Submit starts disabled. updateSubmitState enables it only once answerMap holds as many
        // entries as questionCount.
        this.submitButton?.isEnabled = false
        this.replayButton?.setOnClickListener(this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnSubmitListener) {
            submitListener = context
        }
    }

    /**
     * Restarts the group audio unless it is already playing. The player and its callbacks are
     * built on first use and reused afterwards.
     */
    fun playAudio() {
        val currentPlayer = player
        if (currentPlayer != null && currentPlayer.isPlaying) {
            return
        } else {
            // Without a path, only a toast is shown and nothing plays.
            if (groupPath.isEmpty()) {
                ToastUtils.f("音频文件缺失，听力播放失败!")
                return
            }
            if (player == null) {
                player = MediaPlayerHelper(null)
                // Runs once the audio is prepared. It scrolls back to the group text, stores the
                // duration and its formatted text for the label, hides the replay button and shows
                // the first label. The first preparation creates the Handler and posts
                // ListenBookTimerTask, while later ones reuse the Handler with
                // ListenBookTimerTask2, each one second out.
                player!!.preparedCallback = object : MediaPlayerHelper.PositionCallback {
                    override fun onPosition(position: Int) {
                        rcv?.scrollToPosition(0)
                        duration = player?.duration?.toLong() ?: 0L
                        durationText = f0_2.f(
                            duration, "mm:ss"
                        )
                        replayButton?.setVisible(false)
                        this@CourseBookListenFragment.updateTimeLabel()
                        if (handler != null) {
                            handler!!.postDelayed(ListenBookTimerTask2(this@CourseBookListenFragment), 1000)
                        } else {
                            handler = Handler()
                            handler!!.postDelayed(ListenBookTimerTask(this@CourseBookListenFragment), 1000)
                        }
                    }
                }
                // On completion the pending timer posts are dropped so the label stops updating.
                // resetPlayButton(true) then shows the replay button but leaves the finished
                // status in place.
                player!!.completionListener = object : MediaPlayerHelper.CompletionCallback {
                    override fun onComplete(position: Int) {
                        playFinished = true
                        if (handler != null) {
                            handler!!.removeCallbacksAndMessages(null)
                        }
                        statusText?.text = "音频播放完毕"
                        resetPlayButton(true)
                    }
                }
                player!!.errorCallback = PlayFailureListener()
            }
            if (player != null && player!!.isPlaying) {
                player!!.stop()
            }
            g_2.d("准备播放")
            if (player != null) {
                player!!.play(groupPath, -1, true)
            }
            statusText?.text = "听力音频加载中..."
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_replay -> {
                // Ignore clicks within 800 ms of the previous one
                val currentTime = System.currentTimeMillis()
                // SizeHolder.size is a single shared timestamp, so a submit tap 500 ms after a
                // replay tap is dropped too. The timestamp is updated even for dropped taps, so
                // rapid tapping keeps extending the block.
                val shouldPlayAudio = currentTime - SizeHolder.size >= 800
                SizeHolder.size = currentTime
                if (shouldPlayAudio) {
                    playAudio()
                }
            }

            R.id.btn_submit -> {
                val currentTime = System.currentTimeMillis()
                val shouldPerformAction = currentTime - SizeHolder.size >= 800
                SizeHolder.size = currentTime
                if (shouldPerformAction) {
                    // Second press: updateSubmitState(false) always disables the button, and the
                    // answers go to the host.
                    if (answered) {
                        updateSubmitState(false)
                        submitListener?.onAnswersSubmit(answerMap.values.toMutableList() as ArrayList<Map<String, Any>>)
                    } else {
                        // First press: playback stops before grading, and a toast halts the flow
                        // until every question has an entry.
                        stopPlayback()
                        if (answerMap.size < questionCount) {
                            ToastUtils.f("请完成全部答题!")
                        } else {
                            submitButton?.isEnabled = false
                            // The group counts as correct only if no answer has "rightIden" equal
                            // to 1. An answer without that key counts as wrong, because the
                            // default is 1.
                            var isCorrect = true
                            for (answerItem in answerMap.values) {
                                if (answerItem.getTypedValue("rightIden", 1) == 1) {
                                    isCorrect = false
                                }
                            }
                            if (isCorrect) {
                                submitButton?.setSolidColor(MyApplication.getAppContext().resources.getColor(R.color.green_5fd799))
                                soundObserver?.playSound("right_sound")
                            } else {
                                submitButton?.setSolidColor(MyApplication.getAppContext().resources.getColor(R.color.red_f95e50))
                                soundObserver?.playSound("wrong_sound")
                            }
                            // Turns on answerEnabled only once and rebinds every row with the new
                            // flag.
                            adapter?.apply {
                                if (!answerEnabled) {
                                    answerEnabled = true
                                    notifyDataSetChanged()
                                }
                            }
                            answered = true
                            if (isLastItem) {
                                submitButton?.text = "答题结束，查看结果"
                            } else {
                                submitButton?.text = "继续"
                            }
                            // Re-enabled so that the next press takes the answered branch.
                            submitButton?.isEnabled = true
                        }
                    }
                }
            }
        }
    }

    /**
     * Stops the audio, cancels the timer posts and shows the replay button with the waiting
     * status. It is called from onPause, from onStop and on the first submit press.
     */
    fun stopPlayback() {
        if (player != null) {
            player!!.stop()
        }
        if (handler != null) {
            handler!!.removeCallbacksAndMessages(null)
        }
        resetPlayButton(false)
    }

    /**
     * With s true, as used after completion, the status text is left as it is. With s false, the
     * status goes back to the waiting text.
     */
    fun resetPlayButton(s: Boolean) {
        replayButton?.setVisible(true)
        replayButton?.isEnabled = true
        replayButton?.text = "再播一次"
        if (!s) {
            statusText?.text = "等待听力播放"
        }
    }

    fun updateSubmitState(isEnabled: Boolean) {
        // True only when requested and every question is answered. For example, 3 questions with 2
        // answers stays disabled.
        submitButton?.isEnabled = isEnabled && questionCount == answerMap.size
    }

    override fun loadData() {

    }

    /**
     * Releases the player and clears every message on the Handler, so no timer task is left queued
     * once the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (player != null) {
            player!!.reset()
        }
        if (handler != null) {
            handler!!.removeCallbacksAndMessages(null)
        }
        clearCallbacks()
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_course_book_listen_fragment
    }

    /**
     * onPause and onStop both call stopPlayback, so the audio and the timer are stopped whenever
     * the fragment leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        stopPlayback()
    }

    override fun onStop() {
        super.onStop()
        stopPlayback()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    /**
     * A nested class, so it holds no reference to the fragment. It only shows a centered toast.
     */
    class PlayFailureListener : MediaPlayerHelper.ErrorCallback {
        override fun onError() {
            ToastUtils().showCenteredToast("播放失败!")
        }
    }

    fun updateTimeLabel() {
        // Skipped when the status view is missing, and the position reads 0 when there is no
        // player. The label pairs the elapsed time with the durationText stored at preparation.
        val timeText = statusText ?: return
        val currentPosition = player?.currentPosition?.toLong() ?: 0L
        val formattedTime = TimeFormatter.formatTimeMillis(currentPosition, false)
        val durationStr = durationText
        val formatString = String.format(Locale.CHINESE, "听力时间 %s/%s", formattedTime, durationStr)
        timeText.text = formatString
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun clearViewCache() {

        viewCache.clear()
    }

    var viewCache = mutableMapOf<Int, View>()
 
}
