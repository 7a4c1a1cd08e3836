/*
 * Handles a two-way choice. Position 1 calls onSubmitClicked only while isWaitingNext is true and
 * otherwise does nothing; any other position finishes the activity.
 */
package exam.handlers

import app.ui.OnIntClickListener
import com.zenbemex.sakura.ui.exam.activity.CourseUnitQuestionMainActivity

internal class CourseUnitQuestionClickListener(private val activity: CourseUnitQuestionMainActivity) : OnIntClickListener {
    override fun onClick(position: Int) {
        when (position) {
            1 -> if (activity.isWaitingNext) {
                activity.onSubmitClicked()
            }
            else -> activity.finish()
        }
    }
}
