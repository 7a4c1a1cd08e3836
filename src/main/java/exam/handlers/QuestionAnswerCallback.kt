/*
 * Stores text entered in an edit dialog as a question's userAnswer. It dismisses the dialog and
 * writes the text into question number index of the activity's current group, and also into the
 * head of questionQueue. It then redraws the combination answers and enables the submit button.
 */
package exam.handlers

import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.exam.activity.QuestionBankBreakThroughActivity
import com.zenbemex.sakura.view.customView.RTextView
import ui.dialog2.EditDialog

internal class QuestionAnswerCallback(private val activity: QuestionBankBreakThroughActivity, private val index: Int, private val answer: String?) : EditDialog.OnEditListener {
    override fun onEdit(dialog: EditDialog?, content: String) {
        if (dialog != null) {
            dialog.dismiss()
        }
        val group = activity.questionGroups?.get(activity.currentIndex)
        // With no current group, nothing is stored, and the submit button keeps its state.
        if (group != null) {
            ((group["questions"] as ArrayList<HashMap<String, Any?>>)[index]["answer"] as HashMap<String, Any?>).put("userAnswer", content)
            // The queue head gets the same answer only when the queue is non-empty; an empty queue
            // is skipped.
            if (activity.questionQueue.isNotEmpty()) {
                (activity.questionQueue[0]["answer"] as HashMap<String, Any?>).put("userAnswer", content)
            }
            activity.showCombinationAnswers()
            activity.findViewById<RTextView>(R.id.rtv_submit).setEnabled(true)
        }
    }
}
