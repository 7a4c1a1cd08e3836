/*
 * Callback interface that receives a ResponseData when an action starts and again when it
 * completes.
 */
package app.callback3

import app.contract2.BaseView
import jsonpath.ResponseData

interface ActionListener : BaseView{
    fun onStart(data: ResponseData)
    fun onComplete(data: ResponseData)
}
