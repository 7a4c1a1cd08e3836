/*
 * View callback contract with onPlay, onPause and onResume2, each receiving a ResponseData.
 */
package app.callback5

import app.contract2.BaseView
import jsonpath.ResponseData

interface StateListener : BaseView {
    fun onPlay(data: ResponseData)
    fun onPause(data: ResponseData)
    fun onResume2(data: ResponseData)
}
