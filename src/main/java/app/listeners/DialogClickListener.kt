package app.listeners

import android.content.DialogInterface
import com.zenbemex.sakura.ui.exam.activity.QuestionBankBreakThroughActivity
import com.zenbemex.sakura.ui.grammar.activity.GrammarDetailActivity
import com.zenbemex.sakura.ui.pay.activity.VipMemberCenterActivity2
import com.zenbemex.sakura.ui.question.activity.QuestionBankBreakThroughActivity2

/**
 * Buttons of three screens' dialogs; the constructor fixes kind, and onClick casts target back by
 * it. Both close the dialog first.
 */
class DialogClickListener private constructor(private val kind: Int, private val target: Any) :
    DialogInterface.OnClickListener {

    /** "去了解" in the grammar page's locked-content dialog: opens the VIP center. */
    constructor(activity: GrammarDetailActivity) : this(0, activity)

    /** "确定返回" in the question break-through's leave dialog: gives up the level. */
    constructor(activity: QuestionBankBreakThroughActivity2) : this(1, activity)

    /** "确定返回" in the topic break-through's leave dialog: gives up the block. */
    constructor(activity: QuestionBankBreakThroughActivity) : this(2, activity)

    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        when (kind) {
            0 -> VipMemberCenterActivity2.start(target as GrammarDetailActivity, 0)
            1 -> (target as QuestionBankBreakThroughActivity2).finish()
            else -> (target as QuestionBankBreakThroughActivity).finish()
        }
    }
}
