/*
 * When the media helper reports completion, clears the selected state of the fragment's cached
 * play-state ImageView.
 */
package exam.listener

import android.widget.ImageView

import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.exam.fragment.DetailExamListenFragment

import app.login.MediaPlayerHelper

/**
 * 播放器回调：重置播放按钮状态。
 */
class DetailListenPlayStateListener(
    private val host: DetailExamListenFragment
) : MediaPlayerHelper.CompletionCallback {
    /**
     * The completion code is ignored, and a missing view is skipped.
     */
    override fun onComplete(what: Int) {
        (host.getCachedView(R.id.iv_play_state) as ImageView?)?.isSelected = false
    }
}
