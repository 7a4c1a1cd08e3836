package app.common

import java.io.File
import java.io.FileFilter

/** The downloaded installer packages (.apk) in the app's folder. */
object CacheFileFilter : FileFilter {
    override fun accept(file: File): Boolean = file.isFile && file.name.endsWith(".apk")
}
