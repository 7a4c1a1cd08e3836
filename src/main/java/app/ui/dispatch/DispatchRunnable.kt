/*
 * Packs one deferred UI action into a Runnable. Each public constructor fixes a kind code from the
 * target's type and stores an int argument. run switches on that code, casts the target back and
 * applies the argument. Kinds 0 to 3 report a font retrieval failure, smoothly scroll an exam
 * list, jump a record list, or replay a syllable voice. Kind 4 falls to the else branch and
 * updates the member-detail activity's mute state.
 */
package app.ui.dispatch

import androidx.core.content.res.ResourcesCompat
import com.blankj.utilcode.util.ToastUtils
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.exam.fragment.ExamBaseFragment
import com.zenbemex.sakura.ui.exam.fragment.ExamRecordBaseFragment
import com.zenbemex.sakura.ui.index.fragment.JapaneseSyllablesFragment
import com.zenbemex.sakura.ui.txIM.activity.GroupMemberInfoDetailActivity
import com.zenbemex.sakura.view.customView.CustomSettingItemView

/**
 * The constructor is private, so kind and target can only be set together through the typed
 * constructors. This keeps each cast in run matching its kind.
 */
internal class DispatchRunnable private constructor(private val kind: Int, private val target: Any, private val arg: Int) :
        Runnable {
    constructor(callback: ResourcesCompat.FontCallback, value: Int) : this(0, callback, value)
    constructor(fragment: ExamBaseFragment, value: Int) : this(1, fragment, value)
    constructor(fragment: ExamRecordBaseFragment, value: Int) : this(2, fragment, value)
    constructor(fragment: JapaneseSyllablesFragment, value: Int) : this(3, fragment, value)
    constructor(activity: GroupMemberInfoDetailActivity, value: Int) : this(4, activity, value)

    override fun run() {
        when (kind) {
            0 -> {
                val fontCallback = target as ResourcesCompat.FontCallback
                fontCallback.onFontRetrievalFailed(arg)
            }
            1 -> {
                val fragment = target as ExamBaseFragment
                val position = arg
                fragment.smoothScrollTo(position)
            }
            2 -> {
                val fragment = target as ExamRecordBaseFragment
                val position = arg
                fragment.scrollToPosition(position)
            }
            3 -> {
                val fragment = target as JapaneseSyllablesFragment
                val position = arg
                // Acts only if the fragment still plays the same position. For example, a runnable
                // queued for position 2 does nothing once playingPosition has become 5.
                if (position == fragment.playingPosition) {
                    fragment.useAltVoice = true
                    fragment.selectVoiceItem(position, true)
                    fragment.togglePlayVoice(position)
                }
            }
            else -> {
                val activity = target as GroupMemberInfoDetailActivity
                // arg is stored as the mute time. A value of 0 means the mute was lifted; any
                // other value means the user is muted. The setting item's tip text is cleared or
                // set to match.
                activity.noSpeakTime = arg.toLong()
                if (arg == 0) {
                    ToastUtils.f("解除禁言成功!")
                    activity.findViewById<CustomSettingItemView>(R.id.item_forbidden_words).setTipStr(null)
                } else {
                    ToastUtils.f("已对该用户禁言!")
                    activity.findViewById<CustomSettingItemView>(R.id.item_forbidden_words).setTipStr("禁言中")
                }
            }
        }
    }

}
