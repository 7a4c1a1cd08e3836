/*
 * Uses the same type-coded Runnable pattern as ActionTask, here for fragment, popup, service and
 * activity follow-ups: constructors fix the type, and run() casts target back and acts on it. Type
 * 10, from the WelcomeActivity constructor, is handled by the else branch, while types 3 to 9 each
 * have their own branch. A Function0 target makes this a plain wrapper that just invokes the
 * lambda.
 */
package app.task

import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.g_2
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.IndexActivity
import com.zenbemex.sakura.ui.course.activity.CourseIntroduceActivity
import com.zenbemex.sakura.ui.index.fragment.HomeFragment
import com.zenbemex.sakura.ui.setting.service.ApkDownloadService
import com.zenbemex.sakura.ui.txIM.fragment.ConversationListFragment
import com.zenbemex.sakura.ui.vocabulary.popupWind.PassThroughAwardPopupWind
import com.zenbemex.sakura.ui.welcome.activity.WelcomeActivity
import com.zenbemex.sakura.view.customView.HomeAdvCustomView
import app.ui.popup.AwardDetailPopup
import app.view2.ViewUtils
import java.util.ArrayList

class FragmentTask : Runnable {
    val type: Int
    val target: Any

    constructor(select: HomeFragment) {
        type = 5
        target = select
    }

    constructor(service: ApkDownloadService) {
        type = 6
        target = service
    }

    constructor(fragment: ConversationListFragment) {
        type = 7
        target = fragment
    }

    constructor(intent: CourseIntroduceActivity) {
        type = 4
        target = intent
    }

    constructor(popup: AwardDetailPopup) {
        type = 8
        target = popup
    }

    constructor(awardPopupWind: PassThroughAwardPopupWind) {
        type = 9
        target = awardPopupWind
    }

    constructor(function: Function0<Unit>) {
        type = 3
        target = function
    }

    constructor(activity: WelcomeActivity) {
        type = 10
        target = activity
    }

    override fun run() {
        // 根据 type 执行对应的延迟操作
        when (type) {
            3 -> (target as Function0<Unit>).invoke()
            6 -> (target as ApkDownloadService).stopSelf()
            4 -> (target as CourseIntroduceActivity).onBuyClicked()
            5 -> {
                // Sets the banner's height to 0.3323 of its current width, truncated (a 1080 px
                // wide banner becomes 358 px tall), then hides it; each step is skipped if
                // findCachedViewById returns null.
                val homeFragment = target as HomeFragment
                (homeFragment.findCachedViewById(R.id.banner_adv) as HomeAdvCustomView?)
                    ?.let { ViewUtils.setHeight(it, ((homeFragment.findCachedViewById(R.id.banner_adv) as HomeAdvCustomView).width * 0.3323f).toInt()) }
                (homeFragment.findCachedViewById(R.id.banner_adv) as HomeAdvCustomView?)
                    ?.let { ViewUtils.setVisible(it, false) }
            }
            // popupWindow may be null, in which case nothing is dismissed.
            7 -> {
                g_2.d("")
                (target as ConversationListFragment).popupWindow?.dismiss()
            }
            9 -> {
                // The main Lottie view is set to play without repeats, then the award and
                // background animations are started from their asset file names.
                val windAward = target as PassThroughAwardPopupWind
                windAward.mainAnimation?.repeatCount = 0
                windAward.playLottie(
                    "anim_award_receive.json",
                    windAward.mainAnimation
                )
                windAward.playBackgroundAnimation("anim_break_through_success.json")
            }
            8 -> (target as AwardDetailPopup).animationView?.g()
            else -> {
                val activity = (target as WelcomeActivity)
                if (activity != null) {
                    // Opens IndexActivity with extra index = 0, then finishes the welcome screen
                    // so Back does not return to it.
                    val intent = Intent(activity, IndexActivity::class.java)
                    intent.putExtra("index", 0)
                    activity.startActivity(intent)
                }
                activity.finish()
            }
        }
    }
}
