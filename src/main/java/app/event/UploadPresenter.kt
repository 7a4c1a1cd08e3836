/*
 * Binds an ItemShareListener view to a model that is created lazily, on first access only.
 */
package app.event

import app.contract2.BasePresenter
import app.placeholder.Placeholder as UploadModel
import view.callback.ItemShareListener

class UploadPresenter : BasePresenter<ItemShareListener>() {
    val model: UploadModel by lazy { UploadModel() }
}
