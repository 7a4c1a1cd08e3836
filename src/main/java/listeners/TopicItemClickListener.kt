package listeners

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.speak.activity.TopicTypeActivity

/**
 * Taps on a sentence of the topic screen: the sentence or its speaker icon plays it, "回听" plays it
 * slowly, and a tap on the sentence that is playing stops it. This screen has no recorder, so the
 * follow-reading button and its result do nothing here.
 */
class TopicItemClickListener(private val activity: TopicTypeActivity) : OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val statement = activity.adapter?.a_4?.getOrNull(position) ?: return
        if (statement.isPlaying || statement.isPlayingSlow) {
            activity.resetPlayback(position)
            return
        }
        when (view.id) {
            R.id.item_layout, R.id.item_play -> activity.checkAndPlay(position, false)
            R.id.listenButton -> activity.checkAndPlay(position, true)
        }
    }
}
