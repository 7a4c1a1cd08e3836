/*
 * Stores each selected answer map in the host's answerMap under its question index, then enables
 * submit with updateSubmitState(true).
 */
package exam.listener

import com.zenbemex.sakura.ui.exam.adapter.ListenBookStudyRcvAdapter
import com.zenbemex.sakura.ui.exam.fragment.CourseBookListenFragment

import java.util.HashMap

/**
 * 选择答案回调：记录该题的答案并通知宿主。
 */
class ListenBookAnswerListener(
    private val host: CourseBookListenFragment
) : ListenBookStudyRcvAdapter.OnAnswerSelectedListener {
    override fun onAnswerSelected(questionMap: HashMap<String, Any>, index: Int) {
        // Choosing again for the same index replaces the earlier entry.
        host.answerMap[index] = questionMap
        host.updateSubmitState(true)
    }
}
