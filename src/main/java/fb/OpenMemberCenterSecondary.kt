/*
 * Click handler that opens VipMemberCenterActivity2 from the cashier activity, passing 1 to its
 * start method.
 */
package fb

import android.view.View
import com.zenbemex.sakura.ui.pay.activity.OrderCashierActivity
import com.zenbemex.sakura.ui.pay.activity.VipMemberCenterActivity2

class OpenMemberCenterSecondary(private val activity: OrderCashierActivity) : (View) -> Unit {

    override fun invoke(view: View) {
        // The 1 argument is the only difference from OpenMemberCenterPrimary, which passes 0.
        VipMemberCenterActivity2.start(activity, 1)
    }

}
