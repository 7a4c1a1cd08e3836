package app.files

import java.io.File
import java.io.FileFilter

/** Takes every file, so a filtered delete empties the whole folder. */
class DeleteFilter : FileFilter {
    override fun accept(file: File): Boolean = true
}
