// Stand-in for NiceVideoPlayer's NiceVideoPlayerManager: remembers the player that is playing, so
// starting another one releases it first (one video plays at a time).
package com.xiao.nicevideoplayer

object NiceVideoPlayerManager {
    private var current: NiceVideoPlayer? = null

    /** Makes [player] the current one, releasing the previous player if it is a different one. */
    fun setCurrentNiceVideoPlayer(player: NiceVideoPlayer) {
        if (current !== player) {
            current?.n()
            current = player
        }
    }

    /** Forgets [player] if it is the current one. */
    fun clear(player: NiceVideoPlayer) {
        if (current === player) current = null
    }
}
