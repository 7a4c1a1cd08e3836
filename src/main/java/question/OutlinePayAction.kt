/*
 * Opens the cashier screen for the outline activity's lexicon, passing lexiconId as a string and
 * the fixed value 3.
 */
package question

import com.zenbemex.sakura.ui.pay.activity.OrderCashierActivity
import com.zenbemex.sakura.ui.question.activity.QuestionOutlineActivity

class OutlinePayAction(val activity: QuestionOutlineActivity) : () -> Unit {

    companion object {
        private const val amount = 3
    }

    override fun invoke() {
        OrderCashierActivity.openForLexicon(activity, activity.lexiconId.toString(), amount)
    }
}
