/*
 * Presenter for a TextListener view, with a model created lazily on first access.
 */
package app.presenter3

import app.callback5.TextListener
import app.contract2.BasePresenter
import app.placeholder.Placeholder as ReviewModel

class ReviewPresenter : BasePresenter<TextListener>() {

    val model: ReviewModel by lazy { ReviewModel() }
}
