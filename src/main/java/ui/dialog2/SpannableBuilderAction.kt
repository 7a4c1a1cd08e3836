/*
 * Builds rich text from a template whose placeholders are the two characters s%. Each template
 * piece is appended, followed by the keyword with the same index, and the first match of text
 * inside a piece is colored and bolded. Keywords are colored, shadowed and clickable, and a tap
 * copies them through ClipboardUtils. The class is itself a (RichTextScope) -> Unit, so it can be
 * passed wherever such a block is expected.
 */
package ui.dialog2

import android.graphics.Typeface
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.g_2
import com.zenbemex.sakura.R
import richtext.RichTextScope
import tools.ClipboardUtils
import app.util.ColorUtils
import app.util.dpToPx

class SpannableBuilderAction(
    private val keywords: Array<out String>,
    private val template: String,
    private val text: String?
) : (RichTextScope) -> Unit {

    override fun invoke(scope: RichTextScope) {
        val keywordSize = keywords.size
        // For example, "Send s% to s%!" splits into "Send ", " to " and "!". With keywords [a, b]
        // this gives "Send a to b!"; the last piece gets no keyword because its index, 2, is not
        // below 2.
        val textSplit = template.split("s%")
        val customColor = ColorUtils.getColor(R.color.theme_main_ref)
        val defaultTextColor = ColorUtils.getColor(R.color.theme_light_bg_ref)
        val paddingV = 6.dpToPx()

        // Once one piece has highlighted text, this stays true, so later pieces are not
        // highlighted even if they contain it.
        var appendTextFlag = false

        textSplit.forEachIndexed { index, textItem ->
            scope.appendStyled(textItem) {
                if (!appendTextFlag) {
                    // Null or empty text turns the highlight off.
                    if (!text.isNullOrEmpty() && textItem.contains(text)) {
                        val start = textItem.indexOf(text)
                        if (start != -1) {
                            appendTextFlag = true
                            val range = start..(start + text.length)
                            applyColorRange(customColor, range)
                            applyTypeface(Typeface.DEFAULT_BOLD, range)
                        }
                    }
                }
            }

            // Keywords beyond the number of pieces are dropped, and missing ones leave their
            // placeholder empty.
            if (index < keywordSize) {
                val keyword = keywords[index]

                scope.appendStyled(keyword) {
                    applyColor(customColor)
                    applyShadow(defaultTextColor, customColor, paddingV)
                    // A tap copies only the keyword, not the surrounding text.
                    applyClickable(false) {
                        ClipboardUtils.copyText(keyword)
                        ToastUtils.f("已复制到剪贴板!")
                        g_2.d("clipboard:${keyword}")
                    }
                }
            }
        }
    }

}
