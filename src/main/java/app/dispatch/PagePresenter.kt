/*
 * Presenter for PaperVisibilityListener views whose PromoCodeRepository model is built only on the
 * first read of model.
 */
package app.dispatch

import app.contract.PaperVisibilityListener
import app.contract2.BasePresenter
import app.placeholder.Placeholder as PromoCodeRepository

class PagePresenter : BasePresenter<PaperVisibilityListener>() {
    val model: PromoCodeRepository by lazy {
        PromoCodeRepository()
    }
}
