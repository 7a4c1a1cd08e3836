/*
 * Shows a popup with a plain-text title and HTML content, closed by its OK button. The init block
 * at the end of the class body runs the base init, which calls initViews, adjustSize,
 * bindListeners and then bindData. Because title and content are declared above that block, they
 * are already set when bindData reads them.
 */
package app.login.popup

import android.content.Context
import android.view.View
import android.widget.TextView
import com.tencent.qcloud.tuikit.tuichat.R as TuiChatR
import com.zenbemex.sakura.R
import com.zenbemex.sakura.view.customView.java.HtmlTextView2
import ha.PopupDismissHandlerFooter
import screen.ScreenUtils

/**
 * 公告弹窗
 */
class AnnouncementPopup(
    context: Context,
    anId: String,
    anTitle: String,
    anContent: String
) : BasePopupWindow(context) {

    var tvTitle: TextView? = null
    var tvContent: HtmlTextView2? = null

    /**
     * Copied from the constructor before init() runs, so bindData never sees an unset value; the
     * same holds for content.
     */
    val title = anTitle

    val content = anContent

    override fun getLayoutId(): Int {
        return R.layout.popup_announcement
    }

    override fun initViews(view: View?) {
        tvTitle = view?.findViewById(TuiChatR.id.tv_title)
        tvContent = view?.findViewById(R.id.tv_content)
    }

    override fun bindData() {
        tvTitle?.text = title
        tvContent?.setHtml(content)
    }

    override fun bindListeners() {
        setOnViewClick(R.id.btn_ok) { dismiss() }

        // Dismissal goes through PopupDismissHandlerFooter, which receives this popup, whether OK
        // was pressed or the popup was closed another way.
        setOnDismissListener(PopupDismissHandlerFooter(this))
    }

    override fun adjustSize() {
        // Replaces the base WRAP_CONTENT height with two thirds of the screen height, truncated to
        // an int; for example, a 1920 px screen gives 1280 px.
        height = (ScreenUtils.getScreenHeight() * 2.0f / 3.0f).toInt()
    }

    init {
        init()
    }
}
