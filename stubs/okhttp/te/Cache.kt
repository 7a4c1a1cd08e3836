// Stand-in for OkHttp's Cache (obfuscated te.c_2): a real okhttp3.Cache in [directory].
package te

import okhttp3.Cache
import java.io.File

class c_2(directory: File, maxSize: Long) {
    val real = Cache(directory, maxSize)
}
