/*
 * Adapter click listener and date-select listener whose click callback does nothing; two shared
 * instances are kept in the companion for callers that need an empty handler.
 */
package app.contract2

import android.view.View
import app.date.DateSelectListener
import com.chad.library.adapter.base.BaseQuickAdapter

class OrderIncomeDetailClickListener(i: Int) : r6.c_2, DateSelectListener {
    companion object {
        @JvmField
        val emptyListener = OrderIncomeDetailClickListener(0)
        @JvmField
        val otherEmptyListener = OrderIncomeDetailClickListener(1)
    }

    override fun c(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Clicks are ignored
    }
}
