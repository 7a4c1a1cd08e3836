/*
 * Receives the text entered for one blank, where pos2 is the question inside adapter row pos1. It
 * writes the text as userAnswer into that question's answer map and refreshes the row. It then
 * posts an AnswerChooseEvent with the answer's sub-id, the text, a right/wrong flag and isChoose
 * set to true.
 */
package exam.listener

import com.zenbemex.sakura.ui.exam.fragment.PerformanceFragment

import java.util.ArrayList
import java.util.HashMap

import app.util.getTypedValue
import app.event2.AnswerChooseEvent
import ui.dialog2.EditDialog

/**
 * 编辑回调，写入答案并发送事件。
 */
class PerformanceAnswerCallback(
    private val host: PerformanceFragment,
    private val pos1: Int,
    private val pos2: Int,
    questionNo: String
) : EditDialog.OnEditListener {
    override fun onEdit(dialog: EditDialog?, text: String) {
        dialog?.dismiss()
        val adapter = host.adapter
        if (adapter != null) {
            val p1 = pos1
            val p2 = pos2
            // Requires data[pos1] to hold a "questions" list whose pos2 entry has an "answer" map;
            // any other shape throws.
            val item =
                (adapter.data[p1]["questions"] as ArrayList<HashMap<String, Any>>)[p2]
            val ans = item["answer"]
            (ans as HashMap<String, Any>)["userAnswer"] = text
            adapter.notifyItemChanged(p1)
        }

        // 校验答案并发送 AnswerChooseEvent
        val adapter2 = host.adapter
        // Reads the same question again, but here the adapter must be non-null.
        val quest1 =
            ((adapter2!!.data[pos1] as Map<*, *>)["questions"] as ArrayList<*>)[pos2] as HashMap<String, Any>
        // Uses -1 when the question has no id.
        val quetionId: Int = getTypedValue(quest1, "id", -1)
        val answer1 = quest1["answer"] as Map<*, *>
        val answerJson = HashMap<String, Any>()
        answerJson["answerSubId"] = getTypedValue(answer1, "id", "")
        answerJson["userAnswer"] = text
        val contentInfo: String = getTypedValue(answer1, "content", "")
        // Exact, case- and space-sensitive match. For example, content "abc" with text "abc" gives
        // 0, but text "abc " gives 1.
        answerJson["rightIden"] = if (text == contentInfo) 0 else 1
        answerJson["isChoose"] = true
        AnswerChooseEvent(-1, quetionId, answerJson).post()
    }
}
