/*
 * Formats a string with a locale and pattern and writes the result into a view holder's text view.
 */
package app.adapter.helper

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.util.Locale

object TextFormatHelper {

    @JvmStatic
    fun setFormattedText(
        args: Array<Any?>,
        argCount: Int,
        locale: Locale,
        pattern: String,
        formatVarName: String,
        target: BaseViewHolder,
        viewId: Int
    ) {
        // Only the first argCount arguments are passed: args of size 3 with argCount 2 formats
        // just the first two, while a larger argCount pads with nulls.
        val formatted = String.format(locale, pattern, *args.copyOf(argCount))
        target.setText(viewId, formatted)
    }

}
