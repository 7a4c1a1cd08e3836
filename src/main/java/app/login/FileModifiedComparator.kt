/*
 * Orders files oldest-modified first, reducing the Long difference to -1, 0 or 1 so large gaps
 * never overflow an Int.
 */
package app.login

import java.io.File
import java.util.Comparator

/**
 * 按修改时间升序排序
 */
object FileModifiedComparator : Comparator<File> {
    override fun compare(o1: File, o2: File): Int {
        val diff = o1.lastModified() - o2.lastModified()
        return when {
            diff > 0 -> 1
            diff < 0 -> -1
            else     -> 0
        }
    }
}
