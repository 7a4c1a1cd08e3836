package x9

import com.zenbemex.sakura.ui.speak.adapter.TopicTypeAdapter

/**
 * While the list plays the sentence at [position] at normal speed, copies the player's position
 * and length into its row every 100 ms.
 */
class SetPlayingRunnable(private val adapter: TopicTypeAdapter, private val position: Int) : Runnable {
    override fun run() {
        val manager = adapter.mediaPlayerManager
        if (!manager.isPlaying) return
        val item = adapter.items.getOrNull(position) ?: return
        manager.mediaPlayer?.let {
            item.max = it.duration
            item.progress = it.currentPosition
            adapter.notifyItemChanged(position)
        }
        adapter.handler?.postDelayed(this, 100)
    }
}
