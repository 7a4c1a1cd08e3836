/*
 * When a blank in the knowledge list is tapped, opens a non-cancelable edit dialog limited to 100
 * characters and prefilled with the current answer. A PerformanceAnswerCallback carrying the same
 * row and question positions receives the entered text.
 */
package exam.listener

import com.zenbemex.sakura.ui.exam.adapter.NormalKnowledgeRcvAdapter
import com.zenbemex.sakura.ui.exam.fragment.PerformanceFragment

import ui.dialog2.EditDialog

/**
 * 点击填空后弹出编辑框，填写答案。
 */
class PerformanceAnswerListener(
    private val host: PerformanceFragment
) : NormalKnowledgeRcvAdapter.OnSpanClickListener {
    override fun onBlankFilled(
        pos1: Int,
        pos2: Int,
        questionNo: String,
        answerContent: String
    ) {
        // Returns quietly when the fragment has no context, because requireContext would throw.
        if (host.context == null) return
        val builder = EditDialog.EditDialogBuilder(host.requireContext())
        builder.setButtonTexts("填入", questionNo)
        builder.setMaxLength(100)
        builder.setHint("输入答案内容")
        // The placeholder （填写答案） counts as no answer, so the field starts empty.
        builder.setText(if (answerContent == "（填写答案）") "" else answerContent)
        builder.listener = PerformanceAnswerCallback(host, pos1, pos2, questionNo)
        builder.title = "确定"
        builder.cancelable = false
        val dia = builder.create()
        dia?.showWithDelay(builder)
    }
}
