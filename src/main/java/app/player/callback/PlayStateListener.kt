/*
 * Extends BaseView with per-item callbacks for progress, play, resume, pause and finish of a
 * ResponseData.
 */
package app.player.callback

import app.contract2.BaseView
import jsonpath.ResponseData

interface PlayStateListener : BaseView {
    fun onItemProgress(entity: ResponseData, value: Int)

    fun onItemPlay(entity: ResponseData)

    fun onItemResume(entity: ResponseData)

    fun onItemPause(entity: ResponseData)

    fun onItemFinish(entity: ResponseData)
}
