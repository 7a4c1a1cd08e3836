// Stand-in for blankj utilcode's PathUtils (repackaged as z2.u_2), under the names the app calls:
// the shrunk b/c/d (public Download/Movies/Pictures dirs) and the readable pathOf and
// externalAppDataPath. Paths are "" when external storage is not mounted.
package z2

import android.os.Environment
import com.blankj.utilcode.util.Utils
import java.io.File

object u_2 {
    private fun mounted() = Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()

    @Suppress("DEPRECATION")
    private fun publicDir(type: String): String =
        if (mounted()) Environment.getExternalStoragePublicDirectory(type).absolutePath else ""

    /** getExternalDownloadsPath. */
    @JvmStatic
    fun b(): String = publicDir(Environment.DIRECTORY_DOWNLOADS)

    /** getExternalMoviesPath. */
    @JvmStatic
    fun c(): String = publicDir(Environment.DIRECTORY_MOVIES)

    /** getExternalPicturesPath. */
    @JvmStatic
    fun d(): String = publicDir(Environment.DIRECTORY_PICTURES)

    /** getAbsolutePath: "" for null. */
    @JvmStatic
    fun pathOf(file: File?): String = file?.absolutePath ?: ""

    /** getExternalAppDataPath: the app's folder under Android/data. */
    @JvmStatic
    fun externalAppDataPath(): String {
        if (!mounted()) return ""
        return pathOf(Utils.getApp().externalCacheDir?.parentFile)
    }
}
