/*
 * Text watcher that asks the cashier activity to recompute its confirm button whenever the watched
 * text changes.
 */
package fb

import app.ui.EmptyTextWatcher
import com.zenbemex.sakura.ui.pay.activity.OrderCashierActivity

class CashierTextWatcher(private val activity: OrderCashierActivity) : EmptyTextWatcher() {

    override fun onTextChanged(
        sequence: CharSequence,
        start: Int,
        before: Int,
        count: Int
    ) {
        // Runs on every edit, including deletions, so the button state follows the current text.
        activity.updateConfirmButton()
    }

}
