package speakactivity

import com.zenbemex.sakura.ui.speak.activity.SpeakCollectFragment
import n6.OnCollectClickListener

/** A sentence taken out of the favourites: its row leaves the favourites list. */
class CollectItemListener(private val fragment: SpeakCollectFragment) : OnCollectClickListener {
    override fun onClick(position: Int) {
        fragment.adapter?.removeItem(position)
    }
}
