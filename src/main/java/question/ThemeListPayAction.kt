/*
 * Opens the cashier screen for the theme-list activity's lexicon, passing its lexiconId and the
 * fixed value 3.
 */
package question

import com.zenbemex.sakura.ui.pay.activity.OrderCashierActivity
import com.zenbemex.sakura.ui.question.activity.QuestionLevelThemeListActivity

class ThemeListPayAction(
    val activity: QuestionLevelThemeListActivity,
) : () -> Unit {

    override fun invoke() {
        OrderCashierActivity.openForLexicon(
            activity,
            activity.lexiconId,
            3,
        )
    }
}
