/*
 * A text span that, when tapped, reports a filled blank to the adapter's listener, passing the row
 * position, this span's position and both texts; it does nothing when no listener is set.
 */
package app.knowledge

import android.text.style.ClickableSpan
import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.ui.exam.adapter.NormalKnowledgeRcvAdapter

class KnowledgeClickSpan(
    private val adapter: NormalKnowledgeRcvAdapter,
    private val holder: BaseViewHolder,
    private val position: Int,
    private val sourceText: String,
    private val targetText: String
) : ClickableSpan() {
    override fun onClick(view: View) {
        // layoutPosition is read at click time, so it matches the row's current place in the list.
        adapter.listener?.onBlankFilled(holder.layoutPosition, position, sourceText, targetText)
    }
}
