/*
 * View callbacks reporting that a ResponseData item started or paused playing.
 */
package view.callback

import app.contract2.BaseView
import jsonpath.ResponseData

interface ItemPlayListener : BaseView {
    fun onItemPlay(item: ResponseData)
    fun onItemPause(item: ResponseData)
}
