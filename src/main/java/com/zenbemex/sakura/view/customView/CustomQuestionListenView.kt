package com.zenbemex.sakura.view.customView

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import app.login.MediaPlayerHelper
import app.ui.listener.PlayToggleClick
import app.ui.listener.ProgressSeekListener
import com.zenbemex.sakura.R
import z2.DateFormatter

/**
 * The audio bar of a listening question: play/pause button, position, seek bar and duration.
 * The player is built on the first tap (PlayToggleClick) and plays [auditPath]; once prepared,
 * the position is refreshed every second (ProgressTickRunnable) unless paused.
 */
class CustomQuestionListenView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val viewCache = mutableMapOf<Int, View>()

    var audioPlayer: MediaPlayerHelper? = null
    var auditPath: String? = null
    var progressHandler: Handler? = null

    /** The user paused playback (a tap resumes it). */
    var paused = false

    /** The user is dragging the seek bar, so its progress is not overwritten. */
    var seeking = false
    var duration: Long = 0
    var durationText: String = ""

    init {
        inflate(context, R.layout.view_question_listen, this)
        val playToggle = PlayToggleClick(this)
        (findCachedViewById(R.id.iv_play_state) as ImageView?)?.setOnClickListener { playToggle(it as ImageView) }
        (findCachedViewById(R.id.sb_seek_bar) as SeekBar?)?.setOnSeekBarChangeListener(ProgressSeekListener(this))
    }

    fun findCachedViewById(id: Int): View? {
        return viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }
    }

    /** Stops the audio and the progress ticks when the view leaves the screen. */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        audioPlayer?.reset()
        progressHandler?.removeCallbacksAndMessages(null)
    }

    companion object {
        /** Shows the player's position on the seek bar (unless being dragged) and in the texts. */
        @JvmStatic
        fun refreshProgress(view: CustomQuestionListenView) {
            val position = view.audioPlayer?.currentPosition?.toLong() ?: 0L
            if (!view.seeking) {
                (view.findCachedViewById(R.id.sb_seek_bar) as SeekBar?)?.progress = position.toInt()
            }
            (view.findCachedViewById(R.id.tv_position) as TextView?)?.text = DateFormatter.formatMillis(position, "mm:ss")
            (view.findCachedViewById(R.id.tv_duration) as TextView?)?.text = view.durationText
        }
    }
}
