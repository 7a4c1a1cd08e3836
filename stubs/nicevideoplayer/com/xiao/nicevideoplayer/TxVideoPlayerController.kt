// Stand-in for NiceVideoPlayer's TxVideoPlayerController, under the names the app calls (real
// setTitle/setImage/setClickListener; obfuscated s(speed, label) and the views H = full-screen
// button, a0 = speed button, s = back button, t = title, plus the flag k0). A FrameLayout built in
// code: cover image, top bar, play/pause, position/duration, seek bar, speed panel and loading
// indicator, kept in step with its NiceVideoPlayer.
package com.xiao.nicevideoplayer

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import java.util.Locale

/**
 * The player it is attached to drives it through onPlayStateChanged, onPlayModeChanged and reset,
 * which switch the cover, start button, loading indicator and bottom bar, while its own buttons
 * call back into that player to start, pause, change speed or toggle full screen. During playback
 * a main-thread task refreshes the seek bar (its max is the duration in ms) and the mm:ss texts
 * every 300 ms, stopping itself once the player no longer plays. Pausing, completing, idling or
 * resetting removes that task.
 */
class TxVideoPlayerController @JvmOverloads constructor(
    context: Context?,
    /** True for a player that is only shown full screen: its back button goes to the click listener. */
    private val fullScreenOnly: Boolean = false
) : FrameLayout(context!!) {

    private var player: NiceVideoPlayer? = null
    private var clickListener: View.OnClickListener? = null
    private val handler = Handler(Looper.getMainLooper())
    private val progressTask = object : Runnable {
        override fun run() {
            updateProgress()
            if (player?.j() == true) handler.postDelayed(this, 300L)
        }
    }

    private val image = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    private val centerStart = ImageView(context).apply { setImageResource(android.R.drawable.ic_media_play) }
    private val loading = ProgressBar(context).apply { visibility = View.GONE }
    private val top = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }
    private val bottom = LinearLayout(context).apply {
        gravity = Gravity.CENTER_VERTICAL
        visibility = View.GONE
    }
    private val restartPause = ImageView(context)
    private val position = TextView(context).apply { setTextColor(Color.WHITE) }
    private val durationText = TextView(context).apply { setTextColor(Color.WHITE) }
    private val seek = SeekBar(context)
    private val speedPanel = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        setBackgroundColor(0xCC000000.toInt())
        visibility = View.GONE
    }

    /** Full-screen button. */
    @JvmField
    val H = ImageView(context).apply { setImageResource(android.R.drawable.ic_menu_zoom) }

    /** Speed button: shows the current speed label and opens the speed panel. */
    @JvmField
    val a0 = TextView(context).apply {
        setTextColor(Color.WHITE)
        text = "1.0X"
    }

    /** Back button. */
    @JvmField
    val s = ImageView(context).apply { setImageResource(android.R.drawable.ic_media_previous) }

    /** Title. */
    @JvmField
    val t = TextView(context).apply { setTextColor(Color.WHITE) }

    /** When true the top bar (back + title) is shown in normal mode too, not only in full screen. */
    @JvmField
    var k0 = false

    init {
        addView(image, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(centerStart, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(loading, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        top.addView(s)
        top.addView(t, LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(top, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP))
        bottom.addView(restartPause)
        bottom.addView(position)
        bottom.addView(seek, LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        bottom.addView(durationText)
        bottom.addView(a0)
        bottom.addView(H)
        addView(bottom, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        for ((speed, label) in listOf(1.0f to "1.0X", 1.25f to "1.25X", 1.5f to "1.5X", 1.75f to "1.75X", 2.0f to "2.0X")) {
            speedPanel.addView(TextView(context).apply {
                text = label
                setTextColor(Color.WHITE)
                setPadding(24, 16, 24, 16)
                setOnClickListener { s(speed, label) }
            })
        }
        addView(speedPanel, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END))

        centerStart.setOnClickListener { player?.q() }
        restartPause.setOnClickListener {
            val p = player ?: return@setOnClickListener
            if (p.j()) p.m() else p.q()
        }
        a0.setOnClickListener { speedPanel.visibility = View.VISIBLE }
        H.setOnClickListener {
            val p = player ?: return@setOnClickListener
            if (p.isFullScreen) p.exitFullScreen() else p.a()
        }
        s.setOnClickListener { view ->
            val p = player
            if (p != null && p.isFullScreen && !fullScreenOnly) p.exitFullScreen() else clickListener?.onClick(view)
        }
        seek.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) player?.seekTo(progress.toLong())
            }

            override fun onStartTrackingTouch(bar: SeekBar) {}

            override fun onStopTrackingTouch(bar: SeekBar) {}
        })
        updateTopBar(false)
    }

    fun setTitle(title: String?) {
        t.text = title
    }

    /** Cover image shown until playback starts. */
    fun setImage(resId: Int) {
        image.setImageResource(resId)
    }

    /** Receives clicks on the back button (when it does not just leave full screen). */
    fun setClickListener(listener: View.OnClickListener?) {
        clickListener = listener
    }

    /** Plays at [speed], shows [label] on the speed button and closes the speed panel. */
    fun s(speed: Float, label: String) {
        player?.setSpeed(speed)
        a0.text = label
        speedPanel.visibility = View.GONE
    }

    internal fun setNiceVideoPlayer(player: NiceVideoPlayer) {
        this.player = player
    }

    internal fun onPlayStateChanged(state: Int) {
        updateTopBar(player?.isFullScreen == true)
        loading.visibility = if (state == NiceVideoPlayer.STATE_PREPARING) View.VISIBLE else View.GONE
        when (state) {
            NiceVideoPlayer.STATE_IDLE, NiceVideoPlayer.STATE_ERROR, NiceVideoPlayer.STATE_COMPLETED -> {
                handler.removeCallbacks(progressTask)
                centerStart.visibility = View.VISIBLE
                bottom.visibility = if (state == NiceVideoPlayer.STATE_COMPLETED) View.VISIBLE else View.GONE
                if (state == NiceVideoPlayer.STATE_COMPLETED) updateProgress()
            }
            NiceVideoPlayer.STATE_PREPARING, NiceVideoPlayer.STATE_PREPARED -> {
                image.visibility = View.GONE
                centerStart.visibility = View.GONE
            }
            NiceVideoPlayer.STATE_PLAYING -> {
                image.visibility = View.GONE
                centerStart.visibility = View.GONE
                bottom.visibility = View.VISIBLE
                restartPause.setImageResource(android.R.drawable.ic_media_pause)
                handler.removeCallbacks(progressTask)
                handler.post(progressTask)
            }
            NiceVideoPlayer.STATE_PAUSED -> {
                handler.removeCallbacks(progressTask)
                restartPause.setImageResource(android.R.drawable.ic_media_play)
                updateProgress()
            }
        }
    }

    internal fun onPlayModeChanged(fullScreen: Boolean) {
        updateTopBar(fullScreen)
    }

    /** Back to the cover, as before the first start. */
    internal fun reset() {
        handler.removeCallbacks(progressTask)
        image.visibility = View.VISIBLE
        centerStart.visibility = View.VISIBLE
        bottom.visibility = View.GONE
        speedPanel.visibility = View.GONE
        seek.progress = 0
    }

    private fun updateTopBar(fullScreen: Boolean) {
        top.visibility = if (fullScreen || k0 || fullScreenOnly) View.VISIBLE else View.GONE
    }

    private fun updateProgress() {
        val p = player ?: return
        val duration = p.duration
        val current = p.currentPosition
        seek.max = duration.toInt()
        seek.progress = current.toInt()
        position.text = format(current)
        durationText.text = format(duration)
    }

    private fun format(ms: Long): String {
        val seconds = ms / 1000
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
    }
}
