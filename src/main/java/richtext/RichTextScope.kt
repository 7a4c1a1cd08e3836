/*
 * Entry point for adding one styled piece of text, configured through a RichTextStyler block.
 */
package richtext

interface RichTextScope {
    fun appendStyled(text: String, block: RichTextStyler.() -> Unit)
}
