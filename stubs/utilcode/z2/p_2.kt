// Stand-in for blankj utilcode's FileUtils (repackaged as z2.p_2), under the names the app calls:
// the shrunk a/b/e/f/p and the readable names the recovery gave it (delete, copy, copyFile,
// deleteFile, deleteDir, deleteFilesInDirWithFilter, getFileByPath, isFileExists, isFileValid,
// mkdirs, toFile, getDirSize). Works on java.io.File.
package z2

import android.content.Intent
import android.net.Uri
import com.blankj.utilcode.util.Utils
import java.io.File
import java.io.FileFilter

object p_2 {
    /** getFileByPath: null for a blank path. */
    @JvmStatic
    fun getFileByPath(path: String?): File? = if (path.isNullOrBlank()) null else File(path)

    @JvmStatic
    fun toFile(path: String?): File? = getFileByPath(path)

    /** createOrExistsDir. */
    @JvmStatic
    fun e(dir: File?): Boolean = dir != null && (if (dir.exists()) dir.isDirectory else dir.mkdirs())

    @JvmStatic
    fun mkdirs(dir: File?): Boolean = e(dir)

    @JvmStatic
    fun isFileExists(path: String?): Boolean = getFileByPath(path)?.exists() == true

    /** isFileExists under another name. */
    @JvmStatic
    fun isFileValid(path: String?): Boolean = isFileExists(path)

    /** delete: a file, or a directory with everything in it. True when nothing is left. */
    @JvmStatic
    fun delete(file: File?): Boolean {
        if (file == null) return false
        if (!file.exists()) return true
        return if (file.isDirectory) file.deleteRecursively() else file.delete()
    }

    @JvmStatic
    fun delete(path: String?): Boolean = delete(getFileByPath(path))

    /** delete(file). */
    @JvmStatic
    fun f(file: File?): Boolean = delete(file)

    @JvmStatic
    fun deleteFile(path: String?): Boolean = delete(path)

    @JvmStatic
    fun deleteFile(file: File?): Boolean = delete(file)

    @JvmStatic
    fun deleteDir(dir: File?): Boolean = delete(dir)

    /** Deletes what [filter] accepts inside [dir] (directories with their contents). */
    @JvmStatic
    fun deleteFilesInDirWithFilter(dir: File?, filter: FileFilter): Boolean {
        if (dir == null || !dir.isDirectory) return dir == null || !dir.exists()
        return dir.listFiles(filter).orEmpty().all { delete(it) }
    }

    /**
     * copy: copies [src] (a file or a directory) to [dest]. An existing [dest] is replaced unless
     * [onReplace] answers false, which keeps it and counts as done.
     */
    @JvmStatic
    fun copy(src: File?, dest: File?, onReplace: ((File, File) -> Boolean)?): Boolean {
        if (src == null || dest == null || !src.exists()) return false
        if (src.canonicalPath == dest.canonicalPath) return false
        if (dest.exists()) {
            if (onReplace != null && !onReplace(src, dest)) return true
            if (!delete(dest)) return false
        }
        dest.parentFile?.mkdirs()
        return try {
            src.copyRecursively(dest, overwrite = true)
        } catch (e: Exception) {
            false
        }
    }

    /** copy(src, dest, listener). */
    @JvmStatic
    fun a(src: File?, dest: File?, onReplace: ((File, File) -> Boolean)?): Boolean = copy(src, dest, onReplace)

    /** copy(srcPath, destPath). */
    @JvmStatic
    fun b(srcPath: String?, destPath: String?): Boolean = copy(getFileByPath(srcPath), getFileByPath(destPath), null)

    @JvmStatic
    fun copyFile(srcPath: String?, destPath: String?): Boolean = b(srcPath, destPath)

    /** getLength of a directory: the bytes of all files in it. */
    @JvmStatic
    fun getDirSize(dir: File): Long = dir.walkTopDown().filter { it.isFile }.sumOf { it.length() }

    /** notifySystemToScan: asks the media scanner to pick up the file at [path]. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun p(path: String?) {
        val file = getFileByPath(path) ?: return
        Utils.getApp().sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
    }
}
