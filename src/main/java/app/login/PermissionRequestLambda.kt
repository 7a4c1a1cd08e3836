/*
 * Defers the request until invoked; then builds i_2 from a copied array, sets only c, to a
 * listeners2.DispatchListener wrapping callback in BooleanCallbackLambda, and calls e.
 */
package app.login

import listeners2.DispatchListener

/**
 * 申请权限，结果通过 callback 返回
 */
class PermissionRequestLambda(
    val desc: String,
    val permissions: Array<String>,
    val callback: (result: Boolean) -> Unit
): (() -> Unit) {
    override fun invoke() {
        val arrayOfPermissions = permissions.copyOf()
        val permissionRequest = com.blankj.utilcode.util.i_2(*arrayOfPermissions)
        permissionRequest.c = DispatchListener(BooleanCallbackLambda(callback), desc)
        permissionRequest.e()
    }
}
