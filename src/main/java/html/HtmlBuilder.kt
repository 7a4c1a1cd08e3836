package html

import android.text.Html
import android.text.Spanned

/** Turns the HTML that questions and options carry into styled text for a TextView. */
class HtmlBuilder {
    fun build(html: String?): Spanned = Html.fromHtml(html ?: "", Html.FROM_HTML_MODE_LEGACY)

    fun convert(html: String?): Spanned = build(html)

    fun fromHtml(html: String?): Spanned = build(html)

    fun parse(html: String?): Spanned = build(html)
}
