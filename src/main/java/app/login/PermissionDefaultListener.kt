package app.login

import com.blankj.utilcode.util.PermissionUtils

/** The simple callback of a permission request whose outcome goes to its single callback: does nothing. */
object PermissionDefaultListener : PermissionUtils.SimpleCallback {
    override fun onGranted() {}

    override fun onDenied() {}
}
