package agreement

import android.view.View
import com.zenbemex.sakura.view.dialog.UserAgreementTipsDialog

/** The agreement dialog's accept button: closes the dialog and tells the host it was accepted. */
class ClickHandler(private val dialog: UserAgreementTipsDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        dialog.acceptListener?.onClick(UserAgreementTipsDialog.DEFAULT_VALUE)
    }
}
