/*
 * No-argument function object that closes the given cashier activity when invoked.
 */
package fb

import com.zenbemex.sakura.ui.pay.activity.OrderCashierActivity

class FinishCashierAction(private val activity: OrderCashierActivity) : () -> Unit {

    override fun invoke() {
        activity.finish()
    }

}
