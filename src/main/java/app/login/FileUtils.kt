/*
 * Measures and lists files under cache directories. getCacheSize sums the internal cache and, when
 * external storage is mounted, the external cache through the recursive getFolderSize, then
 * formats the byte total with getFormatSize. listSortedFiles returns a directory's direct children
 * oldest-modified first using FileModifiedComparator. Nothing is kept between calls.
 */
package app.login

import android.content.Context
import android.os.Environment
import app.text.StringUtils
import java.io.File
import java.math.BigDecimal

/**
 * cache 文件相关工具类
 */
object FileUtils {

    /**
     * Receive sorted files
     */
    @JvmStatic
    fun listSortedFiles(dir: File): List<File>? {
        // listFiles gives null when dir is not a directory or cannot be read, and that is passed
        // on as null rather than an empty list.
        val filesArr = dir.listFiles()
        if (filesArr != null) {
            val files = listOf<File>(*filesArr).toMutableList()
            files.sortWith(FileModifiedComparator)
            return files
        }
        return null
    }

    /**
     * 获取文件大小
     */
    @JvmStatic
    fun getFolderSize(file: File?): Long {
        if (file == null) return 0
        var size: Long = 0
        try {
            // A plain file, an unreadable directory and an empty one all count as 0; a file's
            // length is only added from its parent's loop.
            val fileList = file.listFiles() ?: return 0
            for (aFileList in fileList) {
                // 如果下面还有文件
                size += if (aFileList.isDirectory) {
                    getFolderSize(aFileList)
                } else {
                    aFileList.length()
                }
            }

        } catch (e: Exception) {
            // An exception mid-walk keeps the partial total gathered so far.
            e.printStackTrace()
        }
        return size
    }

    /**
     * 获取缓存
     */
    @JvmStatic
    fun getCacheSize(context: Context): String {
        var cacheSize: Long = getFolderSize(context.cacheDir)
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            // externalCacheDir can be null, which getFolderSize counts as 0.
            cacheSize += getFolderSize(context.externalCacheDir)
        }
        // 单位转换
        return getFormatSize(cacheSize.toDouble())

    }

    /**
     * 字节单位转换
     * @param size 字节数
     * @return 字符串
     */
    private fun getFormatSize(size: Double): String {
        var mSize = size
        val kiloByte = mSize / 1024
        // Below 1024 bytes the raw double is returned without a unit, so 512 bytes gives "512.0".
        if (kiloByte < 1) {
            return "" + mSize
        }

        val megaByte = kiloByte / 1024
        if (megaByte < 1) {
            // Each tier rounds half up to two places, so 1536 bytes is 1.5 KB and becomes
            // "1.50KB", and 3.5 * 1024 * 1024 bytes becomes "3.50MB".
            val result1 = BigDecimal(kiloByte.toString())
            return StringUtils.concat(result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString(), "KB")
        }

        val gigaByte = megaByte / 1024
        if (gigaByte < 1) {
            val result2 = BigDecimal(megaByte.toString())
            return StringUtils.concat(result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString(), "MB")
        }

        val teraBytes = gigaByte / 1024
        if (teraBytes < 1) {
            val result3 = BigDecimal(gigaByte.toString())
            return StringUtils.concat(result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString(), "GB")
        }
        val result4 = BigDecimal(teraBytes)
        return StringUtils.concat(result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString(), "TB")
    }

}
