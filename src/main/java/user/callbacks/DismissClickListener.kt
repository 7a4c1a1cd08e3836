package user.callbacks

import android.view.View

/**
 * Shared stateless click listener that takes the click and does nothing with it, so a tap on the
 * view does not fall through to what lies under it.
 */
class DismissClickListener : View.OnClickListener {
    override fun onClick(v: View) {
    }

    companion object {
        /** The one shared instance callers attach. */
        @JvmField
        val INSTANCE = DismissClickListener()
    }
}
