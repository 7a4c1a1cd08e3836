/*
 * onSuccess may get a null path or name; onFail carries no cause.
 */
package app.ui

interface ResultCallback {
    fun onProgress(progress: Int, current: Long, total: Long)
    fun onSuccess(path: String?, name: String?)
    fun onFail()
}
