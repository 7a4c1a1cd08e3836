package vipentry

import android.content.DialogInterface
import app.login.popup.PortraitPopup
import com.zenbemex.sakura.ui.pay.activity.VipMemberCenterActivity2

/**
 * "会员中心" button of the VIP-only avatar dialog: closes the dialog and opens the member center
 * on its first tab.
 */
class VipCenterConfirm(private val popup: PortraitPopup) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        VipMemberCenterActivity2.start(popup.context, 0)
    }
}
