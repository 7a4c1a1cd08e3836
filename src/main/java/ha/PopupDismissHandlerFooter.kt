package ha

import android.widget.PopupWindow
import app.exam.ui.AnswerSheetPopup
import app.login.popup.AnnouncementPopup
import app.ui.popup.AwardDetailPopup
import app.ui.popup.DateRangePopup
import app.view2.AppUtils
import com.zenbemex.sakura.ui.txIM.fragment.ConversationListFragment
import com.zenbemex.sakura.utils.okhttp.OkHttpUtils

/**
 * One dismiss listener for several popups. Each constructor fixes kind for its target type, and
 * onDismiss casts target back by it. The popups dim their window when shown, so each dismiss puts
 * the window back to full opacity; the conversation list's menu drops its pending auto-dismiss.
 */
class PopupDismissHandlerFooter private constructor(private val kind: Int, private val target: Any) :
    PopupWindow.OnDismissListener {

    constructor(popup: AnswerSheetPopup) : this(0, popup)

    constructor(popup: AwardDetailPopup) : this(1, popup)

    constructor(popup: DateRangePopup) : this(2, popup)

    constructor(popup: AnnouncementPopup) : this(3, popup)

    constructor(fragment: ConversationListFragment) : this(4, fragment)

    override fun onDismiss() {
        when (kind) {
            0 -> AppUtils.setWindowAlpha((target as AnswerSheetPopup).context, 1f)
            1 -> {
                val popup = target as AwardDetailPopup
                // The award animation stops with its popup.
                popup.animationView?.cancelAnimation()
                AppUtils.setWindowAlpha(popup.context, 1f)
            }
            2 -> AppUtils.setWindowAlpha((target as DateRangePopup).context, 1f)
            3 -> AppUtils.setWindowAlpha((target as AnnouncementPopup).context, 1f)
            else -> {
                // The menu was dismissed before its 10 s auto-dismiss ran.
                val fragment = target as ConversationListFragment
                fragment.delayedTask?.let { OkHttpUtils.postMainThread.removeCallbacks(it) }
            }
        }
    }
}
