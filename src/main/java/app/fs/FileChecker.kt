package app.fs

import java.io.File

object FileChecker {
    /** Whether a file is at this path. */
    @JvmStatic
    fun exists(path: String): Boolean = File(path).isFile
}
