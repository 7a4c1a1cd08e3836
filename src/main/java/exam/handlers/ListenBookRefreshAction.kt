/*
 * Zero-argument callback that calls openCashier on the ListenBookUnitsActivity it holds.
 */
package exam.handlers

import com.zenbemex.sakura.ui.exam.activity.ListenBookUnitsActivity

internal class ListenBookRefreshAction(private val activity: ListenBookUnitsActivity) : Function0<Unit> {
    override fun invoke() {
        activity.openCashier()
    }
}
