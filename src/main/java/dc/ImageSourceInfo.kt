package dc

/** The size (px) a loaded picture is shown at in an HtmlTextView2 text. */
class ImageSourceInfo(val width: Int, val height: Int)
