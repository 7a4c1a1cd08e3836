/*
 * When invoked, opens the order cashier for the activity's lexicon, with product type 2 when
 * showType is 0 and 3 for any other value, such as 1.
 */
package app.vocabulary

import com.zenbemex.sakura.ui.pay.activity.OrderCashierActivity
import com.zenbemex.sakura.ui.vocabulary.activity.BreakThroughLevelListActivity

class StartCashierAction(private val activity: BreakThroughLevelListActivity) : () -> Unit {
    override fun invoke() {
        OrderCashierActivity.launchForLexicon(
            context = activity,
            lexiconId = activity.lexiconId,
            productType = if (activity.showType == 0) 2 else 3,
        )
    }
}
