package app.text

import com.chad.library.adapter.base.listener.OnItemClickListener

/** Shared list item-click listeners. */
object BaseItemListeners {
    /** Rows that open nothing: the tap is just taken. */
    @JvmField
    val DEFAULT_LISTENER = OnItemClickListener { _, _, _ -> }
}
