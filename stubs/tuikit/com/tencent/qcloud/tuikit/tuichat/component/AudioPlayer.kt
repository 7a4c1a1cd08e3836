// Stand-in for TUIKit's AudioPlayer (tuichat): plays voice messages.
package com.tencent.qcloud.tuikit.tuichat.component

import android.media.MediaPlayer

/** One player for the whole app; the stand-in IM carries no voice messages, so nothing starts it. */
class AudioPlayer private constructor() {
    private var player: MediaPlayer? = null

    /** Stops and releases whatever is playing. */
    fun stopPlay() {
        player?.run {
            stop()
            release()
        }
        player = null
    }

    companion object {
        private val instance = AudioPlayer()

        @JvmStatic
        fun getInstance() = instance
    }
}
