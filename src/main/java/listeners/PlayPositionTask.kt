package listeners

import com.zenbemex.sakura.ui.speak.activity.TopicTypeActivity

/**
 * While the topic screen plays the sentence at [position], copies the player's position and length
 * into the sentence (the slow or the normal ring, whichever plays) every 100 ms.
 */
class PlayPositionTask(private val activity: TopicTypeActivity, private val position: Int) : Runnable {
    override fun run() {
        val adapter = activity.adapter ?: return
        val statement = adapter.a_4.getOrNull(position) ?: return
        if (!activity.audioPlayer.isPlaying) return
        val player = activity.audioPlayer.mediaPlayer
        if (player != null) {
            if (statement.isPlayingSlow) {
                statement.maxSlow = player.duration
                statement.progressSlow = player.currentPosition
            } else {
                statement.max = player.duration
                statement.progress = player.currentPosition
            }
            adapter.notifyItemChanged(position)
        }
        activity.handler.postDelayed(this, 100)
    }
}
