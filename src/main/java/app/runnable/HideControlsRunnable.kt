package app.runnable

import app.event.ViewUpdateDispatcher
import app.rx.LifecycleTransformer
import app.ui.popup.SharePosterPopup
import functions.RxActions
import ha.ShareImageSaver
import image.BitmapLoader
import source.SourceObservable

/**
 * Runs once the study-report poster is laid out: draws the poster into a picture, saves it as the
 * study report's share image off the main thread, and hands its path to the popup's dispatcher,
 * which opens the share screen. The save can be stopped through the popup's timerDisposable.
 */
class HideControlsRunnable(private val popup: SharePosterPopup) : Runnable {
    override fun run() {
        val poster = popup.contentView ?: return
        popup.timerDisposable = SourceObservable(ShareImageSaver(BitmapLoader.viewToBitmap(poster), 1))
            .compose(LifecycleTransformer<String>())
            .subscribe(ViewUpdateDispatcher(popup), RxActions.ON_ERROR, RxActions.ON_COMPLETE, RxActions.ON_SUBSCRIBE)
    }
}
