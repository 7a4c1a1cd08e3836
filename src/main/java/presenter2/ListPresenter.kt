/*
 * A presenter for TabSelectListener views that holds a private LevelRepository, created lazily on
 * first use.
 */
package presenter2

import app.contract2.BasePresenter
import app.listener3.TabSelectListener
import app.model.LevelRepository

class ListPresenter : BasePresenter<TabSelectListener>(){
    private val model by lazy {
        LevelRepository()
    }
}
