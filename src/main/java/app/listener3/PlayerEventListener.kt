/*
 * A BaseView with four ResponseData callbacks, none with a default, so implementers must supply
 * each.
 */
package app.listener3

import app.contract2.BaseView
import jsonpath.ResponseData

interface PlayerEventListener : BaseView {

    fun onStart(result: ResponseData)

    fun onPause(result: ResponseData)

    fun onStop3(result: ResponseData)
    
    fun onFinish(result: ResponseData)

}
