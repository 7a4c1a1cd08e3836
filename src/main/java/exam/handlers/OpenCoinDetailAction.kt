/*
 * Zero-argument callback that starts MySakuraCoinDetailActivity from the held activity.
 * CoinDeductAction passes it to its low-balance dialog.
 */
package exam.handlers

import com.zenbemex.sakura.ui.exam.activity.ExamQuestionBankActivity
import com.zenbemex.sakura.ui.user.activity.MySakuraCoinDetailActivity

internal class OpenCoinDetailAction(private val activity: ExamQuestionBankActivity) : Function0<Unit> {
    override fun invoke() {
        MySakuraCoinDetailActivity.start(activity)
    }
}
