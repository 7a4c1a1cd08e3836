/*
 * Reads the tapped row as a map and puts its student name into a confirmation dialog. The student
 * id goes to the DialogClickListener that handles the confirm button.
 */
package mvp

import android.view.View
import app.listener2.DialogClickListener
import app.util.getTypedValue
import app.view2.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.zenbemex.sakura.ui.classInfo.activity.ClaimStudentIdentityActivity

/** A tap on a class's student asks whether to claim that student identity; confirming claims it. */
class StudentItemClickListener(private val activity: ClaimStudentIdentityActivity) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Positions out of range and rows that are not maps are ignored.
        val item = adapter.data.getOrNull(position) as? Map<*, *> ?: return
        val name = getTypedValue(item, "studentName", "")
        AppUtils.showDialog(
            activity, "确定认领学员身份“$name”？", "取消", "确定",
            DialogClickListener(activity, getTypedValue(item, "studentId", ""))
        )
    }
}
