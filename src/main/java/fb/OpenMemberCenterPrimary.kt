/*
 * Click handler that opens VipMemberCenterActivity2 from the cashier activity, passing 0 to its
 * start method.
 */
package fb

import android.view.View
import com.zenbemex.sakura.ui.pay.activity.OrderCashierActivity
import com.zenbemex.sakura.ui.pay.activity.VipMemberCenterActivity2

class OpenMemberCenterPrimary(private val activity: OrderCashierActivity) : (View) -> Unit {

    override fun invoke(view: View) {
        // The 0 argument is the only difference from OpenMemberCenterSecondary, which passes 1.
        VipMemberCenterActivity2.start(activity, 0)
    }

}
