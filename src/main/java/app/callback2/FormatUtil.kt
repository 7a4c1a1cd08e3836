/*
 * Formats a pattern in a given locale using only a prefix of an argument array, then asserts the
 * result is non-null.
 */
package app.callback2

import kotlin.jvm.internal.Intrinsics
import java.util.Locale

object FormatUtil {
    // Formats with the first `count` entries of args
    @JvmStatic
    fun format(args: Array<Any?>, count: Int, locale: Locale?, pattern: String, expression: String): String {
        // copyOf(count) truncates, or pads with nulls when count exceeds args.size; a negative
        // count throws.
        val result = String.format(locale, pattern, *args.copyOf(count))
        Intrinsics.checkNotNullExpressionValue(result, expression)
        return result
    }
}
