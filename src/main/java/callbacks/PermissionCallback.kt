package callbacks

import com.blankj.utilcode.util.PermissionUtils

/**
 * Hands the outcome of a permission request for [permissions] (asked for the purpose [desc]) to
 * [callBack]: true when every one was granted.
 */
class PermissionCallback(
    private val callBack: (result: Boolean) -> Unit,
    private val desc: String,
    private val permissions: Array<String>
) : PermissionUtils.SingleCallback {
    override fun callback(
        isAllGranted: Boolean,
        granted: MutableList<String>,
        deniedForever: MutableList<String>,
        denied: MutableList<String>
    ) {
        callBack(isAllGranted)
    }
}
