/*
 * When paraphrase audio ends, unselects the paraphrase audio button; the cast is non-nullable, so
 * that view must exist in the paraphrase view.
 */
package app.ui.listener

import app.login.MediaPlayerHelper
import com.zenbemex.sakura.R
import com.zenbemex.sakura.view.customView.CustomQuestionParaphraseView
import com.zenbemex.sakura.view.customView.RTextView

class ParaphraseCompletionListener(
    private val paraphraseView: CustomQuestionParaphraseView
) : MediaPlayerHelper.CompletionCallback {

    override fun onComplete(duration: Int) {
        (paraphraseView.findCachedViewById(R.id.rtv_audio_paraphrase) as RTextView).isSelected = false
    }
}
