/*
 * Presenter for a PlayerListener view, with a model created lazily on first access.
 */
package app.presenter3

import app.callback5.PlayerListener
import app.contract2.BasePresenter
import app.placeholder.Placeholder as ExerciseModel

class ExercisePresenter : BasePresenter<PlayerListener>() {

    val model: ExerciseModel by lazy { ExerciseModel() }
}
