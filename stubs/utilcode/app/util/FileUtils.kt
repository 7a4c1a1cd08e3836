// Name the recovery invented (app.util.FileUtils) for blankj utilcode's FileUtils (z2.p_2); an object
// rather than an alias because a Java caller needs its statics.
package app.util

import java.io.File

object FileUtils {
    @JvmStatic
    fun delete(path: String?): Boolean = z2.p_2.delete(path)

    @JvmStatic
    fun getDirSize(dir: File): Long = z2.p_2.getDirSize(dir)
}
