// Stand-in for blankj utilcode's PermissionConstants (repackaged as y2.a_2), under its shrunk name
// and its real one: a = getPermissions(group).
package y2

import android.Manifest

object a_2 {
    /** The permissions of [group] ("STORAGE", "MICROPHONE"); any other name is taken as one permission. */
    @JvmStatic
    fun a(group: String): Array<String> = when (group) {
        "STORAGE" -> arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        "MICROPHONE" -> arrayOf(Manifest.permission.RECORD_AUDIO)
        else -> arrayOf(group)
    }

    @JvmStatic
    fun getPermissions(group: String): Array<String> = a(group)
}
