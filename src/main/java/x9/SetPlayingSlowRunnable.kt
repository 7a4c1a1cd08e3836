package x9

import com.zenbemex.sakura.ui.speak.adapter.TopicTypeAdapter

/**
 * Slow playback of the sentence at [position] when no slow recording of it is on the device: the
 * sentence's audio plays at 0.75 speed and its slow ring follows the player every 100 ms; when it
 * ends the row's slow state is cleared.
 */
class SetPlayingSlowRunnable(private val adapter: TopicTypeAdapter, private val position: Int) : Runnable {
    private var started = false

    override fun run() {
        val manager = adapter.mediaPlayerManager
        val item = adapter.items.getOrNull(position) ?: return
        if (!started) {
            started = true
            manager.speed = 0.75f
            manager.play("https://media.app.example" + item.filePath, position, false)
            adapter.notifyItemChanged(position)
        } else if (!manager.isPlaying) {
            manager.speed = 1.0f
            TopicTypeAdapter.resetSlowPlay(adapter, position)
            return
        }
        manager.mediaPlayer?.let {
            item.maxSlow = it.duration
            item.progressSlow = it.currentPosition
            adapter.notifyItemChanged(position)
        }
        adapter.handler?.postDelayed(this, 100)
    }
}
