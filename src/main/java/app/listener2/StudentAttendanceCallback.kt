/*
 * On selection, takes the levelList entry at that position and reloads attendance records for its
 * levelId, with -1 as getTypedValue's default.
 */
package app.listener2

import app.ui.OnStringIntListener
import app.util.getTypedValue
import com.zenbemex.sakura.ui.classInfo.activity.StudentAttendancesRecordActivity

class StudentAttendanceCallback(private val activity: StudentAttendancesRecordActivity):OnStringIntListener {
    override fun onSelect(level: String, position: Int) {
        // A null levelList makes the selection a no-op.
        activity.levelList?.get(position)?.run {
            activity.loadRecords(getTypedValue(this, "levelId", -1))
        }
    }
}
