package listeners2

import android.widget.TextView
import app.view2.ViewUtils
import com.zenbemex.sakura.view.customView.RTextView

/**
 * Runs once a group text (notice or introduction) is laid out: when the text is cut off by its
 * line limit, the tip offers "查看全部" (the tap opens the full text); otherwise the tip is hidden.
 * With [countLines] a text with more lines than the limit also counts as cut. The label [tag] is
 * marked as set.
 */
class BindTextRunnable(
    private val textView: TextView,
    private val tip: RTextView?,
    private val countLines: Boolean,
    private val tag: RTextView?
) : Runnable {

    override fun run() {
        val layout = textView.layout
        val ellipsized = layout != null && layout.lineCount > 0 && layout.getEllipsisCount(layout.lineCount - 1) > 0
        val cut = ellipsized || (countLines && textView.lineCount > textView.maxLines)
        tip?.let {
            ViewUtils.setVisible(it, cut)
            it.isSelected = cut
            if (cut) it.text = "查看全部"
        }
        tag?.isSelected = true
    }
}
