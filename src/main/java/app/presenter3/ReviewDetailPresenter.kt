/*
 * Presenter for a StartListener view; its model is created lazily on first access.
 */
package app.presenter3

import app.callback5.StartListener
import app.contract2.BasePresenter
import app.placeholder.Placeholder as ReviewDetailModel

class ReviewDetailPresenter : BasePresenter<StartListener>() {

    val model: ReviewDetailModel by lazy { ReviewDetailModel() }
}
