/*
 * Wraps one MediaPlayer at a time for streaming a single audio URL, with callbacks for start,
 * error and stop. play creates the player and prepares it asynchronously, PreparedListener starts
 * it and reports the caller's position, pause and resume toggle it, and stop releases it and
 * reports that position to the completion callback once. isPlaying, savedPosition and mediaPlayer
 * are shared by these methods and by the listener classes, so callbacks must be set before play,
 * and a new track needs stop or reset first.
 */
package app.login

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import com.blankj.utilcode.util.g_2
import com.zenbemex.sakura.base.MyApplication
import app.text.StringUtils
import java.io.IOException

class MediaPlayerHelper() {
    /** For callers that pass the screen the player plays for; the player keeps nothing of it. */
    constructor(context: Context?) : this()

    // 回调中返回的位置，-1 表示无
    var savedPosition = 0
    /**
     * Set true as soon as play begins preparing, so repeated play calls during preparation are
     * ignored; pause and stop clear it.
     */
    var isPlaying = false

    /**
     * 准备完成开始播放时的回调
     */
    var preparedCallback: PositionCallback? = null

    /**
     * 异常回调
     */
    var errorCallback: ErrorCallback? = null

    /**
     * 停止播放时回调位置
     */
    var completionListener: CompletionCallback? = null

    /** completionListener under the name other callers set it by. */
    var completionCallback: CompletionCallback?
        get() = completionListener
        set(value) { completionListener = value }
    var mediaPlayer: MediaPlayer? = null

    /**
     * 返回音频播放位置
     */
    val currentPosition: Int
        get() = if (mediaPlayer == null) 0 else mediaPlayer!!.currentPosition

    /**
     * 返回音频时间
     */
    val duration: Int
        get() = if (mediaPlayer == null) 0 else mediaPlayer!!.duration

    /**
     * 播放音频
     *
     * @param url           音频地址
     * @param audioLength   回调中返回的位置
     * @param previousPath  是否通过代理地址播放
     */
    fun play(url: String?, audioLength: Int, previousPath: Boolean) {
        if (!isPlaying) {
            // Overwritten even when an existing paused player makes the rest of play a no-op, so a
            // later stop reports this new value.
            savedPosition = audioLength
            if (mediaPlayer == null) {
                g_2.d(StringUtils.concat("", url))
                isPlaying = true
                mediaPlayer = MediaPlayer()
                mediaPlayer!!.setAudioAttributes(
                    AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                        .build()
                )
                mediaPlayer?.reset()
                mediaPlayer?.setOnPreparedListener(PreparedListener(this, audioLength))
                try {
                    if (previousPath) {
                        // With previousPath true the URL is rewritten through the app's proxy
                        // server before it becomes the data source.
                        val realUrl = MyApplication.getProxyServer(MyApplication.getAppContext()).getProxyUrl(url ?: "", true)
                        mediaPlayer?.setDataSource(realUrl)
                    } else {
                        mediaPlayer?.setDataSource(url)
                    }
                    // Playback starts later in PreparedListener, not here.
                    mediaPlayer?.prepareAsync()
                    mediaPlayer?.setOnErrorListener(MediaErrorListener(this))
                } catch (e: IOException) {
                    g_2.a("多媒体播放失败:$e")
                    mediaPlayer?.release()
                    mediaPlayer = null
                    isPlaying = false
                    if (errorCallback != null)
                        errorCallback!!.onError()
                }
            }
        }
    }

    /**
     * 暂停播放
     */
    fun pause() {
        if (mediaPlayer != null) {
            mediaPlayer!!.pause()
            // A paused player blocks play, which only builds a player when mediaPlayer is null;
            // resume continues it.
            isPlaying = false
        }
    }

    /**
     * 取消播放
     */
    fun reset() {
        // stop runs before the callbacks are cleared so completionListener still receives the
        // saved position.
        stop()
        errorCallback = null
        completionListener = null
        preparedCallback = null
        savedPosition = -1
        isPlaying = false
    }

    /**
     * 继续播放
     */
    fun resume() {
        if (mediaPlayer != null) {
            if (!mediaPlayer!!.isPlaying) {
                mediaPlayer!!.start()
                isPlaying = true
            }
        }
    }

    /**
     * 停止播放
     */
    fun stop() {
        if (mediaPlayer != null) {
            isPlaying = false
            mediaPlayer!!.stop()
            mediaPlayer!!.release()
            mediaPlayer = null
            // The position is reported at most once: it becomes -1 after reporting, so a second
            // stop, or one after reset, calls nothing.
            if (completionListener != null && savedPosition != -1) {
                completionListener!!.onComplete(savedPosition)
                savedPosition = -1
            }
        }
    }

    interface CompletionCallback {
        fun onComplete(pos: Int)
    }

    /**
     * Called from PreparedListener with the audioLength passed to play.
     */
    interface PositionCallback {
        /**
         * 开始播放时回调
         *
         * @param pos 位置
         */
        fun onPosition(pos: Int)
    }

    interface ErrorCallback {
        fun onError()
    }
}
