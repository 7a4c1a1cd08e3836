package dc

/** Where a picture of an HtmlTextView2 text comes from: the src of its img tag. */
class DrawableSource(val url: String)
