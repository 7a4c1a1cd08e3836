/*
 * Applies one Lottie composition to both side animations of a PassThroughAwardPopupWind, skipping
 * a null result or a missing view. Both views get the composition before g() is called on either.
 */
package app.vocab.popup

import com.zenbemex.sakura.ui.vocabulary.popupWind.PassThroughAwardPopupWind
import o0.e_2
import o0.h

class PopupResultListener(
    val popup: PassThroughAwardPopupWind
) : h<e_2?> {

    override fun onResult(result: e_2?) {
        val composition = result
        if (composition != null) {
            popup.leftAnimation?.a()
            popup.leftAnimation?.setComposition(composition)
            popup.rightAnimation?.a()
            popup.rightAnimation?.setComposition(composition)
            popup.leftAnimation?.g()
            popup.rightAnimation?.g()
        }
    }
}
