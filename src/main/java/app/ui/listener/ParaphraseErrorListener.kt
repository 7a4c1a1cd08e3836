/*
 * On a paraphrase playback error, shows a centered failure toast and unselects the audio button so
 * it no longer shows as playing.
 */
package app.ui.listener

import app.login.MediaPlayerHelper
import app.util.showCenteredToast
import com.blankj.utilcode.util.ToastUtils
import com.zenbemex.sakura.R
import com.zenbemex.sakura.view.customView.CustomQuestionParaphraseView
import com.zenbemex.sakura.view.customView.RTextView

class ParaphraseErrorListener(
    private val paraphraseView: CustomQuestionParaphraseView
) : MediaPlayerHelper.ErrorCallback {

    /**
     * The button must exist, since its cast is not nullable.
     */
    override fun onError() {
        val utils = ToastUtils.make()
        utils.showCenteredToast("播放失败!")
        (paraphraseView.findCachedViewById(R.id.rtv_audio_paraphrase) as RTextView).isSelected = false
    }
}
