/*
 * When listen-view playback finishes, unselects the play-state icon, whose selection mirrors
 * whether audio is playing; the reported duration is ignored and a missing icon is skipped.
 */
package app.ui.listener

import android.widget.ImageView
import app.login.MediaPlayerHelper
import com.zenbemex.sakura.R
import com.zenbemex.sakura.view.customView.CustomQuestionListenView

class AudioCompletionListener(
    private val listenView: CustomQuestionListenView
) : MediaPlayerHelper.CompletionCallback {
    /**
     * 播放结束回调
     */
    override fun onComplete(duration: Int) {
        (listenView.findCachedViewById(R.id.iv_play_state) as ImageView?)?.isSelected = false
    }
}
