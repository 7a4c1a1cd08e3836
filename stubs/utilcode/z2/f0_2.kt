// Stand-in for blankj utilcode's TimeUtils (repackaged as z2.f0_2), under the names the app calls:
// the shrunk e/f and the readable names the recovery gave it (format, formatMillis, convertToStr,
// formatDateTime, formatDate, formatWithPattern, millis2String, createFormat).
package z2

import com.blankj.utilcode.util.TimeUtils
import java.text.DateFormat
import java.util.Date

object f0_2 {
    private const val DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss"

    @JvmStatic
    fun millis2String(millis: Long, pattern: String): String = TimeUtils.getSafeDateFormat(pattern).format(Date(millis))

    /** millis2String(millis) in "yyyy-MM-dd HH:mm:ss". */
    @JvmStatic
    fun e(millis: Long): String = millis2String(millis, DEFAULT_PATTERN)

    /** millis2String(millis, pattern). */
    @JvmStatic
    fun f(millis: Long, pattern: String): String = millis2String(millis, pattern)

    @JvmStatic
    fun format(millis: Long, pattern: String): String = millis2String(millis, pattern)

    @JvmStatic
    fun format(millis: Long): String = e(millis)

    @JvmStatic
    fun format(date: Date, pattern: String): String = TimeUtils.date2String(date, pattern)

    @JvmStatic
    fun format(millis: Long, format: DateFormat): String = format.format(Date(millis))

    @JvmStatic
    fun formatMillis(millis: Long, pattern: String): String = millis2String(millis, pattern)

    @JvmStatic
    fun convertToStr(millis: Long, pattern: String): String = millis2String(millis, pattern)

    @JvmStatic
    fun formatWithPattern(millis: Long, pattern: String): String = millis2String(millis, pattern)

    @JvmStatic
    fun formatDateTime(millis: Long): String = e(millis)

    @JvmStatic
    fun formatDate(millis: Long): String = e(millis)

    /** getSafeDateFormat. */
    @JvmStatic
    fun createFormat(pattern: String): DateFormat = TimeUtils.getSafeDateFormat(pattern)
}
