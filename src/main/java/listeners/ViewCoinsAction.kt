package listeners

import android.app.Activity
import android.content.DialogInterface
import com.zenbemex.sakura.ui.user.activity.MySakuraCoinDetailActivity

/** "查看樱花币" of the not-enough-coins dialog: opens the coin account. */
class ViewCoinsAction(private val activity: Activity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        MySakuraCoinDetailActivity.start(activity)
    }
}
