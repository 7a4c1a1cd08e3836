/*
 * Adapter click listener and date-select listener whose click callback does nothing; two shared
 * instances are kept in the companion for callers that need an empty handler.
 */
package app.contract2

import android.view.View
import app.date.DateSelectListener
import com.chad.library.adapter.base.BaseQuickAdapter

class WithdrawalDetailClickListener(i: Int) : r6.b_2, DateSelectListener {
    companion object {
        @JvmField
        val emptyListener = WithdrawalDetailClickListener(0)
        @JvmField
        val otherEmptyListener = WithdrawalDetailClickListener(1)
    }

    override fun c(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Clicks are ignored
    }
}
