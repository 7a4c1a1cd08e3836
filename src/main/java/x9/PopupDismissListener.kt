package x9

import android.widget.PopupWindow
import app.view2.AppUtils
import com.zenbemex.sakura.ui.speak.adapter.TopicTypeAdapter

/** The sentence's "more" popup closed: the screen is no longer dimmed. */
class PopupDismissListener(private val adapter: TopicTypeAdapter) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        adapter.context?.let { AppUtils.setBackgroundAlpha(it, 1f) }
    }
}
