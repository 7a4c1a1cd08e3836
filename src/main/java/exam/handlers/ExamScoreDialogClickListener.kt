/*
 * Dialog button handler that dismisses the dialog, then submits the held answers together with the
 * score.
 */
package exam.handlers

import android.content.DialogInterface
import com.zenbemex.sakura.ui.exam.activity.ExamMainActivity
import kotlin.jvm.internal.Ref

internal class ExamScoreDialogClickListener(private val activity: ExamMainActivity, private val answers: ArrayList<Any?>, private val allScore: Ref.FloatRef) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        // allScore is a FloatRef, so the score submitted is its value at click time, not at
        // construction.
        @Suppress("UNCHECKED_CAST")
        activity.submitPaper(answers as ArrayList<HashMap<String, Any>>, allScore.element)
    }
}
