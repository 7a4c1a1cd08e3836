/*
 * Links the user agreement wording of UserAgreementTipsDialog. A tap starts Html5Activity on the
 * agreement page, and the linked text is drawn in the theme's main color with no underline.
 */
package ui.dialog2

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.Html5Activity
import com.zenbemex.sakura.base.MyApplication
import com.zenbemex.sakura.view.dialog.UserAgreementTipsDialog

class UserAgreementLinkSpan(private val dialog: UserAgreementTipsDialog) : ClickableSpan() {

    /**
     * The page opens from the dialog's own context, with 《用户使用协议》 as its title.
     */
    override fun onClick(view: View) {
        dialog.context?.apply {
            Html5Activity.start(
                this, "https://api.app.example/useProtocol",
                "《用户使用协议》"
            )
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        // The color comes from the application context, so the dialog's theme does not affect it.
        ds.color = MyApplication.getAppContext().resources.getColor(R.color.theme_main_ref)
        ds.isUnderlineText = false
    }
}
