/*
 * Builds an i_2 from a copy of the permissions, sets c to a PermissionCallback carrying callBack,
 * desc and permissions, b to a DispatchListener for desc and d to PermissionDefaultListener, then
 * calls e.
 */
package app.login

import callbacks.PermissionCallback
import listeners.DispatchListener

object PermissionHelper {

    /**
     * 申请权限，结果通过 callBack 返回
     */
    @JvmStatic
    @JvmOverloads
    @JvmName("requestPermissions")
    fun requestPermissions(desc: String, permissions: Array<String>, callBack: (result: Boolean) -> Unit) {
        val arrayOfPermissions = permissions.copyOf()
        com.blankj.utilcode.util.i_2(*arrayOfPermissions).apply {
            this.c = PermissionCallback(callBack, desc, permissions)
            this.b = DispatchListener(desc)
            this.d = PermissionDefaultListener

        }.e()
    }
}
