// Stand-in for blankj utilcode's PermissionConstants (repackaged as y2.a_2), under its shrunk name:
// a = getPermissions(group).
package y2

import android.Manifest

object a_2 {
    /** The permissions of [group] ("STORAGE"); any other name is taken as one permission. */
    @JvmStatic
    fun a(group: String): Array<String> = when (group) {
        "STORAGE" -> arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        else -> arrayOf(group)
    }
}
