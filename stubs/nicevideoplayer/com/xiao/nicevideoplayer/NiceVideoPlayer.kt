// Stand-in for NiceVideoPlayer's NiceVideoPlayer view, under the names the app calls (real
// setPlayerType/setSavePosition/setController/duration; obfuscated fields l = url, m = headers and
// functions q = start, m = pause, n = release, j = isPlaying, a = enterFullScreen). It decodes
// nothing: it drives an IjkMediaPlayer stand-in (source, state, clock position) and tells its
// controller about state changes.
package com.xiao.nicevideoplayer

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer

class NiceVideoPlayer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /** Video url. */
    var l: String? = null

    /** Request headers for the url (kept with it; the stand-in player opens the url alone). */
    var m: Map<String, String>? = null

    /** Holds the (blank) video surface and the controller; moves to the window in full screen. */
    private val container = FrameLayout(context).apply { setBackgroundColor(Color.BLACK) }
    private var controller: TxVideoPlayerController? = null
    private var mediaPlayer: IjkMediaPlayer? = null
    private var playerType = 0
    private var savePosition = false
    private var speed = 1.0f

    private var state = STATE_IDLE
    var isFullScreen = false
        private set

    init {
        addView(container, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** Kept as given (111 is ijk); every type plays through the same stand-in player. */
    fun setPlayerType(type: Int) {
        playerType = type
    }

    /** When true, playback resumes from the position saved for the url when it was last released. */
    fun setSavePosition(save: Boolean) {
        savePosition = save
    }

    fun setController(controller: TxVideoPlayerController) {
        this.controller?.let { container.removeView(it) }
        this.controller = controller
        controller.setNiceVideoPlayer(this)
        container.addView(controller, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        controller.onPlayStateChanged(state)
    }

    /** Starts: opens and prepares the url when idle, resumes when paused, replays when completed. */
    fun q() {
        when (state) {
            STATE_IDLE, STATE_ERROR -> open()
            STATE_PAUSED, STATE_COMPLETED -> {
                mediaPlayer?.start()
                changeState(STATE_PLAYING)
            }
        }
    }

    private fun open() {
        val url = l ?: return
        NiceVideoPlayerManager.setCurrentNiceVideoPlayer(this)
        mediaPlayer?.release()
        val player = IjkMediaPlayer()
        mediaPlayer = player
        player.setOnPreparedListener { onPrepared(it) }
        player.setOnCompletionListener { changeState(STATE_COMPLETED) }
        player.setOnErrorListener { _, _, _ -> changeState(STATE_ERROR); true }
        player.setSpeed(speed)
        player.setDataSource(url)
        player.prepareAsync()
        changeState(STATE_PREPARING)
    }

    private fun onPrepared(player: IMediaPlayer) {
        changeState(STATE_PREPARED)
        if (savePosition) {
            val saved = positions(context).getLong(l, 0L)
            if (saved > 0) player.seekTo(saved)
        }
        player.start()
        changeState(STATE_PLAYING)
    }

    /** Pauses playback. */
    fun m() {
        if (state == STATE_PLAYING) {
            mediaPlayer?.pause()
            changeState(STATE_PAUSED)
        }
    }

    /** Releases the player (saving the position when asked to), leaves full screen and resets the controller. */
    fun n() {
        val player = mediaPlayer
        if (player != null && savePosition && l != null) {
            val position = if (state == STATE_COMPLETED) 0L else player.currentPosition
            positions(context).edit().putLong(l, position).apply()
        }
        player?.release()
        mediaPlayer = null
        if (isFullScreen) exitFullScreen()
        NiceVideoPlayerManager.clear(this)
        changeState(STATE_IDLE)
        controller?.reset()
    }

    /** True while the video is playing. */
    fun j(): Boolean = state == STATE_PLAYING

    /** Video length in ms (0 until prepared or when the source does not tell). */
    val duration: Long get() = mediaPlayer?.duration ?: 0L

    val currentPosition: Long get() = mediaPlayer?.currentPosition ?: 0L

    fun seekTo(position: Long) {
        mediaPlayer?.seekTo(position)
    }

    fun setSpeed(speed: Float) {
        this.speed = speed
        mediaPlayer?.setSpeed(speed)
    }

    /** Enters full screen: landscape, and the player's content laid over the whole window. */
    fun a() {
        if (isFullScreen) return
        val activity = findActivity(context) ?: return
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        removeView(container)
        content.addView(container, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        isFullScreen = true
        controller?.onPlayModeChanged(true)
    }

    /** Leaves full screen: portrait, and the content back inside this view. */
    fun exitFullScreen() {
        if (!isFullScreen) return
        val activity = findActivity(context)
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        (container.parent as? ViewGroup)?.removeView(container)
        addView(container, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        isFullScreen = false
        controller?.onPlayModeChanged(false)
    }

    private fun changeState(newState: Int) {
        state = newState
        controller?.onPlayStateChanged(newState)
    }

    companion object {
        const val STATE_ERROR = -1
        const val STATE_IDLE = 0
        const val STATE_PREPARING = 1
        const val STATE_PREPARED = 2
        const val STATE_PLAYING = 3
        const val STATE_PAUSED = 4
        const val STATE_COMPLETED = 7

        private fun positions(context: Context) =
            context.getSharedPreferences("nice_video_player_positions", Context.MODE_PRIVATE)

        private fun findActivity(context: Context?): Activity? = when (context) {
            is Activity -> context
            is ContextWrapper -> findActivity(context.baseContext)
            else -> null
        }
    }
}
