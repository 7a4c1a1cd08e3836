/*
 * Listening-exam fragment that builds the same question list as its base and plays one audio file
 * for the element. The path comes from the "auditPath" argument and is made absolute in onCreate.
 * togglePlayback lazily creates one MediaPlayerHelper whose prepared, completion and error
 * callbacks drive the time text and the host activity's playing indicator. Once the player is
 * prepared, a Handler refreshes the time text every second until onDestroy removes its callbacks
 * and resets the player.
 */
package com.zenbemex.sakura.ui.exam.fragment

import android.os.Bundle
import android.os.Handler
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.event2.AnswerDataEvent
import app.event2.SpareEvent
import app.login.AdRouter
import app.login.MediaPlayerHelper
import app.ui.click.ClickDispatcher as StartPlayClickListener
import app.util.showCenteredToast
import app.view2.setVisible
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.g_2
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.exam.activity.ExamMainActivity
import com.zenbemex.sakura.view.customView.RTextView
import time.DateFormatter
import java.util.Locale

class ExamListenFragment : ExamBaseFragment() {

    /**
     * Absolute or empty after onCreate; togglePlayback reads the argument again if it is still
     * null.
     */
    private var audioPath: String? = null
    var player: MediaPlayerHelper? = null

    var handler: Handler? = null
    /**
     * Total length in ms and its mm:ss form, both set when the player reports it is prepared.
     */
    private var duration: Long = 0
    private var durationText: String = ""

    var paused = false

    override fun getLayoutId(): Int = R.layout.fragment_exam_listen

    override fun loadData() {
        setupAdapter(requireView().findViewById(R.id.rcv))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            audioPath = it.getString("auditPath", "")
        }
        // Paths without "http" are treated as relative and get the media host prefixed; an empty
        // path is left for togglePlayback to reject.
        if (audioPath.isNullOrEmpty().not() && !audioPath!!.contains("http")) {
            audioPath = "https://media.example" + audioPath
        }
    }

    /**
     * Stops when already playing, otherwise starts playback and marks the main activity as
     * playing; either way a SpareEvent(0, 1) is posted.
     */
    fun togglePlayback() {
        if (audioPath == null) {
            arguments?.let {
                audioPath = it.getString("auditPath", "")
            }
        }
        // With no path, only a toast is shown and no player is created.
        if (audioPath.isNullOrEmpty()) {
           ToastUtils.f("音频文件缺失，听力播放失败!")
            return
        }
        // The player and its callbacks are built once and reused for every later toggle.
        if (player == null) {
            player = MediaPlayerHelper(null).apply {
                preparedCallback = object : MediaPlayerHelper.PositionCallback {
                    override fun onPosition(p: Int) {
                        this@ExamListenFragment.duration = (this@ExamListenFragment.player?.duration ?: 0).toLong()
                        // Example: a duration of 200000 ms formats as 03:20.
                        this@ExamListenFragment.durationText = DateFormatter.millis2String(this@ExamListenFragment.duration, "mm:ss")
                        this@ExamListenFragment.view?.findViewById<RTextView>(R.id.rtv_start_play)?.setVisible(false)
                        updateTimeText(this@ExamListenFragment)
                        // The ticker starts only once per fragment and reschedules itself every
                        // 1000 ms, so later prepares add no extra tickers.
                        if (this@ExamListenFragment.handler == null) {
                            this@ExamListenFragment.handler = Handler().apply {
                                postDelayed(
                                    object : Runnable {
                                        override fun run() {
                                            updateTimeText(this@ExamListenFragment)
                                            this@ExamListenFragment.handler?.postDelayed(this, 1000)
                                        }
                                    },
                                    1000
                                )
                            }
                        }
                        setAudioPlayingState(this@ExamListenFragment, true)
                    }
                }
                completionListener = object: MediaPlayerHelper.CompletionCallback {
                    override fun onComplete(p: Int) {
                        this@ExamListenFragment.view?.findViewById<TextView>(R.id.tv_listen_time)?.setText("音频播放完毕")
                        setAudioPlayingState(this@ExamListenFragment, false)
                    }

                }
                errorCallback = object: MediaPlayerHelper.ErrorCallback {
                    override fun onError() {
                        ToastUtils().showCenteredToast("播放失败!")
                        setAudioPlayingState(this@ExamListenFragment, false)
                    }

                }

            }
        }
        if (player?.isPlaying == true) {
            player?.stop()
        } else {
            g_2.d("准备播放")
             player?.play(audioPath, -1, true)
            if (activity is ExamMainActivity) {
                (activity as? ExamMainActivity)?.setAudioPlaying(true)
            }
        }
        SpareEvent(0, 1).post()
    }

    /**
     * Pauses only when currently playing and records that in paused; a stopped or absent player
     * leaves paused unchanged.
     */
    fun pausePlayback() {
        if (player?.isPlaying == true) {
            player?.pause()
            paused = true
        }
    }

    companion object {

        /**
         * Shows the current position over the stored total; position 0 is used before a player
         * exists.
         */
        fun updateTimeText(listenFragment: ExamListenFragment) {
            listenFragment.view?.findViewById<TextView>(R.id.tv_listen_time)?.text = String.format(
                Locale.CHINESE,
                "听力时间 %s/%s",
                AdRouter.formatTimeMillis((listenFragment.player?.currentPosition ?: 0).toLong(), false)
,
                listenFragment.durationText
            )
        }

        /**
         * Acts only when hosted by ExamMainActivity, showing or hiding the playing icon and the
         * audio frame together according to isPlaying.
         */
        private fun setAudioPlayingState(listenFragment: ExamListenFragment, isPlaying: Boolean) {
            if (listenFragment.activity is ExamMainActivity) {
                val mainActivity = (listenFragment.activity as? ExamMainActivity)
                mainActivity?.findViewById<ImageView>(R.id.iv_audio_playing)?.setVisible(isPlaying)
                mainActivity?.setAudioPlaying(false)
                mainActivity?.findViewById<FrameLayout>(R.id.fl_audio_show)!!.setVisible(isPlaying)
            }
        }

    }

    /**
     * Resetting the player and clearing the handler keeps the self-rescheduling ticker from
     * running after the fragment is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        player?.reset()
        handler?.removeCallbacksAndMessages(null)
    }

    override fun initView() {
        val rcv = view?.findViewById<RecyclerView>(R.id.rcv)
        (rcv?.itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false
        // Parsing comes before collectScoreItems so the posted AnswerDataEvent has rows to report.
        parseSyllabusList()

        AnswerDataEvent(1, collectScoreItems()).post()

        setupRefreshLayout()

        addScrollListener(view?.findViewById(R.id.rcv))

        // The start button hands its clicks to a ClickDispatcher holding this fragment.
        requireView().findViewById<RTextView>(R.id.rtv_start_play).setOnClickListener(StartPlayClickListener(this))

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
