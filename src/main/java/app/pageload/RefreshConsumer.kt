/*
 * Consumer that passes ResponseData to the loader's view: kind 0 calls onItemPause and any other
 * kind calls onItemPlay, with nothing done when there is no view.
 */
package app.pageload

import io.reactivex.functions.Consumer
import jsonpath.ResponseData

class RefreshConsumer(
    private val owner: RemotePageLoader,
    private val kind: Int,
) : Consumer<ResponseData> {
    override fun accept(o: ResponseData) {
        owner.rootView?.let {
            if (kind == 0) {
                it.onItemPause(o)
            } else {
                it.onItemPlay(o)
            }
        }
    }
}
