/*
 * Shows the listening section of an exam record. The base class's buildDataList and setupAdapter
 * supply the question list and adapter, and this fragment adds a lazily created audio player
 * behind a play/pause image, a seek bar and position and duration labels. initView builds the
 * data, posts it in a DetailAnswerDataEvent tagged 1 and adds the scroll listener, while loadData
 * attaches the adapter. The player callbacks are listener classes that receive this fragment.
 * updateProgressUi is the shared routine that pushes the current position into the seek bar and
 * labels.
 */
package com.zenbemex.sakura.ui.exam.fragment

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import app.login.MediaPlayerHelper
import app.login.AdRouter as TimeFormatter

import com.zenbemex.sakura.R

import app.event2.DetailAnswerDataEvent

import exam.listener.DetailListenPlayStateListener
import exam.listener.DetailListenSeekBarListener
import exam.listener.DetailListenSeekListener
import exam.listener.ListenPlayErrorListener

class DetailExamListenFragment : ExamRecordBaseFragment(), View.OnClickListener {

    override fun loadData() {
        val rcv = getCachedView(R.id.rcv) as RecyclerView
        setupAdapter(rcv)
    }

    lateinit var auditPath: String
    var player: MediaPlayerHelper? = null
    var handler: Handler? = null
    
    var playPosition: Long = 0
    var duration: Long = 0
    var durationText: String = ""
    var pausedByUser = false
    var isSeeking = false

    override fun initView() {
        // Change animations are turned off so that item refreshes redraw in place instead of
        // cross-fading.
        val rcv = getCachedView(R.id.rcv) as RecyclerView?
        rcv?.itemAnimator?.let {
            (it as SimpleItemAnimator).supportsChangeAnimations = false
        }
        (getCachedView(R.id.iv_play_state) as ImageView?)?.setOnClickListener(this)
        (getCachedView(R.id.sb_seek_bar) as SeekBar?)?.apply {
            setOnSeekBarChangeListener(DetailListenSeekBarListener(this@DetailExamListenFragment))
        }
        buildDataList()
        DetailAnswerDataEvent(1, collectQuestionItems()).post()
        addScrollListener(getCachedView(R.id.rcv) as RecyclerView?)
    }

    fun pausePlayback() {
        player?.apply {
            if (isPlaying) {
                pause()
                // Records a pause the user asked for. Only when this is set does a later tap
                // resume playback.
                pausedByUser = true
                (getCachedView(R.id.iv_play_state) as ImageView?)?.apply {
                    isSelected = false
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_play_state -> {
                val currentPlayer = player
                // The first tap builds the player, wires its callbacks and starts auditPath. It
                // returns so the same tap is not also read as a pause or a resume.
                if (currentPlayer == null) {
                    val newPlayer = MediaPlayerHelper(null)
                    player = newPlayer
                    newPlayer.preparedCallback = DetailListenSeekListener(this@DetailExamListenFragment)
                    newPlayer.completionListener = DetailListenPlayStateListener(this@DetailExamListenFragment)
                    newPlayer.errorCallback = ListenPlayErrorListener()
                    newPlayer.play(auditPath, -1, true)
                    return
                }
                // A tap while playing pauses. A tap when the player is stopped without a user
                // pause changes nothing.
                if (currentPlayer.isPlaying) {
                    this@DetailExamListenFragment.pausePlayback()
                } else if (pausedByUser) {
                    currentPlayer.resume()
                    pausedByUser = false
                    (getCachedView(R.id.iv_play_state) as ImageView?)?.apply {
                        isSelected = true
                    }
                }
            }
        }
    }

    override fun clearViewCache() {

        viewCache.clear()
    }

    companion object {
        /**
         * Takes the fragment as an argument. The seek bar is left alone while isSeeking is true so
         * it does not move under the user's drag, and a missing player shows position 0.
         */
        fun updateProgressUi(fragment: DetailExamListenFragment) {
            val currentPosition = fragment.player?.currentPosition?.toLong() ?: 0L
            if (!fragment.isSeeking) {
                val seekbar = fragment.getCachedView(R.id.sb_seek_bar) as SeekBar?
                seekbar?.setProgress(currentPosition.toInt())
            }
            (fragment.getCachedView(R.id.tv_position) as TextView?)?.apply {
                text = TimeFormatter.formatTimeMillis(currentPosition, false)
            }
            (fragment.getCachedView(R.id.tv_duration) as TextView?)?.apply {
                text = fragment.durationText
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            // auditPath is lateinit and set only here, so without arguments the first play tap
            // throws.
            auditPath = getString("auditPath", "")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_course_detail_result_fragment
    }

    /**
     * Releases the player and drops any queued Handler messages.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (player != null) {
            player!!.reset()
        }
        if (handler != null) {
            handler!!.removeCallbacksAndMessages(null)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    var viewCache = mutableMapOf<Int, View>()
    /**
     * Only views that were found are cached, so a miss is looked up again on the next call.
     * onDestroyView empties the cache so that views from a destroyed layout are not returned.
     */
    fun getCachedView(viewId: Int): View? {
        var view = viewCache[viewId]
        if (view == null) {
            view = this.view?.findViewById<View>(viewId)
            if (view != null) {
                viewCache[viewId] = view
            }
        }
        return view
    }
}
