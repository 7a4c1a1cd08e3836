package files

import java.io.File

/** The text of the file [name] in the directory [dirPath], read as UTF-8. */
fun readFileText(dirPath: String, name: String): String = File(dirPath, name).readText()
