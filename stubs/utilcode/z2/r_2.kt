// Stand-in for a blankj utilcode helper repackaged as z2.r_2, under its shrunk name: b reads a JSON
// file and parses it with the served Gson.
package z2

import com.google.gson.Gson
import java.io.File
import java.lang.reflect.Type

object r_2 {
    /** Parses the JSON in the file at [path] (UTF-8) into [type]. */
    @JvmStatic
    fun <T> b(path: String, type: Type): T = Gson().fromJson(File(path).readText(), type)
}
