/*
 * Routes a ResponseData to the owner's ContentView by type: 0 goes to onSyncRecordResult, 1 to
 * onUploadRecordResult, and any other value resets the load status before onDownloadPathResult.
 */
package callback.handler

import app.ui.content.ContentView
import io.reactivex.functions.Consumer
import jsonpath.ResponseData

class ContentConsumer(
    private val owner: ContentOwner,
    private val type: Int,
) : Consumer<Any> {

    override fun accept(t: Any) {
        when (type) {
            // Nothing runs when rootView is null; a non-ContentView root or a non-ResponseData
            // value makes the cast throw.
            0 -> (owner.rootView as ContentView?)?.apply {
                val data = t as ResponseData
                onSyncRecordResult(data)
            }
            1 -> (owner.rootView as ContentView?)?.apply {
                val data = t as ResponseData
                onUploadRecordResult(data)
            }
            else -> (owner.rootView as ContentView?)?.apply {
                val data = t as ResponseData
                setLoadStatus()
                onDownloadPathResult(data)
            }
        }
    }
}
