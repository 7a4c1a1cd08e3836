package callback

import android.content.DialogInterface
import com.zenbemex.sakura.ui.exam.activity.ExamMainActivity

/** "退出" in the exam's leave dialog: closes the dialog and gives up the exam. */
class ExitClickListener(private val activity: ExamMainActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        activity.finish()
    }
}
