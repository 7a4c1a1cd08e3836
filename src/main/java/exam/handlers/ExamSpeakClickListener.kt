/*
 * String click handler that ignores the clicked value and calls confirmSubmit(true) on the exam
 * activity.
 */
package exam.handlers

import app.ui.OnStringClickListener
import com.zenbemex.sakura.ui.exam.activity.ExamMainActivity

internal class ExamSpeakClickListener(private val activity: ExamMainActivity) : OnStringClickListener {
    override fun onClick(value: String) {
        activity.confirmSubmit(true)
    }
}
