/*
 * Click listener that stores the clicked position as the adapter's voiceMode, clears the selection
 * with -1 and redraws every item; without an adapter it does nothing.
 */
package app.ui.callbacks

import com.zenbemex.sakura.ui.index.fragment.JapaneseSyllablesFragment
import app.ui.OnIntClickListener

class SyllableClickListener(
    private val fragment: JapaneseSyllablesFragment,
) : OnIntClickListener {
    override fun onClick(position: Int) {
        fragment.adapter?.let {
            it.voiceMode = position
            it.selectedPosition = -1
            it.notifyDataSetChanged()
        }
    }
}
