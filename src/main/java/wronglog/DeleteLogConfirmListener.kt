package wronglog

import android.content.DialogInterface
import app.util.getTypedValue
import com.zenbemex.sakura.ui.user.fragment.MyWrongQuestionLogListFragment

/**
 * Confirm button of the "delete this record?" dialog of the wrong-question list: closes the
 * dialog and asks the fragment to delete the record at [position].
 */
class DeleteLogConfirmListener(
    private val fragment: MyWrongQuestionLogListFragment,
    private val position: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        val item = fragment.rcvAdapter?.a_5?.getOrNull(position) ?: return
        fragment.requestDelete(position, item.getTypedValue("logId", 0))
    }
}
