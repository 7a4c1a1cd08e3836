/*
 * Extends BaseView with callbacks for when a ResponseData item loads or changes.
 */
package app.player.callback

import app.contract2.BaseView
import jsonpath.ResponseData

interface ProgressListener : BaseView {
    fun onItemLoad(entity: ResponseData)

    fun onItemChanged(entity: ResponseData)
}
