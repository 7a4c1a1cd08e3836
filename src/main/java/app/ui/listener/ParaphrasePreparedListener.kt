/*
 * Marks the paraphrase audio button selected once playback is ready, the counterpart of the
 * completion and error listeners that clear it.
 */
package app.ui.listener

import app.login.MediaPlayerHelper
import com.zenbemex.sakura.R
import com.zenbemex.sakura.view.customView.CustomQuestionParaphraseView
import com.zenbemex.sakura.view.customView.RTextView

class ParaphrasePreparedListener(
    private val paraphraseView: CustomQuestionParaphraseView
) : MediaPlayerHelper.PositionCallback {

    override fun onPosition(position: Int) {
        (paraphraseView.findCachedViewById(R.id.rtv_audio_paraphrase) as RTextView).isSelected = true
    }
}
