package ea

import com.chad.library.adapter.base.listener.OnItemClickListener

/** The coupon list's shared item-click listener: a coupon opens nothing, the tap is just taken. */
object a_2 {
    @JvmField
    val c = OnItemClickListener { _, _, _ -> }
}
