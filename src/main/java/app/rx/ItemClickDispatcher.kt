/*
 * Starts the income record screen for the tapped row of the invited teacher list. The only
 * constructor sets kind 0 with the record activity as target. onItemClick reads the row as a map
 * and passes its teacher fields on as extras.
 */
package app.rx

import android.content.Intent
import android.view.View
import app.util.getTypedValue
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.zenbemex.sakura.ui.account.activity.InviteTeacherIncomeRecordActivity
import com.zenbemex.sakura.ui.account.activity.InviteTeacherRecordActivity

/** Item clicks of lists; each constructor fixes kind, and onItemClick casts target by it. */
class ItemClickDispatcher private constructor(private val kind: Int, private val target: Any) : OnItemClickListener {

    constructor(activity: InviteTeacherRecordActivity) : this(0, activity)

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (kind) {
            // An invited teacher opens the income record of that teacher.
            0 -> {
                val activity = target as InviteTeacherRecordActivity
                // A position past the list's end, or a row that is not a map, ends the tap with
                // nothing opened.
                val item = adapter.data.getOrNull(position) as? Map<*, *> ?: return
                // earningsAmount is read as any Number and sent as a float, with 0 as the default
                // given here.
                activity.startActivity(
                    Intent(activity, InviteTeacherIncomeRecordActivity::class.java)
                        .putExtra("teacherId", getTypedValue(item, "teacherId", ""))
                        .putExtra("teacherName", getTypedValue(item, "teacherName", ""))
                        .putExtra("headPicture", getTypedValue(item, "headPicture", ""))
                        .putExtra("earningsAmount", getTypedValue<Number>(item, "earningsAmount", 0f).toFloat())
                )
            }
        }
    }
}
