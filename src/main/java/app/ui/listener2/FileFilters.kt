package app.ui.listener2

import java.io.File
import java.io.FileFilter

/** Lets only plain files through (a downloaded course folder's videos), not folders. */
object FileFilters : FileFilter {
    override fun accept(file: File): Boolean = file.isFile
}
