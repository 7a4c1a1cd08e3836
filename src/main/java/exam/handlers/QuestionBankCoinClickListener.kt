/*
 * Handles a two-way choice. Position 1 submits only while isShowAnswer is set, then always
 * refreshes the coin counter from the stored balance; any other position finishes the activity.
 */
package exam.handlers

import app.login.UserSessionStore
import app.ui.OnIntClickListener
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.exam.activity.QuestionBankBreakThroughActivity
import com.yy.mobile.rollingtextview.RollingTextView

internal class QuestionBankCoinClickListener(private val activity: QuestionBankBreakThroughActivity) : OnIntClickListener {
    override fun onClick(position: Int) {
        if (position == 1) {
            if (activity.isShowAnswer) {
                activity.onSubmitClick()
            }
            // The balance is read as a Long with 0L as the default.
            activity.findViewById<RollingTextView>(R.id.tv_sakura_coin_count)?.setText((UserSessionStore.getValue("balance", 0L) as Long).toString())
        } else {
            activity.finish()
        }
    }
}
